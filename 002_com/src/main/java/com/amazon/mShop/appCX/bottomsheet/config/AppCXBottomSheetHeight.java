/*
 * Describes a bottom sheet's default height as exactly one of three kinds: an absolute value, a
 * percent, or a layout constant, each made through its own static factory. Callers read
 * getHeightType first and then the matching getter, because the value getters throw for any other
 * kind.
 */
package com.amazon.mShop.appCX.bottomsheet.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppCXBottomSheetHeight {
    public enum LayoutConstant {
        WRAP_CONTENT
    }

    public enum HeightType {
        ABSOLUTE,
        LAYOUT_CONSTANT,
        PERCENT
    }

    @NonNull private final HeightType mHeightType;
    @Nullable private LayoutConstant mLayoutConstantValue;
    /**
     * Holds the number for both ABSOLUTE and PERCENT, and the height type alone says which meaning
     * applies; it stays 0 for a layout-constant height.
     */
    private double mDoubleValue;

    public static AppCXBottomSheetHeight fromLayoutConstant(LayoutConstant layoutConstant) {
        return new AppCXBottomSheetHeight(layoutConstant);
    }

    public static AppCXBottomSheetHeight fromAbsolute(double absolute) {
        return new AppCXBottomSheetHeight(HeightType.ABSOLUTE, absolute);
    }

    public static AppCXBottomSheetHeight fromPercent(double percent) {
        return new AppCXBottomSheetHeight(HeightType.PERCENT, percent);
    }

    private AppCXBottomSheetHeight(HeightType heightType, double doubleValue) {
        mHeightType = heightType;
        mDoubleValue = doubleValue;
    }

    private AppCXBottomSheetHeight(LayoutConstant layoutConstantValue) {
        mHeightType = HeightType.LAYOUT_CONSTANT;
        mLayoutConstantValue = layoutConstantValue;
    }

    public HeightType getHeightType() {
        return mHeightType;
    }

    /**
     * Throws IllegalStateException unless the height came from fromAbsolute, so a percent or
     * layout-constant height never hands out its stored number here.
     */
    public double getAbsolute() {
        if (mHeightType != HeightType.ABSOLUTE) {
            throw new IllegalStateException("BottomSheet Height as absolute value not set");
        }
        return mDoubleValue;
    }

    public double getPercent() {
        if (mHeightType != HeightType.PERCENT) {
            throw new IllegalStateException("BottomSheet Height as percent not set");
        }
        return mDoubleValue;
    }
}
