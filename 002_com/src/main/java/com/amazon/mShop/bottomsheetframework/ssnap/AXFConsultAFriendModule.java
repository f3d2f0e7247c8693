/*
 * Exposes a React Native module that lets the bottom sheet's script send the user to a product
 * page. navigateToDetailPageForAsin pops up to two modals off the current stack, then after 500 ms
 * on the main looper either reuses the top web view when its URL already contains the ASIN,
 * jumping to the buy box or scrolling to the top, or pushes a new product web fragment. When a new
 * page is pushed and jumpToBuyBox is set, a further 3 s delay precedes a check that the new page
 * is on top before the buy box event is broadcast. Every top-page decision reads
 * BottomSheetFrameworkManagerImpl's current web view.
 */
package com.amazon.mShop.bottomsheetframework.ssnap;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.mShop.bottomsheetframework.BottomSheetFrameworkManagerImpl;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import org.json.JSONObject;

/**
 * Bridge between the AXF caf bottomsheet and the Shopping application.
 *
 * All react-native specific functions need to be annotated with "@ReactMethod" tag.
 */

// This class will be used in order to navigate from bottom sheet on performing pdp navigation or buybox.
@ReactModule(name = AXFConsultAFriendModule.MODULE_NAME)
public class AXFConsultAFriendModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "AXFConsultAFriendModule";
    /**
     * Keys read from the props map that JavaScript passes in.
     */
    static final String PARAM_JUMP_TO_BUYBOX = "jumpToBuyBox";
    static final String PARAM_DISMISS_MODAL_COUNT = "modalsToDismiss";
    /**
     * MASH event name broadcast to the current activity to ask the page to move to its buy box.
     */
    private static final String MASH_ATC_FAB_BACKTOBUYBOX_TAP_EVENT = "afx.mash.onclick.jumpToBuybox";
    /**
     * Delays and animation duration, in milliseconds, used by the main-looper posts and the scroll
     * animator.
     */
    private static final long DP_LOAD_DELAY_3S = 3000L;
    private static final long NAVIGATION_DELAY_500MS = 500L;
    private static final long ANIMATION_DURATION_SCROLLABLE_CONTAINER = 300L;

    public AXFConsultAFriendModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
     @ReactMethod
    public void navigateToDetailPageForAsin(String asin, ReadableMap props) {
         // An empty or null ASIN would build a product URL with no item, so the call ends before
         // any modal is popped.
         if (TextUtils.isEmpty(asin)) {
             return;
         }


         NavigationService navigationService = ShopKitProvider.getServiceOrNull(NavigationService.class);

         if (navigationService == null) {
             return;
         }


        // Popping happens before the delayed post, so the later check of the top web view runs
        // against the stack with the sheet's modals already removed.
        dismissCAFBottomSheetModals(navigationService, props);

        // wait a moment after popping the modals before initiating navigation
         new Handler(Looper.getMainLooper()).postDelayed(() -> navigateToDetailPageForAsinOnMainThread(asin, props), NAVIGATION_DELAY_500MS);
    }

    /**
     * Runs from the main-looper post; jumpToBuyBox stays false when props is null or lacks the
     * key.
     */
    public void navigateToDetailPageForAsinOnMainThread(String asin, ReadableMap props) {
        boolean jumpToBuyBox = false;
        if (props != null && props.hasKey(PARAM_JUMP_TO_BUYBOX)) {
            jumpToBuyBox = props.getBoolean(PARAM_JUMP_TO_BUYBOX);
        }

        // The match is a substring test on the URL, so when the top page already shows this
        // product no new page is pushed.
        if (doesTopWebviewURLContainAsin(asin, BottomSheetFrameworkManagerImpl.getInstance().getCurrentWebView())) {
            if (jumpToBuyBox) {
                // jump to buy box
                jumpToBuybox();
            } else {
                // scroll webview to top
                scrollWebViewToTop(BottomSheetFrameworkManagerImpl.getInstance().getCurrentWebView());
            }
        } else {
            // Short-circuit order matters: the 3 s buy box retry is scheduled only when a push
            // really happened, since navigateToDetailPage returns false when a service or the host
            // is missing.
            if (navigateToDetailPage(asin) && jumpToBuyBox) {
                // give the product page time to load; have a delay of 3 seconds before trying to jump to buybox
                new Handler(Looper.getMainLooper()).postDelayed(() -> jumpToBuyboxAfterNavigation(asin), DP_LOAD_DELAY_3S);
            }
        }
    }

    // This function pops caf bottom sheet fragments using navigation service.
    public void dismissCAFBottomSheetModals(NavigationService navigationService, ReadableMap props) {
        // dismiss modals, at most two
        int modalToDismissCount = 0;
        // The count defaults to 0, so without the key nothing is popped; larger values are clamped
        // to 2, e.g. 5 pops twice, and 0 or a negative pops none.
        if (props != null && props.hasKey(PARAM_DISMISS_MODAL_COUNT)) {
            modalToDismissCount = props.getInt(PARAM_DISMISS_MODAL_COUNT);
        }
        if (modalToDismissCount > 0) {
            modalToDismissCount = Math.min(2, modalToDismissCount);
            for (int i = 0; (i < modalToDismissCount); i++) {
                navigationService.pop(NavigationStackInfo.CURRENT, null);
            }
        }
    }

    /**
     * Returns true only after a push; the URL is the marketplace's secure web view host plus
     * "/gp/product/" plus the ASIN, e.g. host H and ASIN B0X give H/gp/product/B0X.
     */
    public boolean navigateToDetailPage(String asin) {
         // Navigate to the product URL
         Localization local = ShopKitProvider.getServiceOrNull(Localization.class);
         NavigationService navigationService = ShopKitProvider.getServiceOrNull(NavigationService.class);
        if (local == null || navigationService == null) {
            return false;
        }

        String host = local.getCurrentMarketplace().getSecureWebViewHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
         String productURL = host + "/gp/product/" + asin;

        NavigationParameters targetNavigationParameters = NavigationParameters.get(productURL);

        navigationService.push(
                new MShopWebFragmentGenerator(targetNavigationParameters),
                NavigationStackInfo.CURRENT,
                new NavigationOrigin(AXFConsultAFriendModule.class),
                null);

        return true;
    }

    /**
     * A null web view or empty URL counts as no match; otherwise a URL containing the ASIN text
     * anywhere matches.
     */
    public boolean doesTopWebviewURLContainAsin(String asin, MShopWebView topWebView) {
        if (topWebView != null) {
            String topWebviewURL = topWebView.getUrl();
            if (!TextUtils.isEmpty(topWebviewURL)) {
                return topWebviewURL.contains(asin);
            }
        }
        return false;
    }

    /**
     * Sends the buy box event with an empty JSON payload; with no current activity nothing is
     * sent.
     */
    public void jumpToBuybox() {
        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
        if (activity != null) {
            MASHEventPlugin.sendMASHEventBroadcast(MASH_ATC_FAB_BACKTOBUYBOX_TAP_EVENT, new JSONObject(), activity);
        }
    }

    /**
     * Re-checks the top web view after the delay, so if its URL no longer contains this ASIN the
     * jump is skipped.
     */
    public void jumpToBuyboxAfterNavigation(String asin) {
        if (doesTopWebviewURLContainAsin(asin, BottomSheetFrameworkManagerImpl.getInstance().getCurrentWebView())) {
            jumpToBuybox();
        }
    }

    public void scrollWebViewToTop(MShopWebView currentWebview) {

        // Animates both scroll axes to 0 together over 300 ms; ObjectAnimator reaches the scrollY
        // and scrollX properties by name through the view's setters.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(currentWebview, "scrollY", 0);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofInt(currentWebview, "scrollX", 0);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(ANIMATION_DURATION_SCROLLABLE_CONTAINER);

        animatorSet.playTogether(objectAnimator,objectAnimatorX);
        animatorSet.start();
    }

    /**
     * Returns the name of this native module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
