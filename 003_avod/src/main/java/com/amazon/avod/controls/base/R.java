package com.amazon.avod.controls.base;

public final class R {

    public static final class color {

        public static final int avod_white=0x7f0900c2;
        public static final int avod_black=0x7f0900c3;
        public static final int avod_dark_grey=0x7f0900c4;
        public static final int avod_dark_slate_grey=0x7f0900c5;
        public static final int avod_dark_carbon_grey=0x7f0900c6;
        public static final int avod_medium_grey=0x7f0900c7;
        public static final int avod_medium_slate_grey=0x7f0900c8;
        public static final int avod_light_carbon_grey=0x7f0900c9;
        public static final int avod_light_slate_grey=0x7f0900ca;
        public static final int avod_light_grey=0x7f0900cb;
        public static final int avod_blue=0x7f0900cc;
        public static final int avod_orange=0x7f0900cd;
        public static final int avod_black_half_opaque=0x7f0900ce;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a WebViewPage.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #WebViewPage_backgroundColor com.amazon.avod:backgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #WebViewPage_navigateWithinWebView com.amazon.avod:navigateWithinWebView}</code></td><td></td></tr>
         * </table>
         */
        public static final int[] WebViewPage = {
            0x7f01002c, 0x7f01002d
        };
        /**
         * <p>This symbol is the offset where the {@link com.amazon.avod.R.attr#backgroundColor}
         * attribute's value can be found in the {@link #WebViewPage} array.
         *
         *
         * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         *
         * @attr name com.amazon.avod:backgroundColor
         */
        public static final int WebViewPage_backgroundColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.amazon.avod.R.attr#navigateWithinWebView}
         * attribute's value can be found in the {@link #WebViewPage} array.
         *
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         *
         * @attr name com.amazon.avod:navigateWithinWebView
         */
        public static final int WebViewPage_navigateWithinWebView = 0;
    };
}
