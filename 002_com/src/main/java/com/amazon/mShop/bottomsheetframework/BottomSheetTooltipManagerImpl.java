/*
 * Shows one tooltip fragment anchored to a bottom tab, picks its text by tab, and limits how often
 * it appears per tab and feature using counters in the activity's SharedPreferences. A shared,
 * lazily created instance holds the current activity, the tooltip fragment, the destination page
 * URL and the cart preview gesture treatment; set the URL and treatment before calling
 * showBottomSheetTooltip so the cart text uses them. showBottomSheetTooltip dismisses any visible
 * tooltip, checks the tab view's child layout and fills in the text. It then asks
 * shouldDisplayTooltip and, after showing, calls recordTooltipShown; both use keys from
 * getToolTipUniqueKey.
 */
package com.amazon.mShop.bottomsheetframework;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.contextualActions.CartPreviewService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.TimeUnit;

/**
 * Class to manage a tooltip for the bottom sheet feature
 */

public class BottomSheetTooltipManagerImpl implements BottomSheetTooltipManager {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static BottomSheetTooltipManagerImpl INSTANCE = null;
    /**
     * Captured on each showBottomSheetTooltip call, read by getCartPreviewToolTipText for
     * resources, and cleared by onActivityDestroyed.
     */
    private Activity activity;
    /**
     * Replaced on every show that passes the early checks; becomes null once its activity is
     * destroyed.
     */
    public BottomSheetTooltipFragment mTabBottomSheetTooltip;
    /**
     * Passed to CartPreviewService to decide whether the current item is already in the cart;
     * empty until setDestinationPageURL is called.
     */
    String mDestinationPageURL = "";
    /**
     * LONG_PRESS selects the long-press label; any other value, including this INACTIVE default,
     * selects the double-tap label.
     */
    private CartPreviewService.TreatmentType mTreatmentType =  CartPreviewService.TreatmentType.INACTIVE;

    BottomSheetTooltipManagerImpl() {

    }

