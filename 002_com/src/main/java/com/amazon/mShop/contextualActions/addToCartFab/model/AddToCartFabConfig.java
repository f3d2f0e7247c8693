/*
 * Supplies the layout, styling, title and metric ref-marker values for the add-to-cart floating
 * button, with weight, markers and animation behavior chosen from the current treatment of
 * R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB. The class keeps two pieces of mutable state. The first is a
 * bottom margin offset, set through updateBottomMarginOffset and added to the bottom margin. The
 * second is a collapsed flag, set through setIsAtcFabAnimatedToCollapsedState; it matters only
 * when isAtcAnimationEnabled is true, and it then removes the title and the padding on one side.
 * The getters read the treatment and this state on every call, so a caller must query margin,
 * padding and title again after changing either value.
 */
package com.amazon.mShop.contextualActions.addToCartFab.model;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;

import com.amazon.mShop.contextualActions.ContextualActionsFabConfig;
import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.FABConstants;
import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

public class AddToCartFabConfig implements ContextualActionsFabConfig {

    /**
     * Layout weight used when the treatment is T2.
     */
    private final float FAB_COMBINATION_WEIGHT_T2 = 1;
    /**
     * Layout weight used when the treatment is T3.
     */
    private final float FAB_COMBINATION_WEIGHT_T3 = (float) 1.5;
    /**
     * Layout weight used for any treatment other than T2 or T3.
     */
    private final float FAB_DEFAULT_WEIGHT = 0;
    /**
     * Extra bottom margin in the same units as the margin returned by FABConstants.getFabMargin.
     */
    private int bottomMarginOffset = 0;
    /**
     * Only read when isAtcAnimationEnabled is true.
     */
    private boolean mIsATCFabAnimatedToCollapsedState = false;

    @Override
    public FabLayoutParamsRule[] getLayoutParamsRules(Context context) {
        return null;
    }

    @Override
    public int[] getLayoutGravity() {
        return null;
    }

    @Override
    public Rect getMargin(Context context) {
        int margin = FABConstants.getFabMargin();
        // Left, right and bottom share the base margin, and only the bottom adds the offset. For
        // example, a margin of 16 and an offset of 50 give Rect(16, 0, 16, 66).
        return new Rect(margin, 0, margin, margin + bottomMarginOffset);
    }

    public void updateBottomMarginOffset(int updatedOffset) {
        // Replaces the previous offset rather than adding to it, and takes effect on the next
        // getMargin call.
        bottomMarginOffset = updatedOffset;
    }

    @Override
    public int getBackgroundResource() {
        // Since isTreatmentAtcTextFab returns true in this class, the text-style background is
        // chosen unless a subclass overrides that method.
        if (isTreatmentAtcTextFab()) {
            return R.drawable.background_for_rect_add_to_cart_fab_alt_visual;
        } else {
            return R.drawable.background_for_icon_atc_bt_arrow_fab;
        }
    }

    @Override
    public Rect getPadding(Context context) {
        // Under treatment T1, the trailing side drops to 0, and the leading side drops to 0 only
        // once the collapsed flag is set. Left-to-right with T1 gives (15, 0, 0, 0) while expanded
        // and (0, 0, 0, 0) when collapsed. Any other treatment gives (15, 0, 15, 0), and
        // right-to-left mirrors the left and right values.
        if (LocalizationUtil.isRtl(context)) {
            return new Rect(
                    isAtcAnimationEnabled() ? 0 : 15,
                    0,
                    (isAtcAnimationEnabled()) && (mIsATCFabAnimatedToCollapsedState) ? 0 : 15,
                    0);
        } else {
            return new Rect(
                    (isAtcAnimationEnabled()) && (mIsATCFabAnimatedToCollapsedState) ? 0 : 15,
                    0,
                    isAtcAnimationEnabled() ? 0 : 15,
                    0);
        }
    }

    @Override
    public float getWeight() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        // For example, T3 yields 1.5, T2 yields 1, and every other treatment yields 0.
        switch (currentTreatment) {
            case "T2":
                return FAB_COMBINATION_WEIGHT_T2;
            case "T3":
                return FAB_COMBINATION_WEIGHT_T3;
            default:
                return FAB_DEFAULT_WEIGHT;
        }
    }

    /**
     * Returns the T2 marker whatever the treatment; the treatment-specific variants are the
     * InBuyNowTreatment methods below.
     */
    public String getImpressionRefMarker() {
        return ContextualActionsMetricNames.ADD_TO_CART_IMPRESSION_T2;
    }

    public String getTapRefMarker() {
        return ContextualActionsMetricNames.ADD_TO_CART_TAP_T2;
    }

    public String getImpressionDepthRefMarker() {
        return ContextualActionsMetricNames.ADD_TO_CART_SHOWN_DEPTH_T2;
    }

    public String getTapDepthRefMarker() {
        return ContextualActionsMetricNames.ADD_TO_CART_TAP_DEPTH_T2;
    }

    public boolean isTreatmentAtcTextFab() {
        return true;
    }

    public String getImpressionRefMarkerInBuyNowTreatment() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        // T1 to T3 each map to their own combined buy-now and add-to-cart marker, and any other
        // treatment yields an empty string. The three methods that follow use the same mapping.
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_IMPRESSION_T3;
            default:
                return "";
        }
    }

    public String getTapRefMarkerInBuyNowTreatment() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_TAP_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_TAP_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_TAP_T3;
            default:
                return "";
        }
    }

    public String getImpressionDepthRefMarkerInBuyNowTreatment() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_SHOWN_DEPTH_T3;
            default:
                return "";
        }
    }

    public String getTapDepthRefMarkerInBuyNowTreatment() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.BUY_NOW_AND_ADD_TO_CART_TAP_DEPTH_T3;
            default:
                return "";
        }
    }

    /**
     * Only changes padding and title under treatment T1, and callers must read them again to see
     * the change.
     */
    public void setIsAtcFabAnimatedToCollapsedState(boolean isATCFabAnimatedToCollapsedState) {
        mIsATCFabAnimatedToCollapsedState = isATCFabAnimatedToCollapsedState;
    }

    public boolean isAtcAnimationEnabled() {
        // Calling equals on the literal returns false rather than throwing when the treatment is
        // null.
        return "T1".equals(
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB));
    }

    @Override
    public String getTitle() {
        // Under T1, a collapsed button shows no title, which pairs with the zero padding from
        // getPadding. Otherwise the marketplace-specific label is returned, because
        // isTreatmentAtcTextFab is true here.
        if (isAtcAnimationEnabled()) {
            return (isTreatmentAtcTextFab() && !(mIsATCFabAnimatedToCollapsedState))
                    ? ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_add_to_cart")
                    : null;
        } else return isTreatmentAtcTextFab() ? ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_add_to_cart")
                : null;
    }

    @Override
    public int getTextColor(Context context) {
        return context.getColor(R.color.fab_add_to_cart_text);
    }

    @Override
    public Typeface getTypeface() {
        // Bold text, whereas the action bar subclass uses the default typeface.
        return Typeface.DEFAULT_BOLD;
    }

    @Override
    public float getFontSize(Context context) {
        return context.getResources().getDimension(R.dimen.fab_title_font_size);
    }

    @Override
    public boolean isInRelativeLayout() {
        return false;
    }

    @Override
    public int getWidth() {
        return 44;
    }

    @Override
    public int getHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getCornerRadius() {
        return 22;
    }

    @Override
    public float getElevation() {
        // Raises the floating button above the page content; the action bar subclass uses 0.
        return 10.0f;
    }

    @Override
    public String getAccessibilityContentDescription() {
        return null;
    }
}
