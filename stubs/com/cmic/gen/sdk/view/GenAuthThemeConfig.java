// Stand-in for the China Mobile one-click login SDK: the login page's look. Only the custom view
// and the privacy text are kept; the login page itself is not rebuilt.
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {
    public final View contentView;
    public final String privacyText;

    private GenAuthThemeConfig(Builder builder) {
        contentView = builder.contentView;
        privacyText = builder.privacyText;
    }

    public static class Builder {
        private View contentView;
        private String privacyText;

        public Builder setAuthContentView(View view) { contentView = view; return this; }
        /**
         * This stub keeps only the privacy text and drops the clause names and links, which the
         * China Mobile SDK shows in its login page's agreement line.
         */
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) {
            privacyText = text;
            return this;
        }
        /**
         * From here down each setter ignores its arguments and only returns the builder, whereas
         * in the China Mobile SDK they style the login page.
         */
        public Builder setStatusBar(int color, boolean lightColor) { return this; }
        public Builder setClauseLayoutResID(int layoutId, String returnId) { return this; }
        public Builder setNavTextSize(int size) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNumberSize(int size, boolean bold) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY_B(int offset) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnText(String text, int color, int size, boolean bold) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtn(int width, int height) { return this; }
        public Builder setLogBtnMargin(int left, int right) { return this; }
        public Builder setCheckTipText(String text) { return this; }
        public Builder setGenBackPressedListener(GenBackPressedListener listener) { return this; }
        public Builder setLogBtnClickListener(GenLoginClickListener listener) { return this; }
        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) { return this; }
        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }
        public Builder setPrivacyState(boolean state) { return this; }
        public Builder setPrivacyText(int size, int color, int clauseColor, boolean center, boolean bold) { return this; }
        public Builder setClauseColor(int color, int clauseColor) { return this; }
        public Builder setPrivacyMargin(int left, int right) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setAppLanguageType(int type) { return this; }
        public Builder setBackButton(boolean show) { return this; }
        public Builder setWebDomStorage(boolean enable) { return this; }
        public Builder setPrivacyAnimation(String animation) { return this; }
        public Builder setPrivacyBookSymbol(boolean show) { return this; }
        public Builder setAuthPageWindowMode(int width, int height) { return this; }
        public Builder setThemeId(int themeId) { return this; }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig(this);
        }
    }
}
