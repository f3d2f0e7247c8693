/*
 * Supplies the layout, styling, title and metric ref-marker values for the add-to-cart button when
 * it is shown in the action bar, replacing most of what the base config returns. The button is
 * placed by RelativeLayout rules at the parent's bottom end, with fixed margins mirrored by text
 * direction, a regular typeface, a width of 33 and no elevation. The impression, tap and tap-depth
 * markers are picked from the current treatment of R.id.AXIOM_ACTION_BAR_DP_ANDROID. Because
 * getMargin, getPadding and getTitle are overridden without reading the base class's bottom offset
 * or collapsed flag, those setters change nothing here.
 */
package com.amazon.mShop.contextualActions.addToCartFab.model;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.FabLayoutParamsRule;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.util.ResourcesUtils;

/** ActionBar FAB config for Action Bar experiments */
public class ActionBarAddToCartFabConfig extends AddToCartFabConfig {
    /**
     * Returned by getWeight for every treatment; this private field is separate from the base
     * class's field of the same name.
     */
    private final float FAB_DEFAULT_WEIGHT = 0;

    public ActionBarAddToCartFabConfig() {
        super();
    }

    @Override
    public FabLayoutParamsRule[] getLayoutParamsRules(Context context) {
        return null;
    }

    @Override
    public int[] getLayoutGravity() {
        // Two RelativeLayout rules that pin the button to the parent's bottom end corner; these
        // only apply because isInRelativeLayout returns true.
        return new int[] {RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_PARENT_BOTTOM};
    }

    @Override
    public Rect getMargin(Context context) {
        boolean isRTL = LocalizationUtil.isRtl(context);
        // The 12-unit gap sits on the start side of the text direction's opposite edge:
        // left-to-right gives Rect(0, 8, 12, 7), and right-to-left gives Rect(12, 8, 0, 7).
        return new Rect(
                isRTL ? 12 : 0,
                8,
                isRTL ? 0 : 12,
                7);
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.background_for_rect_add_to_cart_fab_alt_visual;
    }

    @Override
    public Rect getPadding(Context context) {
        // Both text directions get 15 units of horizontal padding and no vertical padding.
        if (LocalizationUtil.isRtl(context)) {
            return new Rect(15, 0, 15, 0);
        }
        return new Rect(15, 0, 15, 0);
    }

    @Override
    public String getTitle() {
        // The marketplace-specific label is always returned, unlike the base class, which can
        // return null while its animation treatment has the button collapsed.
        return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.contextualActions:string/fab_add_to_cart");
    }

    @Override
    public int getTextColor(Context context) {
        return context.getColor(R.color.fab_add_to_cart_text);
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public float getFontSize(Context context) {
        return context.getResources().getDimension(R.dimen.fab_title_font_size);
    }

    @Override
    public float getWeight() {
        return FAB_DEFAULT_WEIGHT;
    }

    @Override
    public String getImpressionRefMarker() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        // Each of T1 to T4 maps to its own impression marker, and any other treatment yields an
        // empty string.
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_IMPRESSION_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_IMPRESSION_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_IMPRESSION_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_IMPRESSION_T4;
            default:
                return "";
        }
    }

    @Override
    public String getTapRefMarker() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        // Uses the same treatment mapping as the impression marker, here for tap markers.
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_T4;
            default:
                return "";
        }
    }

    @Override
    public String getTapDepthRefMarker() {
        String currentTreatment =
                ContextualActionsWeblabUtil.getCurrentTreatment(
                        R.id.AXIOM_ACTION_BAR_DP_ANDROID);
        // Uses the same treatment mapping again, for tap-depth markers; the impression-depth
        // marker is not overridden and comes from the base class.
        switch (currentTreatment) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_ADD_TO_CART_TAP_DEPTH_T4;
            default:
                return "";
        }
    }

    @Override
    public boolean isInRelativeLayout() {
        return true;
    }

    @Override
    public int getWidth() {
        // Narrower than the base button's width of 44.
        return 33;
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
        // Zero keeps the button flat inside the action bar, where the base class returns 10.
        return 0f;
    }

    @Override
    public String getAccessibilityContentDescription() {
        return null;
    }
}
