// Stand-in for ShanYan one-tap sign-in's com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig: the look
// of its sign-in screen, kept as given (values() and customViews()). OneKeyLoginManager's
// stand-in never shows that screen, since sign-in answers not signed in.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = builder.values;
        customViews = builder.customViews;
    }

    public Map<String, Object> values() {
        return values;
    }

    public List<View> customViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        public Builder addCustomPrivacyAlertView(View view) {
            values.put("addCustomPrivacyAlertView", view);
            return this;
        }

        /**
         * Only the view is kept: finish, type and listener are dropped, so a click on this view
         * never reaches the listener, unlike ShanYan's builder, which wires it to the sign-in
         * screen.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            customViews.add(view);
            return this;
        }

        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) {
            values.put("setActivityTranslateAnim", java.util.Arrays.asList(enterAnim, exitAnim));
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            values.put("setAppPrivacyColor", java.util.Arrays.asList(baseColor, privacyColor));
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("setAppPrivacyOne", java.util.Arrays.asList(name, url));
            return this;
        }

        public Builder setCheckBoxHidden(boolean value) {
            values.put("setCheckBoxHidden", value);
            return this;
        }

        public Builder setCheckBoxTipDisable(boolean value) {
            values.put("setCheckBoxTipDisable", value);
            return this;
        }

        public Builder setCheckedImgPath(Drawable value) {
            values.put("setCheckedImgPath", value);
            return this;
        }

        public Builder setLoadingView(View view) {
            values.put("setLoadingView", view);
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            values.put("setLogBtnHeight", value);
            return this;
        }

        public Builder setLogBtnImgPath(Drawable value) {
            values.put("setLogBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("setLogBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("setLogBtnText", value);
            return this;
        }

        public Builder setLogBtnTextBold(boolean value) {
            values.put("setLogBtnTextBold", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            values.put("setLogBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            values.put("setLogBtnTextSize", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            values.put("setLogBtnWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("setLogoHeight", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("setLogoHidden", value);
            return this;
        }

        public Builder setLogoImgPath(Drawable value) {
            values.put("setLogoImgPath", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("setLogoOffsetY", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("setLogoWidth", value);
            return this;
        }

        public Builder setNavColor(int value) {
            values.put("setNavColor", value);
            return this;
        }

        public Builder setNavReturnBtnHeight(int value) {
            values.put("setNavReturnBtnHeight", value);
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            values.put("setNavReturnBtnOffsetX", value);
            return this;
        }

        public Builder setNavReturnBtnWidth(int value) {
            values.put("setNavReturnBtnWidth", value);
            return this;
        }

        public Builder setNavReturnImgPath(Drawable value) {
            values.put("setNavReturnImgPath", value);
            return this;
        }

        public Builder setNavText(String value) {
            values.put("setNavText", value);
            return this;
        }

        public Builder setNavTextBold(boolean value) {
            values.put("setNavTextBold", value);
            return this;
        }

        public Builder setNavTextColor(int value) {
            values.put("setNavTextColor", value);
            return this;
        }

        public Builder setNavTextSize(int value) {
            values.put("setNavTextSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("setNumFieldOffsetY", value);
            return this;
        }

        public Builder setNumberBold(boolean value) {
            values.put("setNumberBold", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("setNumberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("setNumberSize", value);
            return this;
        }

        public Builder setPrivacyCustomToastText(String value) {
            values.put("setPrivacyCustomToastText", value);
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean value) {
            values.put("setPrivacyGravityHorizontalCenter", value);
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean value) {
            values.put("setPrivacyOffsetGravityLeft", value);
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            values.put("setPrivacyOffsetX", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            values.put("setPrivacyOffsetY", value);
            return this;
        }

        public Builder setPrivacySmhHidden(boolean value) {
            values.put("setPrivacySmhHidden", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("setPrivacyState", value);
            return this;
        }

        public Builder setPrivacyText(String a, String b, String c, String d, String e) {
            values.put("setPrivacyText", java.util.Arrays.asList(a, b, c, d, e));
            return this;
        }

        public Builder setPrivacyWidth(int value) {
            values.put("setPrivacyWidth", value);
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            values.put("setSloganHidden", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("setSloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("setSloganTextColor", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("setSloganTextSize", value);
            return this;
        }

        public Builder setUncheckedImgPath(Drawable value) {
            values.put("setUncheckedImgPath", value);
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            values.put("setcheckBoxOffsetXY", java.util.Arrays.asList(x, y));
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
