package com.amazon.mShop.modal.api.layout;

import com.amazon.mShop.modal.api.ModalLayoutParameters;
import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * Config to configure overlay modal.
 */
public class OverlayModalParameters implements ModalLayoutParameters {
    /**
     * Immutable once built. Instances come only from the Builder, because the constructor is
     * private.
     */
    private final FragmentGenerator contentGenerator;
    private final boolean touchToDismissEnabled;
    private final boolean closeButtonEnabled;
    private final boolean dimmedBackgroundEnabled;
    /**
     * If both dimmed and blurred are set, ModalOverlayController applies only the dim. A blur
     * request also becomes a dim below API 31.
     */
    private final boolean blurredBackgroundEnabled;

    private OverlayModalParameters(
        FragmentGenerator contentGenerator,
        boolean touchToDismissEnabled,
        boolean closeButtonEnabled,
        boolean dimmedBackgroundEnabled,
        boolean blurredBackgroundEnabled
    ) {
        this.contentGenerator = contentGenerator;
        this.touchToDismissEnabled = touchToDismissEnabled;
        this.closeButtonEnabled = closeButtonEnabled;
        this.dimmedBackgroundEnabled = dimmedBackgroundEnabled;
        this.blurredBackgroundEnabled = blurredBackgroundEnabled;
    }
    /**
     * Fragment generator for the content.
     */
    @Override
    public FragmentGenerator getContentGenerator() {
        return contentGenerator;
    }

    /**
     * Whether to enable tap on background to close.
     */
    public boolean isTouchToDismissEnabled() {
        return touchToDismissEnabled;
    }

    /**
     * Whether to enable show default close button at top-right corner.
     */
    public boolean isCloseButtonEnabled() {
        return closeButtonEnabled;
    }

    /**
     * Whether to enable dimmed background for modal.
     */
    public boolean isDimmedBackgroundEnabled() {
        return dimmedBackgroundEnabled;
    }

    /**
     * Whether to enable blurred background for modal.
     */
    public boolean isBlurredBackgroundEnabled() {
        return blurredBackgroundEnabled;
    }

    /**
     * The content generator is the only required input. A builder with no with* calls produces an
     * overlay with no background effect and no close button, and background taps are not handled.
     */
    public static Builder builder(FragmentGenerator fragmentGenerator) {
        return new Builder(fragmentGenerator);
    }

    public static final class Builder {

        private final FragmentGenerator contentGenerator;
        private boolean touchToDismissEnabled = false;
        private boolean closeButtonEnabled = false;
        private boolean dimmedBackgroundEnabled = false;
        private boolean blurredBackgroundEnabled = false;

        private Builder(FragmentGenerator fragmentGenerator) {
            this.contentGenerator = fragmentGenerator;
        }

        /**
         * Each call copies the current flag values. Later with* calls do not change instances that
         * were already built, so one builder can produce several variants.
         */
        public OverlayModalParameters build() {
            return new OverlayModalParameters(
                contentGenerator,
                touchToDismissEnabled,
                closeButtonEnabled,
                dimmedBackgroundEnabled,
                blurredBackgroundEnabled);
        }

        /**
         * Whether to enable tap on background to close. Default to false.
         */
        public Builder withTouchToDismiss(boolean touchToDismissEnabled) {
            this.touchToDismissEnabled = touchToDismissEnabled;
            return this;
        }

        /**
         * Whether to enable default close button at top-right corner. Default to false.
         */
        @Deprecated
        public Builder withCloseButtonEnabled(boolean closeButtonEnabled) {
            // Deprecated but still honoured: ModalOverlayController reads this flag and adds the
            // close button.
            this.closeButtonEnabled = closeButtonEnabled;
            return this;
        }

        /**
         * Whether to dim the background of the overlay. Default to false.
         */
        public Builder withDimmedBackground(boolean dimmedBackgroundEnabled) {
            this.dimmedBackgroundEnabled = dimmedBackgroundEnabled;
            return this;
        }

        /**
         * Whether to blur the background of the overlay. Default to false.
         */
        public Builder withBlurredBackground(boolean blurredBackgroundEnabled) {
            this.blurredBackgroundEnabled = blurredBackgroundEnabled;
            return this;
        }
    }
}
