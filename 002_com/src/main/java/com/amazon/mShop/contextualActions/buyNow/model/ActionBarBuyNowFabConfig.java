/*
 * Places the buy now button inside the action bar, in a RelativeLayout next to the add-to-cart
 * button, instead of as a floating button. It keeps the parent's background, padding, title
 * source, color, font size and corner radius. It overrides geometry and elevation and adds
 * RTL-aware placement. Weight and the impression, tap and tap-depth ref markers are keyed to the
 * treatment of R.id.AXIOM_ACTION_BAR_DP_ANDROID, which is read again on each call, and these
 * markers cover T1 through T4. getImpressionDepthRefMarker is not overridden, so it still follows
 * the parent's weblab.
 */
package com.amazon.mShop.contextualActions.buyNow.model;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * This class is action buy now fab config for action bar buy now fab.
 */
public class ActionBarBuyNowFabConfig extends BuyNowFabConfig {

    /**
     * These are private, so they duplicate the parent's constants rather than reuse them;
     * getWeight here returns them.
     */
    private final float FAB_COMBINATION_WEIGHT_T2 = 1.2f;
    private final float FAB_COMBINATION_WEIGHT_T3 = 0.5f;
    private final float FAB_DEFAULT_WEIGHT = 0f;

    @Override
    public FabLayoutParamsRule[] getLayoutParamsRules(Context context) {
        // In RTL the button goes to the right of add-to-cart, otherwise to the left, so buy now
        // comes first in reading order either way.
        int rule = LocalizationUtil.isRtl(context) ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF;
        return new FabLayoutParamsRule[]{
                new FabLayoutParamsRule(rule, R.id.contextual_actions_add_to_cart_button)
        };
    }

    @Override
    public Rect getMargin(Context context) {
        boolean isRtl = LocalizationUtil.isRtl(context);
        int marginStart = isRtl ? 8 : 0; // left = start if not rtl
        int marginEnd = isRtl ? 0 : 8; // right = end if not rtl
        // The 8 always lands on the side that faces the add-to-cart button. In LTR the result is
        // Rect(0, 0, 8, 7), and in RTL it is Rect(8, 0, 0, 7).
        return new Rect(marginStart, 0, marginEnd, 7);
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
        // Regular weight, unlike the parent's bold typeface.
        return Typeface.DEFAULT;
    }

    @Override
    public float getFontSize(Context context) {
        return context.getResources().getDimension(R.dimen.fab_title_font_size);
    }

    @Override
    public float getWeight() {
        // For example, T2 gives 1.2 and T3 gives 0.5, while T1, T4 or any other value falls to 0.
        // A String switch needs a non-null treatment, because a null one throws
        // NullPointerException.
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        switch (weblabResult){
            case "T2":
                return FAB_COMBINATION_WEIGHT_T2;
            case "T3":
                return FAB_COMBINATION_WEIGHT_T3;
            default:
                return FAB_DEFAULT_WEIGHT;
        }
    }

    @Override
    public String getImpressionRefMarker() {
        // T1 through T4 map to action-bar impression markers, and any other treatment returns an
        // empty string rather than null.
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_IMPRESSION_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_IMPRESSION_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_IMPRESSION_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_IMPRESSION_T4;
            default:
                return "";
        }
    }

    @Override
    public String getTapRefMarker() {
        // This follows the same treatment mapping as the impression marker, using the action-bar
        // tap constants.
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_T4;
            default:
                return "";
        }
    }

    @Override
    public String getTapDepthRefMarker() {
        // This follows the same treatment mapping, using the action-bar tap-depth constants.
        String weblabResult = ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        switch (weblabResult) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_DEPTH_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_BUY_NOW_TAP_DEPTH_T4;
            default:
                return "";
        }
    }

    @Override
    public String getAccessibilityContentDescription() {
        // Returns null like the parent, so no description is set apart from the title.
        return null;
    }

    @Override
    public int getWidth() {
        // This fixed width of 33 replaces the parent's 44, while the height still wraps its
        // content.
        return 33;
    }

    @Override
    public int getHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int[] getLayoutGravity() {
        // Bottom alignment combines with the left-of or right-of rule from getLayoutParamsRules to
        // seat the button on the bar's bottom edge beside add-to-cart.
        return new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM};
    }

    @Override
    public float getElevation() {
        // The parent uses an elevation of 10; here it is 0, so the button sits flat in the bar.
        return 0f;
    }

    @Override
    public int getCornerRadius() {
        return 22;
    }

    @Override
    public boolean isInRelativeLayout() {
        // Returns true where the parent returns false; the rule and gravity values above are
        // RelativeLayout verbs, so they only apply when this is true.
        return true;
    }
}
