/*
 * Shows a drop-down popup of app feature items and routes each click to a screen or to a sign-in
 * action. A click closes the popup, logs the item's ref marker from a static id-to-marker map, and
 * then compares the view id against each feature id in turn. A match starts an activity through
 * ActivityUtils or runs SSO sign-in or sign-out through SSOUtil. The AmazonActivity given to the
 * constructor is the context for every launch.
 */
package com.amazon.mShop.actionBar;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The ActionBarFeatureMenu is a popup menu whose items open app features.
 */
public class ActionBarFeatureMenu extends PopupWindow implements OnClickListener {

    /**
     * A mapping between menu ids and refmarkers.
     */
    private static final Map<Integer, String> sRefMarkerMappings;

    static {
        // Filled once when the class loads and only read afterwards; keys are view ids from R, so
        // any item whose id is missing here gets a null marker.
        sRefMarkerMappings = new HashMap<Integer, String>();
        sRefMarkerMappings.put(R.id.feature_menu_home, "hm_gno_hm");
        sRefMarkerMappings.put(R.id.feature_menu_shop_by_department, "hm_gno_br");
        sRefMarkerMappings.put(R.id.feature_menu_deals, "hm_gno_deal");
        sRefMarkerMappings.put(R.id.feature_menu_your_account, "hm_gno_ya");
        sRefMarkerMappings.put(R.id.feature_menu_your_orders, "hm_gno_yo");
        sRefMarkerMappings.put(R.id.feature_menu_wish_list, "hm_gno_wl_html");
        sRefMarkerMappings.put(R.id.feature_menu_manage_your_subscription, "hm_gno_sns");
    }

    /**
     * The current amazon activity so that we can make calls based on which feature is selected.
     */
    private AmazonActivity mAmazonActivity;
    /**
     * The constructor does not set this field, so it stays null until an injector fills it.
     */
    @Inject
    MarketplaceResources marketplaceResources;

    public ActionBarFeatureMenu(AmazonActivity amazonActivity) {
        super(amazonActivity);
        mAmazonActivity = amazonActivity;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // PopupWindow.update only resizes a popup that is already showing, so it must follow
        // super.showAsDropDown. It keeps the anchor, leaves the height as wrap-content and takes
        // the width from UIUtils using the fraction 0.7 of portrait width.
        super.showAsDropDown(anchor, xoff, yoff);
        update(anchor, UIUtils.getPercentageOfPortraitWidth(0.7f, mAmazonActivity), LayoutParams.WRAP_CONTENT);
    }

    /**
     * The click event of one of the menu items.
     *
     * @param v the click menu item.
     */
    @Override
    public void onClick(View v) {
        // The popup is dismissed on every click, including clicks whose id matches none of the
        // branches below.
        dismiss();
        int itemId = v.getId();
        String refMarker = sRefMarkerMappings.get(itemId);
        RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarker);
        if (itemId == R.id.feature_menu_home) {
            ActivityUtils.startHomeActivity(mAmazonActivity);
        } else if (itemId == R.id.feature_menu_shop_by_department) {
            ActivityUtils.startCategoryBrowseActivity(mAmazonActivity);
        } else if (itemId == R.id.feature_menu_deals) {
            ActivityUtils.startDealsActivity(mAmazonActivity, null, null);
        } else if (itemId == R.id.feature_menu_wish_list) {
            ActivityUtils.startWishListActivity(mAmazonActivity);
        } else if (itemId == R.id.feature_menu_your_account) {
            ActivityUtils.startYourAccountActivity(mAmazonActivity);
        } else if (itemId == R.id.feature_menu_manage_your_subscription) {
            ActivityUtils.startSnsManageYourSubscribesActivity(mAmazonActivity);
        } else if (itemId == R.id.feature_menu_your_orders) {
            ActivityUtils.startYourOrdersActivity(mAmazonActivity);
        } else if (itemId == R.id.feature_menu_sso_signin) {
            SSOUtil.getCurrentIdentityType().handleSSOLogin(mAmazonActivity, true, false, false, "gno");
        } else if (itemId == R.id.feature_menu_sso_signout) {
            SSOUtil.getCurrentIdentityType().handleSSOLogout(mAmazonActivity);
        }
    }
}
