/*
 * Decodes a menu page list from a device payload, turning each byte into one entry of pages and
 * recording the byte count in count. pageType depends only on the setting type: it is 1 when type
 * is 49 and 0 otherwise. The class only decodes, so countOfItem is 0 and encodeCmdBytes returns an
 * empty array.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/*
    菜单页面配置
*/
public class ATMenuPage extends ATConfigItem {
    private int pageType;
    /**
     * Stays null when the constructor gets null or empty data.
     */
    private List<Integer> pages;
    private int count;

    public ATMenuPage(byte[] datas,int type)
    {
        this.type=type;
        if(datas!=null && datas.length>0)
        {
            try{
                ByteBuffer byteBuffer = ByteBuffer.wrap(datas);
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
                pageType = 0;
                if (this.type == 49) pageType = 1;
                pages = new ArrayList<>();
                // count equals the number of bytes, and the loop below adds exactly one page per
                // byte, so count matches pages.size().
                this.count = datas.length;
                int length = datas.length;
                // Example: with three bytes, length drops to 2, 1 and then 0, a page is added on
                // each pass, and the loop breaks after the third, giving three pages.
                while (true) {
                    length--;
                    pages.add(ByteUtils.toUnsigned(byteBuffer.get()));
                    if (length <= 0) break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[0];
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getPageType() {
        return pageType;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    @Override
    public String toString() {
        return "ATMenuPage{" +
                ", pageType=" + pageType +
                ", pages=" + pages +
                ", count=" + count +
                '}';
    }
}
