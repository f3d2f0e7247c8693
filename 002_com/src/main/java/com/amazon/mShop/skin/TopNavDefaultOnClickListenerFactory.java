package com.amazon.mShop.skin;

import android.app.Activity;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.skin.SkinConfig.TopNavItemType;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Gives the top nav buttons of a skin the actions that the action bar's own buttons have: the
 * burger toggles the menu drawer, the logo goes home, the search icon opens search, the cart opens
 * the cart and the microphone starts voice search.
 */
public final class TopNavDefaultOnClickListenerFactory {

    private TopNavDefaultOnClickListenerFactory() {
    }

    /**
     * @param activity the activity that shows the button; an AmazonActivity
     * @return the listener of the button, or null for an item that has no click action
     */
    public static View.OnClickListener generateDefaultOnClickListener(final TopNavItemType item, final Activity activity) {
        final AmazonActivity amazonActivity = (AmazonActivity) activity;
        switch (item) {
            case HAMBURGER_BUTTON:
                return v -> amazonActivity.getGNODrawer().toggle();
            case BRAND_LOGO_BUTTON:
                return v -> {
                    if (amazonActivity.canLaunchHomeFromActionBar()) {
                        amazonActivity.closeDrawerAndExecute(true, () -> ActivityUtils.startHomeActivity(amazonActivity));
                    }
                };
            case SEARCH_ICON_BUTTON:
                return v -> amazonActivity.closeDrawerAndExecute(true, () -> {
                    final SearchService searchService = ShopKitProvider.getService(SearchService.class);
                    searchService.startSearchActivity(amazonActivity, searchService.getSearchIntent(amazonActivity),
                            new NavigationOrigin(TopNavDefaultOnClickListenerFactory.class));
                });
            case CART_BUTTON:
                return v -> amazonActivity.closeDrawerAndExecute(true, () -> ActivityUtils.startCartActivity(amazonActivity));
            case VOICE_BUTTON:
                return v -> VoiceIngressHelper.startVoice(amazonActivity, false, "ActionBar", "InActionBar", "hm_vos_in");
            default:
                return null;
        }
    }
}
