package com.amazon.mobile.ssnap.api;

/**
 * Constants of the SSNAP API.
 */
public final class SsnapConstants {

    private SsnapConstants() {
    }

    /**
     * How a feature is shown. Stored under "launchView" in the launch attributes.
     */
    public enum LaunchView {
        /** A page in the app's chrome. */
        DEFAULT(false),
        /** A full-screen modal without the app's chrome. */
        MODAL(false),
        /** A modal that keeps the top chrome. */
        MODAL_WITH_CHROME(false),
        /** A page without the app's chrome. */
        NON_MODAL(false),
        /** A modal whose background shows what lies below it. */
        TRANSPARENT_MODAL(true),
        /** A transparent modal that passes touches outside its content to what lies below it. */
        TOUCH_THROUGH_MODAL(true);

        private final boolean mTransparent;

        LaunchView(final boolean transparent) {
            mTransparent = transparent;
        }

        /**
         * @return whether what lies below the feature shows through.
         */
        public boolean isTransparent() {
            return mTransparent;
        }
    }
}
