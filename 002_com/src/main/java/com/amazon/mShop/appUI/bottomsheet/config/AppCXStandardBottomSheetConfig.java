/*
 * Builds the configuration for a standard-type bottom sheet. The nested Builder adds bottom-tab
 * visibility and drag-down-to-close flags to the title, default height and extendable values it
 * inherits. build passes all of them, with a fragment generator, to the private constructor. The
 * finished config reports its type as STANDARD and returns the stored drag flag.
 */
package com.amazon.mShop.appUI.bottomsheet.config;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetHeight;
import com.amazon.mShop.rendering.FragmentGenerator;

public class AppCXStandardBottomSheetConfig extends AppCXBottomSheetConfig {
    private final boolean mDragDownToCloseEnabled;

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private AppCXStandardBottomSheetConfig(final String title, final AppCXBottomSheetHeight defaultHeight, final boolean extendable, final boolean bottomTabVisible, FragmentGenerator fragmentGenerator, final boolean dragDownToClose) {
        super(title, defaultHeight, extendable, bottomTabVisible, fragmentGenerator);
        mDragDownToCloseEnabled = dragDownToClose;
    }

    @Override
    public Type getType() {
        return Type.STANDARD;
    }
    @Override
    public boolean isDragDownToCloseEnabled() {
        return mDragDownToCloseEnabled;
    }

    public static class Builder extends AppCXBottomSheetConfig.Builder<Builder> {
        /**
         * Both flags stay false unless their setters are called before build.
         */
        private boolean mBottomTabVisible = false;
        private boolean mDragDownToCloseEnabled = false;

        public Builder setBottomTabVisible(final boolean bottomTabVisible) {
            this.mBottomTabVisible = bottomTabVisible;
            return this;
        }

        public Builder setDragDownToCloseEnabled(final boolean dragDownToCloseEnabled) {
            this.mDragDownToCloseEnabled = dragDownToCloseEnabled;
            return this;
        }

        @Override
        public AppCXBottomSheetConfig build(FragmentGenerator fragmentGenerator) {
            // mTitle, mDefaultHeight and mExtendable come from the parent builder, since this
            // class declares none of them.
            return new AppCXStandardBottomSheetConfig(mTitle, mDefaultHeight, mExtendable, mBottomTabVisible, fragmentGenerator, mDragDownToCloseEnabled);
        }
    }
}
