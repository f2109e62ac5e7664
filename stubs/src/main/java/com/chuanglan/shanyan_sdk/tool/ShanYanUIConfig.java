// Stand-in for the Shanyan one-tap login SDK (com.chuanglan.shanyan_sdk, vendor AAR, not served by any registry): the look of the carrier login page, kept as set (no page is shown).
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.HashMap;
import java.util.Map;

/** Every builder setter stores its values under its own name, e.g. "setLogBtnText". */
public class ShanYanUIConfig {
    private final Map<String, Object[]> values;

    private ShanYanUIConfig(Map<String, Object[]> values) {
        this.values = values;
    }

    /** The values given to a builder setter, or null if it was not called. */
    public Object[] get(String setter) {
        return values.get(setter);
    }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<>();

        private Builder put(String setter, Object... args) {
            values.put(setter, args);
            return this;
        }

        public Builder setLogBtnText(String text) { return put("setLogBtnText", text); }
        public Builder setAuthBGImgPath(Drawable drawable) { return put("setAuthBGImgPath", drawable); }
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) { return put("addCustomView", view, finish, type, listener); }
        public Builder setLoadingView(View view) { return put("setLoadingView", view); }
        public Builder setFitsSystemWindows(boolean fits) { return put("setFitsSystemWindows", fits); }
        public Builder setAuthNavHidden(boolean hidden) { return put("setAuthNavHidden", hidden); }
        public Builder setLogoHidden(boolean hidden) { return put("setLogoHidden", hidden); }
        public Builder setLogBtnBackgroundColor(int color) { return put("setLogBtnBackgroundColor", color); }
        public Builder setNumberBold(boolean bold) { return put("setNumberBold", bold); }
        public Builder setLogBtnHeight(int height) { return put("setLogBtnHeight", height); }
        public Builder setLogBtnWidth(int width) { return put("setLogBtnWidth", width); }
        public Builder setLogBtnTextBold(boolean bold) { return put("setLogBtnTextBold", bold); }
        public Builder setLogBtnTextSize(int size) { return put("setLogBtnTextSize", size); }
        public Builder setLogBtnTextColor(int color) { return put("setLogBtnTextColor", color); }
        public Builder setNumberColor(int color) { return put("setNumberColor", color); }
        public Builder setNumberSize(int size) { return put("setNumberSize", size); }
        public Builder setNumFieldOffsetY(int y) { return put("setNumFieldOffsetY", y); }
        public Builder setSloganOffsetY(int y) { return put("setSloganOffsetY", y); }
        public Builder setLogBtnOffsetY(int y) { return put("setLogBtnOffsetY", y); }
        public Builder setPrivacyOffsetY(int y) { return put("setPrivacyOffsetY", y); }
        public Builder setCheckBoxWH(int width, int height) { return put("setCheckBoxWH", width, height); }
        public Builder setCheckedImgPath(Drawable drawable) { return put("setCheckedImgPath", drawable); }
        public Builder setUncheckedImgPath(Drawable drawable) { return put("setUncheckedImgPath", drawable); }
        public Builder setcheckBoxOffsetXY(int x, int y) { return put("setcheckBoxOffsetXY", x, y); }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return put("setCheckBoxMargin", left, top, right, bottom); }
        public Builder setPrivacyTextSize(int size) { return put("setPrivacyTextSize", size); }
        /**
         * In the Shanyan SDK this sets whether the privacy checkbox on the carrier login page
         * starts ticked. Here the value is only stored, and OneKeyLoginManager.setAuthThemeConfig
         * reads it back through get to decide whether a login click delivers a token.
         */
        public Builder setPrivacyState(boolean checked) { return put("setPrivacyState", checked); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("setAppPrivacyColor", baseColor, linkColor); }
        public Builder setPrivacyGravityHorizontalCenter(boolean center) { return put("setPrivacyGravityHorizontalCenter", center); }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return put("setPrivacyOffsetGravityLeft", left); }
        public Builder setCheckBoxTipDisable(boolean disable) { return put("setCheckBoxTipDisable", disable); }
        public Builder setAppPrivacyOne(String name, String url) { return put("setAppPrivacyOne", name, url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("setAppPrivacyTwo", name, url); }
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) { return put("setPrivacyText", t1, t2, t3, t4, t5); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(new HashMap<>(values));
        }
    }
}
