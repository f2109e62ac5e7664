// Stand-in for MagicIndicator 1.7.0 (hackware1993, JitPack only, not served by any registry): the mark under the tabs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
