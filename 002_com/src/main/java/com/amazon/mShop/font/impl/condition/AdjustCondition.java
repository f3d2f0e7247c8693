package com.amazon.mShop.font.impl.condition;

/**
 * A condition under which the font service adjusts the app's typefaces.
 */
public interface AdjustCondition {

    /**
     * @return true when the typefaces are to be adjusted
     */
    boolean shouldAdjust();
}
