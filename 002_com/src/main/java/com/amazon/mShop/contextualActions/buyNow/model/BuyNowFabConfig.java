/*
 * Default config for the floating buy now button, covering its geometry, style, layout weight and
 * metric ref markers. Margins come from FABConstants.getFabMargin plus a mutable bottom offset.
 * Weight and the four ref-marker getters each look up the APPX_ANDROID_BUYNOW_FAB_WEBLAB treatment
 * again on every call and switch on its name. The only shared mutable state is bottomMarginOffset:
 * updateBottomMarginOffset writes it and getMargin reads it, so a new offset only shows in margins
 * requested afterwards. Layout gravity, layout rules and the accessibility description are null,
 * and isInRelativeLayout is false.
 */
package com.amazon.mShop.contextualActions.buyNow.model;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.ContextualActionsFabConfig;
import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.FABConstants;
import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * This class is action buy now fab config.
 */
public class BuyNowFabConfig implements ContextualActionsFabConfig {

    /**
     * Weight for each weblab treatment; getWeight picks one of these three values.
     */
    private final float FAB_COMBINATION_WEIGHT_T2 = 1.2f;
    private final float FAB_COMBINATION_WEIGHT_T3 = 0.5f;
    private final float FAB_DEFAULT_WEIGHT = 0f;
    /**
     * Extra space below the button, added to the shared margin; it starts at 0 until
     * updateBottomMarginOffset changes it.
     */
    private int bottomMarginOffset = 0;

    @Override
    public Rect getMargin(Context context) {
        int fabMargin = FABConstants.getFabMargin();
        // As an example, a fab margin of 16 with an offset of 50 gives Rect(16, 0, 16, 66); the
        // top margin is always 0.
        return new Rect(fabMargin, 0, fabMargin, bottomMarginOffset + fabMargin);
    }

    /**
     * The new value replaces the old one rather than adding to it, so passing 0 restores the plain
     * margin.
     */
    public void updateBottomMarginOffset(int updatedOffset) {
        bottomMarginOffset = updatedOffset;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_rect_buy_now_fab;
    }

    @Override
    public Rect getPadding(Context context) {
        return new Rect(15, 0, 15, 0);
    }

    @Override
    public String getTitle() {
        return ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.contextualActions:string/fab_buy_now"
        );
    }

    @Override
    public int getTextColor(Context context) {
        return context.getColor(R.color.fab_add_to_cart_text);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    @Override
    public float getFontSize(Context context) {
        return context.getResources().getDimension(R.dimen.fab_title_font_size);
    }

    @Override
    public float getWeight() {
        // T2 maps to 1.2 and T3 to 0.5, while T1 and every other treatment give 0. A null
        // treatment would throw NullPointerException from the String switch.
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (weblabResult){
            case "T2":
                return FAB_COMBINATION_WEIGHT_T2;
            case "T3":
                return FAB_COMBINATION_WEIGHT_T3;
            default:
                return FAB_DEFAULT_WEIGHT;
        }
    }

    /**
     * Only T1 through T3 have markers here, and any other treatment yields an empty string, never
     * null.
     */
    public String getImpressionRefMarker() {
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_IMPRESSION_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_IMPRESSION_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_IMPRESSION_T3;
            default:
                return "";
        }
    }

    /**
     * This uses the same three-treatment mapping as the impression marker, with the tap constants.
     */
    public String getTapRefMarker() {
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_TAP_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_TAP_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_TAP_T3;
            default:
                return "";
        }
    }

    /**
     * This maps treatments to the shown-depth constants. It is declared only in this class, so the
     * action-bar subclass inherits it with this weblab.
     */
    public String getImpressionDepthRefMarker() {
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_SHOWN_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_SHOWN_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_SHOWN_DEPTH_T3;
            default:
                return "";
        }
    }

    /**
     * This uses the same mapping, with the tap-depth constants.
     */
    public String getTapDepthRefMarker() {
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_TAP_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_TAP_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_TAP_DEPTH_T3;
            default:
                return "";
        }
    }

    @Override
    public String getAccessibilityContentDescription() {
        return null;
    }

    @Override
    public int getWidth() {
        return 44;
    }

    @Override
    public int getHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int[] getLayoutGravity() {
        // Null gravity and null layout rules go with isInRelativeLayout being false.
        return null;
    }

    @Override
    public float getElevation() {
        return 10f;
    }

    @Override
    public int getCornerRadius() {
        // The corner radius of 22 is half of the 44 width.
        return 22;
    }

    @Override
    public boolean isInRelativeLayout() {
        return false;
    }

    @Override
    public FabLayoutParamsRule[] getLayoutParamsRules(Context context) {
        return null;
    }
}