    public static BottomSheetTooltipManagerImpl getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new BottomSheetTooltipManagerImpl();
        }
        return INSTANCE;
    }

    /**
     * Dismiss the tooltip
     */
    public void dismissTooltip() {

        // Only a visible tooltip is dismissed; a null or hidden one is left alone.
        if (mTabBottomSheetTooltip != null && mTabBottomSheetTooltip.isVisible()) {
            mTabBottomSheetTooltip.dismissAllowingStateLoss();
        }
    }

    /**
     * Forgets the activity and its tooltip once that activity is destroyed, so that this shared
     * instance does not keep them
     */
    void onActivityDestroyed(Activity destroyedActivity) {
        // Compares by reference, so destroying some other activity keeps the current state.
        if (activity == destroyedActivity) {
            activity = null;
            mTabBottomSheetTooltip = null;
        }
    }

    /**
     * Set the destination page url
     */
    public void setDestinationPageURL(String destinationPageURL) {
        mDestinationPageURL = destinationPageURL;
    }

    public void setCartPreviewToolTipGestureType(CartPreviewService.TreatmentType treatmentType) {
        mTreatmentType = treatmentType;
    }

    public CartPreviewService.TreatmentType getCartPreviewToolTipGestureType() {
        return mTreatmentType;
    }

    /**
     * Show the tooltip and its text near the bottom tab view
     */
    public void showBottomSheetTooltip(BottomSheetTooltipProperties bottomSheetTooltipProperties) {

        activity = BottomSheetFrameworkUtil.getCurrentActivity();
        // Returns before touching the previous tooltip, so a tooltip already on screen stays up.
        if (activity == null  || bottomSheetTooltipProperties == null) {
            return;
        }
        // The old tooltip must be dismissed before the field is overwritten, because afterwards
        // this instance can no longer reach it.
        dismissTooltip();
        mTabBottomSheetTooltip = new BottomSheetTooltipFragment();

        mTabBottomSheetTooltip.setBottomSheetTooltipProperties(bottomSheetTooltipProperties);

        ViewGroup bottomTabView = bottomSheetTooltipProperties.getBottomTabView();

        // To prevent the tooltip to be displayed in case any of the viewIds of the tab view(s) change
        // Check to make sure the bottom tab view is a group, has a text view which is the title and
        // has an icon view which is the button icon
        if (bottomTabView instanceof ViewGroup &&
                bottomTabView.getChildCount() >= 3 &&
                bottomTabView.getChildAt(1) instanceof TextView &&
                hasIcon(bottomTabView.getChildAt(2))) {

            mTabBottomSheetTooltip.setTabViewAndTabIconViews(bottomSheetTooltipProperties.getBottomTabView());

            // Text is filled in only for HOME and CART, and only while the properties still hold
            // their initial empty text; other tabs keep what the caller set.
            if (bottomSheetTooltipProperties.getBottomTabIndex() == BottomTabStack.HOME) {
                // Set Home Tooltip Text
                bottomSheetTooltipProperties.setTooltipTranslation
                        (BottomSheetFrameworkEventListener.getContextSwitcherTranslation());
            } else if (bottomSheetTooltipProperties.getBottomTabIndex() == BottomTabStack.CART) {
                // Set Cart Preview Tooltip Text
                bottomSheetTooltipProperties.setTooltipTranslation(getCartPreviewToolTipText(mDestinationPageURL));
            }

            // Mode 0 is private mode, and getPreferences is per activity class, so counts are kept
            // separately for each activity.
            SharedPreferences sharedPreferences = activity.getPreferences(0);
            // The count is recorded only after showTooltip has been called, so refused or skipped
            // shows do not use up the limit.
            if (mTabBottomSheetTooltip != null && !mTabBottomSheetTooltip.isAdded() &&
                    shouldDisplayTooltip(sharedPreferences, bottomSheetTooltipProperties)) {
                mTabBottomSheetTooltip.showTooltip(((FragmentActivity)activity).getSupportFragmentManager(),
                        mTabBottomSheetTooltip.getTag());
                recordTooltipShown(sharedPreferences, bottomSheetTooltipProperties);
            }
        }
    }

    /**
     * Check if the passed view is icon
     */
    protected boolean hasIcon(View view) {
        // check if the view contains the viewId for the icon view
        return view.findViewById(R.id.bottom_tab_button_icon) != null;
    }

    /**
     * Build the cart preview tooltip text
     */
    String getCartPreviewToolTipText(String destinationURL) {
        // Depends on the activity stored by showBottomSheetTooltip. Example: treatment LONG_PRESS
        // with the item in the cart formats the item-in-cart string with the long-press label.
        Resources resources = this.activity.getResources();
        if (resources == null) {
            return "";
        }
        String cartPreviewToolTipText;
        boolean existsInCart = false;

        // If the service is unavailable, the item counts as not in the cart and the general text
        // is used.
        CartPreviewService cartPreviewService = ShopKitProvider.getServiceOrNull(CartPreviewService.class);

        if (cartPreviewService != null) {
            existsInCart = cartPreviewService.isCurrentAsinInCart(destinationURL);
        }

        String gestureLabel = (mTreatmentType == CartPreviewService.TreatmentType.LONG_PRESS
                ? resources.getString(R.string.long_press) : resources.getString(R.string.double_tap));

        if (existsInCart) {
            cartPreviewToolTipText = String.format(resources.getString(R.string.cart_preview_tooltip_item_in_cart), gestureLabel);
        } else {
            cartPreviewToolTipText = String.format(resources.getString(R.string.cart_preview_tooltip_general), gestureLabel);
        }

        return cartPreviewToolTipText;
    }

    /**
     * Build the cart preview tooltip text
     */
    String getCartPreviewToolTipTextWithGesture(String gesture) {

        // Unlike getCartPreviewToolTipText, this reads the current activity directly and uses the
        // caller's gesture label, but still checks the stored destination URL.
        Activity currentActivity = BottomSheetFrameworkUtil.getCurrentActivity();
        if (currentActivity == null) {
            return "";
        }
        Resources resources = currentActivity.getResources();
        if (resources == null) {
            return "";
        }
        String cartPreviewToolTipText;
        boolean existsInCart = false;

        CartPreviewService cartPreviewService = ShopKitProvider.getServiceOrNull(CartPreviewService.class);

        if (cartPreviewService != null) {
            existsInCart = cartPreviewService.isCurrentAsinInCart(mDestinationPageURL);
        }

        if (existsInCart) {
            cartPreviewToolTipText = String.format(resources.getString(R.string.cart_preview_tooltip_item_in_cart), gesture);
        } else {
            cartPreviewToolTipText = String.format(resources.getString(R.string.cart_preview_tooltip_general), gesture);
        }

        return cartPreviewToolTipText;
    }

        /**
     * Determine if tooltip should be displayed to the customer
     */
    public boolean shouldDisplayTooltip(SharedPreferences sharedPreferences, BottomSheetTooltipProperties bottomSheetTooltipProperties) {
        // Both keys are per tab and feature suffix, so each feature on each tab has its own limit
        // and timer.
        String tooltip_seen_count_unique_key = getToolTipUniqueKey("TOOLTIP_SEEN_COUNT", bottomSheetTooltipProperties);
        long lastSeenTime = sharedPreferences.getLong(getToolTipUniqueKey("LAST_TOOLTIP_SEEN_TIME", bottomSheetTooltipProperties), 0);
        int totalSeenCount = sharedPreferences.getInt(tooltip_seen_count_unique_key, 0);
        long timeSince = System.currentTimeMillis() - lastSeenTime;
        // toHours truncates, so 47 hours 59 minutes counts as 47.
        double hoursSince = TimeUnit.MILLISECONDS.toHours(timeSince);

        // With the defaults (max 4, interval 48): a count of 0 with no stored time shows; a count
        // of 2 last seen 30 hours ago is refused because 30 < 48; a count of 4 is refused at any
        // age.
        return totalSeenCount < bottomSheetTooltipProperties.getMaxDisplayCount() &&
                (lastSeenTime == 0 || hoursSince >= bottomSheetTooltipProperties.getImpressionInterval());
    }

    /**
     * Record that the tooltip was seen by the customer
     */
    public void recordTooltipShown(SharedPreferences sharedPreferences, BottomSheetTooltipProperties bottomSheetTooltipProperties) {
        String tooltip_seen_count_unique_key = getToolTipUniqueKey("TOOLTIP_SEEN_COUNT", bottomSheetTooltipProperties);
        String last_tooltip_seen_time_unique_key = getToolTipUniqueKey("LAST_TOOLTIP_SEEN_TIME", bottomSheetTooltipProperties);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Time and incremented count go into one editor; apply updates the in-memory values at
        // once and writes to disk in the background.
        editor.putLong(last_tooltip_seen_time_unique_key, System.currentTimeMillis());
        editor.putInt(tooltip_seen_count_unique_key, sharedPreferences.getInt(tooltip_seen_count_unique_key, 0) + 1);
        editor.apply();
    }

    /**
     * Get the key to use for the sharedPreferences map
     */
    protected String getToolTipUniqueKey(String prefix, BottomSheetTooltipProperties bottomSheetTooltipProperties) {
        // The tab index must be non-null because name() is called on it.
        BottomTabStack tabIndex = bottomSheetTooltipProperties.getBottomTabIndex();
        String destinationURL = bottomSheetTooltipProperties.getFeatureNameRefMarkerSuffix();

        // Example: prefix TOOLTIP_SEEN_COUNT, tab CART, suffix "x" gives
        // "TOOLTIP_SEEN_COUNT_CART_x".
        return prefix + "_" + tabIndex.name() + "_"
                + destinationURL;
    }
}
