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
        DEFAULT(false, false),
        /** A full-screen modal without the app's chrome. */
        MODAL(false, true),
        /** A modal that keeps the top chrome. */
        MODAL_WITH_CHROME(false, true),
        /** A page without the app's chrome. */
        NON_MODAL(false, false),
        /** A modal whose background shows what lies below it. */
        TRANSPARENT_MODAL(true, true),
        /** A transparent modal that passes touches outside its content to what lies below it. */
        TOUCH_THROUGH_MODAL(true, true);

        private final boolean mTransparent;
        private final boolean mModal;

        LaunchView(final boolean transparent, final boolean modal) {
            mTransparent = transparent;
            mModal = modal;
        }

        /**
         * @return whether what lies below the feature shows through.
         */
        public boolean isTransparent() {
            return mTransparent;
        }

        /**
         * @return whether the feature is shown as a modal, over the screen it was launched from.
         */
        public boolean shouldDisplayAsModal() {
            return mModal;
        }
    }
}
