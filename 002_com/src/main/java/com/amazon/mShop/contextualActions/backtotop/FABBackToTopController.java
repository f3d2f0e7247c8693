package com.amazon.mShop.contextualActions.backtotop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.backtotop.models.ActionBarBackToTopConfig;
import com.amazon.mShop.contextualActions.backtotop.models.BlackPillBackToTopConfig;
import com.amazon.mShop.contextualActions.backtotop.models.BlackPillCartBackToTopConfig;
import com.amazon.mShop.contextualActions.fabView.container.FabContainerLayout;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FABConstants;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricUtil;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewNotification;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is webView controller lifecycle.
 * This is responsible for attaching FAB view to the container,
 * configuring layout params for the view and controlling its visibility as the user interacts with the app.
 */
public class FABBackToTopController extends BroadcastReceiver implements View.OnClickListener,
        OnScrollChangeListenerCompat, FABViewLifeCycleObserver, MShopWebViewNotification.WebCartSubscriber {

    private static final String TAG = FABBackToTopController.class.getName();

    // Instance of BTT view
    private FABBackToTopButton fabBackToTopButton;

    //instance of the Web-view on which BTT controller perform operation
    private MShopWebView webView;

    private Context context;

    //This threshold is derived from the y position of the SFL section on the cart page
    private int sflThreshold;

    //This flag is used to prevent building the FAB config more than once.
    boolean backToTopFABConfigBuilt = false;

    // This variable is used as a flag for enabling T2 treatment for Back to Top button on cart page
    private boolean isBttOnCartT2Enabled = false;

    // This variable is used to decide if the BTTFab should be visible, this value is updated whenever buybox moves in an out of viewport
    boolean mShouldBTTFabVisible = false;

    // This variable is used to synchronize BTT visibility with visibility of ATC button
    boolean mShouldSynchronizeWithATCAppearance = false;

    // This variable is used to store if the mShouldBTTFabVisible is true but the FAB visibility is disabled because of the toggle fab visibility api.
    boolean mIsBTTDisabledByToggleFabVisibilityAPICall = false;

    // Optional common container for the FAB; when null, the webView's parent is used.
    FabContainerLayout fabContainerLayout;

    private String pageType;

    //This variable holds the last updated BTT visibility status
    private boolean floatingButtonVisibility;

    /**
     * This constructor attaches the fabView layout to webView container.
     */
    public FABBackToTopController(final Context context, final MShopWebView webView, String pageType,FabContainerLayout fabContainerLayout) {
        this.context = context;
        this.webView = webView;
        this.pageType = pageType;
        this.sflThreshold = 0;
        this.fabContainerLayout = fabContainerLayout;
        // The button must exist before the subnav check, which changes its offset.
        attachEmptyFABView();
        detectWebSubnavAndAdjustFABPosition();
    }

    void attachEmptyFABView() {
        final ViewParent webViewParent = webView.getParent();
        fabBackToTopButton = createBackToTopFAB();
        fabBackToTopButton.setId(R.id.contextual_actions_back_to_top_button);
        fabBackToTopButton.setOnClickListener(this);
        fabBackToTopButton.setObserver(this);
        // A supplied container takes priority. If there is none and the web view's parent is not a
        // RelativeLayout, the button is never added to the hierarchy.
        if(this.fabContainerLayout != null){
            this.fabContainerLayout.addView(fabBackToTopButton);
        }else if (webViewParent instanceof RelativeLayout) {
            ((RelativeLayout) webViewParent).addView(fabBackToTopButton);
        }
        if ("RetailCart".equals(pageType) &&
                "T2".equals(ContextualActionsWeblabUtil
                        .getBttTreatmentOnCartPageWithoutTriggering())) {
            isBttOnCartT2Enabled = true;
        }
    }

    // This method is used to check, if web page is URL based subnav page and adjusts FAB position accordingly.
    void detectWebSubnavAndAdjustFABPosition() {
        if (ContextualActionsWeblabUtil.shouldUseURLBasedWebSubnavPageDetection()
                && !ContextualActionsWeblabUtil.isBTTEnabledForActionBar()
                && ContextualActionsUtil.isAmazonFreshOrWholeFoodsDetailPage(webView.getUrl())) {
            // No config is set yet, so this call only records the 55 dp offset. It is applied when
            // the config is built on first show.
            fabBackToTopButton.updateTopMarginOffset(55, false, pageType);
        }
    }

    FABBackToTopButton createBackToTopFAB() {
        return new FABBackToTopButton(context);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof FABBackToTopButton && webView != null) {
            // The scroll position is read before the scroll-to-top animation so the metric records
            // the depth at the time of the tap.
            int initialScrollPosition = webView.getScrollY();
            scrollWebViewToTop(webView);
            logUserInteractionMetrics(initialScrollPosition, pageType);
        }
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int threshold;
        // On cart T2 the button waits for the larger of the SFL section's position (in px) and the
        // default threshold. sflThreshold stays 0 until an SFL event arrives.
        if (isBttOnCartT2Enabled && sflThreshold > 0) {
            threshold = Math.max(sflThreshold, FABConstants.FAB_BACK_TO_TOP_SCROLL_THRESHOLD);
        } else {
            threshold = FABConstants.FAB_BACK_TO_TOP_SCROLL_THRESHOLD;
        }

        // A visibility API disable overrides every scroll-based decision.
        if (mIsBTTDisabledByToggleFabVisibilityAPICall) {
            // Disable the BTT FAB because BTT is disabled on this webpage by toggle fab visibility API call
            return;
        }

        FABBackToTopButton fab = getFabBackToTopButton();
        if (shouldShowBackToTopButton(scrollY, threshold)) {
            showBackToTop();
        } else if (fab != null) {
            fab.hide();
        }
    }

    //This method builds the FAB config if needed and makes the view visible.
    public void showBackToTop() {
        // The config is built on the first show attempt rather than at construction.
        if (!backToTopFABConfigBuilt) {
            buildAndAttachFabConfig();
        }
        if (getFabBackToTopButton() != null) {
            getFabBackToTopButton().show();
        }
    }

    // This method is used to determine if we should show the Back to Top FAB
    boolean shouldShowBackToTopButton(int scrollYPosition, int threshold) {
        // In the action-bar variant the button shows at any scroll position.
        boolean isOnActionBarAsUpKey = ContextualActionsWeblabUtil.isBTTEnabledForActionBar();
        if (isOnActionBarAsUpKey) {
            return true;
        }

        // After the first buybox availability event, buybox visibility replaces the scroll
        // threshold for the rest of this controller's life.
        if (mShouldSynchronizeWithATCAppearance) {
            // Synchronize BTTFab visibility with ATC button visibility
            return mShouldBTTFabVisible;
        } else {
            // Use Scroll threshold to determine BTTFab visibility
            return scrollYPosition > threshold;
        }
    }

    // This method determine the position of FAB and builds the config to be attached to the view
    void buildAndAttachFabConfig() {
        if (!backToTopFABConfigBuilt) {
            if (enableBackToTopConfig()) {
                FABBackToTopButton backToTopButton = getFabBackToTopButton();
                // Precedence is cart T2, then action bar, then the default black pill.
                if (isBttOnCartT2Enabled) {
                    backToTopButton.setConfig(new BlackPillCartBackToTopConfig());
                } else if (ContextualActionsWeblabUtil.isBTTEnabledForActionBar()) {
                    backToTopButton.setConfig(new ActionBarBackToTopConfig());
                } else {
                    backToTopButton.setConfig(new BlackPillBackToTopConfig());
                }
                // Draws the button above the web view and its other siblings.
                backToTopButton.bringToFront();
            }
            // The flag is set even when the config is not enabled, so the check is not repeated.
            // Without a config, show() and hide() do nothing.
            backToTopFABConfigBuilt = true;
        }
    }

    //This method is used to check the weblab for configuring the view.
    boolean enableBackToTopConfig() {
        // && binds tighter than ||. This is true for DetailPage with its weblab, for signed-in
        // users on Gateway or RetailCart with their weblabs, and for BuyAgain unconditionally.
        return pageType.equals("DetailPage")
                && (ContextualActionsWeblabUtil.isBttEnabledOnDetailPage())
                || ((SSOUtil.hasAmazonAccount()) && ((pageType.equals("Gateway")
                && ContextualActionsWeblabUtil.isBttEnabledOnGateWayPage())
                || ("RetailCart".equals(pageType)
                && ContextualActionsWeblabUtil.isBttEnabledOnCartPage())))
                || pageType.equals("BuyAgain");
    }

    private void scrollWebViewToTop(MShopWebView webView) {
        // Scrolls both axes to 0 together over 300 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", 0);
        ObjectAnimator animX = ObjectAnimator.ofInt(webView, "scrollX", 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.playTogether(anim, animX);
        set.start();
    }

    // This method logs metric whenever user clicks the buttons.
    void logUserInteractionMetrics(int scrollDepth, String pageType) {
        ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix
                (ContextualActionsMetricUtil.getMetricRefmarker
                        (ContextualActionsMetricUtil.ContextualActionsMetricType.BTT_TAP, pageType), true);
        String refmarker = ContextualActionsMetricUtil.getMetricRefmarker
                (ContextualActionsMetricUtil.ContextualActionsMetricType.BTT_TAPPED_DEPTH, pageType);
        // The depth is logged only when the content height is positive. The refmarker is a format
        // string that receives the computed depth.
        if (webView != null && refmarker != null && webView.getContentHeight() > 0) {
            int depth = ContextualActionsUtil.computeScrollDepth(context, webView.getContentHeight(), scrollDepth);
            ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(String.format(refmarker, depth), true);
        }
    }

    //This method returns the instance of the FABBackToTopButton
    FABBackToTopButton getFabBackToTopButton() {
        return fabBackToTopButton;
    }

    @Override
    public void onFABAttachedToWindow() {
        if (context != null) {
            // MASH events are received only while the button is attached; this is paired with
            // unregistering on detach.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
        }
        if ("RetailCart".equals(pageType)) {
            MShopWebViewNotification.addWebCartSubscriber(this);
        }
    }

    @Override
    public void onFABDetachedFromWindow() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
        if ("RetailCart".equals(pageType)) {
            MShopWebViewNotification.removeWebCartSubscriber(this);
        }
    }

    @Override
    public void fabDidAppearOnWindow() {
        ContextualActionsMetricsLogger.getInstance().logRefMarkerWithCXISuffix(ContextualActionsMetricUtil.getMetricRefmarker(ContextualActionsMetricUtil.ContextualActionsMetricType.BTT_IMP, pageType),true);
    }

    @Override
    public void fabVisibilityCheckOnNavigation() {
        if (getFabBackToTopButton()!=null) {
            // Keeps the flag matching the button's actual visibility after any visibility change.
            mShouldBTTFabVisible = (getFabBackToTopButton().getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        //Handling Mash events
        if (!TextUtils.isEmpty(type)) {
            // The general MASH handling runs for every typed event. The checks below run
            // independently of it.
            handleFabOnMashEvents(type);
        }

        //Handling visibility API calls
        if (pageType.equals("DetailPage")) {
            // On DetailPage, visibility true moves the button up 68 and false moves it back down
            // 68.
            if ("appx:axf:floatingButtonVisilibityChange".equals(type)) {
                String detail = intent.getStringExtra("detail");
                if (!TextUtils.isEmpty(detail)) {
                    try {
                        JSONObject jsonObj = new JSONObject(detail);
                        floatingButtonVisibility = jsonObj.getBoolean("visibility");
                        adjustMarginForBackToTopButton(floatingButtonVisibility);
                    } catch (JSONException e) {
                        Log.e(TAG, "Unable to parse MASH payload JSON");
                    }
                }
            }
        }

        //Handling SFL events
        if (isBttOnCartT2Enabled) {
            if ("appx:axf:RetailCartSfl".equals(type)) {
                String detail = intent.getStringExtra("detail");
                if (!TextUtils.isEmpty(detail)) {
                    try {
                        JSONObject jsonObj = new JSONObject(detail);
                        double yPosition = jsonObj.getDouble("yPosition");
                        // The payload position is in dp and is converted to px so it can be
                        // compared with scrollY.
                        sflThreshold = ContextualActionsUtil.dpToPx(context, (float) yPosition);
                    } catch (JSONException e) {
                        Log.e(TAG, "Unable to parse MASH payload JSON");
                    }
                }
            }
        }

        //Handling availability status of buybox
        if ("appx:axf:buybox.availability".equals(type)) {
            String detail = intent.getStringExtra("detail");
            if (!TextUtils.isEmpty(detail)) {
                try {
                    JSONObject jsonObj = new JSONObject(detail);
                    boolean isBuyboxOnScreen = jsonObj.getBoolean("isBuyboxOnScreen");
                    // If buybox not on screen, set as show BTT fab
                    mShouldBTTFabVisible = !isBuyboxOnScreen;
                    mShouldSynchronizeWithATCAppearance = true;
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse MASH payload JSON");
                }
            }
        }
    }

    // This method pick the MASH message and updates the BTT view accordingly.
    void handleFabOnMashEvents(String type) {
        if ("appx:axf:miniBuyBoxDisplayed".equals(type)) {
            FABBackToTopButton fab = getFabBackToTopButton();
            // The flag lets the button undo this 68 offset on its next reattach.
            fab.setMiniBuyBoxDisplayed(true);
            fab.updateTopMarginOffset(68, false, pageType);
        } else if ("appx:axf:webSubnavDisplayed".equals(type) && webView != null
                && !ContextualActionsWeblabUtil.shouldUseURLBasedWebSubnavPageDetection()) {
            // Past the default threshold the shift is animated as a translation; otherwise the
            // layout is rebuilt.
            boolean isExpanded = webView.getScrollY() > FABConstants.FAB_BACK_TO_TOP_SCROLL_THRESHOLD;
            FABBackToTopButton fab = getFabBackToTopButton();
            fab.updateTopMarginOffset(55, isExpanded, pageType);
        }

        if ("appx:axf:blacklistBTTFromPage".equals(type)) {
            //hide back to top and remove the listener
            FABBackToTopButton backToTopButton = getFabBackToTopButton();
            // With the action bar and a container, the button is only removed from the container
            // and scroll callbacks continue. Otherwise it is removed from wherever it was attached
            // and scroll callbacks stop.
            if (ContextualActionsWeblabUtil.isBTTEnabledForActionBar() && fabContainerLayout != null ){
                fabContainerLayout.removeView(backToTopButton);
            } else {
                final ViewParent webViewParent = webView.getParent();
                if(fabContainerLayout != null){
                    fabContainerLayout.removeView(backToTopButton);
                } else if(webViewParent instanceof RelativeLayout){
                    ((RelativeLayout) webViewParent).removeView(backToTopButton);
                }
                webView.removeOnScrollChangeListenerCompat(this);
            }
        }
        if("appx:axf:ptcButtonPresent".equals(type)){
            adjustMarginForBackToTopButton(true);
        }else if("appx:axf:ptcButtonNotPresent".equals(type)){
            adjustMarginForBackToTopButton(false);
        }
    }

    private void adjustMarginForBackToTopButton(boolean shouldMoveAboveCTAButton) {
        FABBackToTopButton  backToTopButton = getFabBackToTopButton();
        // The shift is plus or minus 68 dp, which the button caps and accumulates.
        int margin = shouldMoveAboveCTAButton ?  68 : -1 * 68;

        // Only cart and detail pages shift the margin.
        if ("RetailCart".equals(pageType) ||
                pageType.equals("DetailPage")) {
            backToTopButton.updateTopMarginOffset(margin, false, pageType);
        }
    }

    /**
     * @param cartCount count of the items in cart.
     */
    @Override
    public void onCartCountChanged(int cartCount) {
        //Checking if the URL is for WebCartpage as the JS injected is only valid for the same.
        if(webView != null && webView.getUrl() != null && webView.getUrl().contains("/gp/cart/view.html")){
            // The script fits only the web cart page. It sends ptcButtonPresent or
            // ptcButtonNotPresent back as MASH events, which move the button by 68.
            webView.evaluateJavascript("P.when('mash', 'A').execute(function (mash, A) {\n        var $ = A.$;\n        if ($(\"button[name='proceedToRetailCheckout']\").is(\":visible\")) {\n            mash.dispatchEvent({type:'appx:axf:ptcButtonPresent'});\n        } else {            mash.dispatchEvent({type:'appx:axf:ptcButtonNotPresent'});\n        }    });", null);
        }
    }

    /**
     * Show or hide the FAB view on API Call
     */
    public void toggleFabViewVisibility(final boolean isVisible, CordovaWebView cordovaWebView) {
        // Calls for other Cordova web views are ignored; this is a reference comparison.
        if (webView.getCordovaWebView() == cordovaWebView) {
            FABBackToTopButton fab = getFabBackToTopButton();
            if (isVisible) {
                int threshold;
                if (isBttOnCartT2Enabled && sflThreshold > 0) {
                    threshold = Math.max(sflThreshold, FABConstants.FAB_BACK_TO_TOP_SCROLL_THRESHOLD);
                } else {
                    threshold = FABConstants.FAB_BACK_TO_TOP_SCROLL_THRESHOLD;
                }
                if (shouldShowBackToTopButton(webView.getScrollY(), threshold) && fab != null) {
                    fab.show();
                }
            } else {
                fab.hide();
            }
            // While disabled, scroll events no longer show or hide the button. Re-enabling shows
            // it only if the current scroll passes the threshold.
            mIsBTTDisabledByToggleFabVisibilityAPICall = !isVisible;
        }
    }

    /**
     * Get fab view visibility
     */
    public boolean isBackToTopVisible(CordovaWebView cordovaWebView) {
        // Returns false for any other Cordova web view.
        if (webView.getCordovaWebView() == cordovaWebView) {
            FABBackToTopButton fab = getFabBackToTopButton();
            if (fab.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
