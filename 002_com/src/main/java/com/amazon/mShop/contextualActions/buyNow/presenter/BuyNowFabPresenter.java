/*
 * Shows and hides a floating Buy Now button over a product web page, depending on whether the
 * page's own buy box has scrolled out of view and its buy-now button is rendered. That state
 * arrives by two routes: a JavaScript probe evaluated in the web view, whose JSON result goes to
 * handleMASHEventResultFromCurrentBuyBoxSatus, and broadcast events handled in onReceive. Both
 * routes write the shared flags mIsBuyNowWebButtonVisible, mShouldBuyNowFabVisible and
 * mHasReceivedMashEvent, which onScrollChange reads. Touches on the button count as taps, which
 * click the page's buy-now element, or drags, which scroll the web view. The broadcast receiver is
 * registered in onAttachedToWindow and released in onDetachedFromWindow.
 */
package com.amazon.mShop.contextualActions.buyNow.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.buyNow.model.BuyNowFabConfig;
import com.amazon.mShop.contextualActions.buyNow.model.BuyNowFabModel;
import com.amazon.mShop.contextualActions.fabModels.FabBaseModel;
import com.amazon.mShop.contextualActions.bases.FabStateChangeListener;
import com.amazon.mShop.contextualActions.fabView.FabView;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.positionManager.FabPositionUpdater;
import com.amazon.mShop.contextualActions.positionManager.FabVisibilityChangeHandler;
import com.amazon.mShop.contextualActions.positionManager.StackedFabManagerService;
import com.amazon.mShop.contextualActions.positionManager.StackedFabPositionPresenter;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buy Now fab presenter which listen to buy box element changes to dynamically show and hide fab on the screen
 */
public class BuyNowFabPresenter extends BroadcastReceiver implements FABPresenterContract.FabPresenter, OnScrollChangeListenerCompat, FabStateChangeListener<BuyNowFabModel>, StackedFabPositionPresenter {
    private static String TAG = BuyNowFabPresenter.class.getName();
    private BuyNowFabModel mFabModel;
    private MShopWebView mWebView;
    private Context mContext;
    private FabView mFabView;
    private FabContainerViewGroup mFabContainer;
    /**
     * Vertical distance, in MotionEvent Y units, that a finger must move from mTouchPoint before a
     * touch is treated as a scroll rather than a tap.
     */
    private static float TAP_OR_SCROLL_THRESHOLD = 5.0f;
    /**
     * Last Y position of the current touch; set on ACTION_DOWN, advanced on every scrolling move
     * and set back to 0 on ACTION_UP or ACTION_CANCEL.
     */
    float mTouchPoint;
    boolean mIsScrolling;
    /**
     * Guards logImpressionMetrics so that impression ref markers are logged at most once between
     * calls to reset.
     */
    boolean mImpressionHasTriggeredOnCurrentAsin;
    boolean mIsBuyNowWebButtonVisible;
    boolean mShouldBuyNowFabVisible;
    /**
     * Stays false until a probe result or a buy box broadcast has been handled; while it is false,
     * onScrollChange sends the probe again instead of changing visibility.
     */
    boolean mHasReceivedMashEvent;
    /**
     * Substituted for the %s in mCheckBuyNowStatusScript; updated from the widgetID field of buy
     * box broadcasts or restored from the per-URL cache.
     */
    String mWidgetId = "";
    private StackedFabManagerService mStackedFabManagerService;
    private FabVisibilityChangeHandler mFabVisibilityChangeHandler;

    /**
     * Maps a page URL to the last buy box broadcast detail received on it, so
     * setWebViewAndForwardNavigation can restore that page's widgetID when the web view changes.
     */
    HashMap<String, JSONObject> mCustomAttributeAndWidetIdHashMap = new HashMap<String, JSONObject>();

    public BuyNowFabPresenter(Context context, MShopWebView webView, FabContainerViewGroup fabContainerViewGroup, StackedFabManagerService stackedFabManagerService) {
        mContext = context;
        mWebView = webView;
        mFabContainer = fabContainerViewGroup;
        // Clears the visibility and impression flags before any event can read them.
        reset();
        registerMarketplaceSwitchListener();
        mStackedFabManagerService = stackedFabManagerService;
    }

    /**
     * Does nothing when the Localization service is unavailable; otherwise the FabView config is
     * reapplied only after a switch completes, not while it is in progress.
     */
    public void registerMarketplaceSwitchListener() {
        Localization localization = ShopKitProvider.getService(Localization.class);
        if (localization != null) {
            localization.registerMarketplaceSwitchListener(new MarketplaceSwitchListener() {
                @Override
                public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, Intent intent) {
                    //Do nothing
                }

                @Override
                public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, Intent intent) {
                    //Update the fab config
                    setFabConfig();
                }
            });
        }
    }

    /**
     * Attaches this presenter to a non-null model, then pushes the model's config to the FabView
     * if one has been created.
     */
    public void setFabModel(BuyNowFabModel model) {
        mFabModel = model;
        if (mFabModel != null) {
            mFabModel.attach(this);
        }
        setFabConfig();
    }

    /**
     * mFabModel is dereferenced without a check whenever a FabView exists, so the model must be
     * set before the view is created or the marketplace listener fires.
     */
    public void setFabConfig() {
        FabView fabView = getFabView();
        if (fabView != null) {
            fabView.updateConfig(mFabModel.getFabConfig());
        }
    }

    /**
     * Always returns false, so the touch is not consumed and the view's own touch handling still
     * runs after this listener.
     */
    public View.OnTouchListener getFabTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mTouchPoint = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            handleTouchMoveEventOnFab(event.getY());
                            break;
                        }
                        // Example: a down at y=100 followed by a move to y=103 differs by 3, which
                        // is within the threshold, so ACTION_UP counts as a tap and triggers
                        // viewClicked; a move to y=108 differs by 8 and starts a scroll, so no
                        // click happens.
                        case MotionEvent.ACTION_UP:
                            if (!mIsScrolling) {
                                viewClicked();
                            }
                            //reset scroll params after touch up event
                            mIsScrolling = false;
                            mTouchPoint = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mIsScrolling = false;
                            mTouchPoint = 0;
                            break;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Once mIsScrolling is set, every later move scrolls, even one below the threshold. Moving
     * mTouchPoint forward makes each step scroll only by the new delta: from 100 to 108 calls
     * scrollBy(0, -8), so the page follows the finger.
     */
    public void handleTouchMoveEventOnFab(float touchEventY) {
        if (Math.abs(mTouchPoint - touchEventY) > TAP_OR_SCROLL_THRESHOLD || mIsScrolling) {
            if (getWebView() != null) {
                getWebView().scrollBy(0, (int) (mTouchPoint - touchEventY));
            }
            mTouchPoint = touchEventY;
            mIsScrolling = true;
        }
    }

    /**
     * The fixed id is what attachFabView checks to avoid adding a second button to the container.
     */
    public void prepareViewForFab() {
        mFabView = createFabView();
        mFabView.setOnTouchListener(getFabTouchListener());
        mFabView.setId(R.id.contextual_actions_buy_now_button);
    }

    public void viewClicked() {
        executeBuyNow();
    }

    FabView createFabView() {
        return new FabView(mContext, this);
    }

    FabView getFabView() {
        return mFabView;
    }

    BuyNowFabModel getFabModel() {
        return mFabModel;
    }

    MShopWebView getWebView() {
        return mWebView;
    }

    public FabContainerViewGroup getFabContainer() {
        return mFabContainer;
    }

    /**
     * Sets a new {@link FabContainerViewGroup} and removes the current FabView.
     */
    public void setFabContainer(FabContainerViewGroup fabContainer) {
        // Detaches the button from the old container; the new container receives a button only on
        // a later attachFabView call.
        this.mFabContainer.removeView(mFabView);
        this.mFabContainer = fabContainer;
    }

    /**
     * Attaches FabView to a viewGroup.
     */
    public void attachFabView() {
        // A new FabView is created and added only when the container does not already hold a view
        // with the Buy Now id.
        if (!mFabContainer.isFabAlreadyAttached(R.id.contextual_actions_buy_now_button)) {
            prepareViewForFab();
            mFabContainer.addView(getFabView());
        }
    }

    /**
     * On a different web view, the scroll listener moves from the old view to the new one, and a
     * cached widgetID for the new URL is restored. In every case state is reset, the button is
     * hidden without animation, and a fresh probe is sent.
     */
    public void setWebViewAndForwardNavigation(MShopWebView webView, boolean showFabOnUrl) {
        if (webView != mWebView) {
            if (mWebView != null) {
                mWebView.removeOnScrollChangeListenerCompat(this);
            }
            webView.setOnScrollChangeListenerCompat(this);
            mWebView = webView;
            if (!TextUtils.isEmpty(mWebView.getUrl()) && null != mCustomAttributeAndWidetIdHashMap.get(mWebView.getUrl())) {
                JSONObject customAttributeJson = mCustomAttributeAndWidetIdHashMap.get(mWebView.getUrl());
                try {
                    // On a JSONException the previous mWidgetId is kept.
                    mWidgetId = customAttributeJson.getString("widgetID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        reset();
        FabView fabView = getFabView();
        if (fabView != null) {
            fabView.updateVisibility(false, false);
        }
        sendMASHEventToUpdateCurrentBuyBoxSatus();
    }

    /**
     * Looks up the add-to-cart and buy-now buttons and the widget, by cel_widget_id attribute or
     * else by element id. A button is active when its offsetParent is non-null. The buy box counts
     * as on screen while the widget's top (its bottom when the id is "buybox") is below
     * window.scrollY. Example: scrollY 1200, "buybox" top 900 and height 400 gives 1300 > 1200, so
     * it is still on screen. A missing widget reports the buy box on screen and both buttons
     * inactive.
     */
    String mCheckBuyNowStatusScript =
            "var statusChecker=function(e){var n=document.getElementById(\"add-to-cart-button\"),o=document.getElementById(\"buy-now-button\"),u=document.querySelector('[cel_widget_id=\"'+e+'\"]')||document.getElementById(e);if(void 0!==typeof u&&null!=u){var r=window.scrollY,i=u.offsetTop;return\"buybox\"==e&&(i+=u.offsetHeight),{isBuyboxOnScreen:i>r,isCartButtonActive:n&&null!=n.offsetParent,isBuyNowButtonActive:o&&null!=o.offsetParent}}return{isBuyboxOnScreen:!0,isCartButtonActive:!1,isBuyNowButtonActive:!1}};statusChecker('%s');";


    void sendMASHEventToUpdateCurrentBuyBoxSatus() {
        if (mWebView != null) {
            // evaluateJavascript hands the callback the JSON-serialized value of the script's last
            // expression, here the object returned by statusChecker.
            mWebView.evaluateJavascript(String.format(mCheckBuyNowStatusScript, mWidgetId), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    handleMASHEventResultFromCurrentBuyBoxSatus(s);
                }
            });
        }
    }

    /**
     * The button should be visible only when the page's buy-now button is active and the buy box
     * is off screen. Any exception, such as a missing key or a result that is not an object, is
     * caught before mHasReceivedMashEvent is set, so the next scroll sends the probe again.
     */
    public void handleMASHEventResultFromCurrentBuyBoxSatus(String result) {
        try {
            JSONObject isBuyBoxOrBuyNowOnScreenJson = new JSONObject(result);
            mIsBuyNowWebButtonVisible = isBuyBoxOrBuyNowOnScreenJson.getBoolean("isBuyNowButtonActive");
            mShouldBuyNowFabVisible = !isBuyBoxOrBuyNowOnScreenJson.getBoolean("isBuyboxOnScreen");
            boolean isVisible = mIsBuyNowWebButtonVisible && mShouldBuyNowFabVisible;

            FabView fabView = getFabView();
            //check if WebView is scrolled all way up and dont show fab
            // scrollY is 0 means we are at the top of the page
            boolean hideFab = false;
            //check if action bar is enabled and dont consider hideFab in that case
            if (mWebView != null && null != fabView && !ContextualActionsWeblabUtil.isActionBarEnabled()) {
                // When the action bar is disabled, a true result from shouldHideFab overrides the
                // probe result, and no impression is logged.
                hideFab = ContextualActionsUtil.shouldHideFab(mContext, mWebView, mWebView.getScrollY());
            }
            if (hideFab) {
                updateVisibilityWithSlideUpAndDownAnimation(false, fabView);
                mHasReceivedMashEvent = true;
                return;
            }

            if (fabView != null) {
                updateVisibilityWithSlideUpAndDownAnimation(isVisible, fabView);
            }

            // An impression is logged whenever the probe says the button should show, even if no
            // FabView exists yet.
            if (isVisible) {
                logImpressionMetrics();
            }
            mHasReceivedMashEvent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mWidgetId and the per-URL cache are deliberately left intact; only the per-page visibility
     * and impression flags are cleared.
     */
    public void reset() {
        //Reset impression state on url change
        mImpressionHasTriggeredOnCurrentAsin = false;
        //Clear state to look for buy now button
        mIsBuyNowWebButtonVisible = false;
        mShouldBuyNowFabVisible = false;
        mHasReceivedMashEvent = false;
    }

    /**
     * Drops the web view reference and its scroll listener so later scroll and probe calls do
     * nothing, then hides the button immediately.
     */
    public void onNonWebViewNavigation() {
        //Release the webview reference
        if (mWebView != null) {
            mWebView.removeOnScrollChangeListenerCompat(this);
            mWebView = null;
        }
        reset();
        FabView fabView = getFabView();
        if (fabView != null) {
            fabView.updateVisibility(false, false);
        }
    }

    /**
     * Paired with onDetachedFromWindow, which detaches the model and unregisters the same
     * receiver; this keeps broadcasts from reaching a button that is off screen.
     */
    @Override
    public void onAttachedToWindow() {
        FabBaseModel model = getFabModel();
        if (model != null) {
            model.attach(this);
        }
        // Register Mash event broadcast
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(this, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        FabBaseModel model = getFabModel();
        if (model != null) {
            model.detach(this);
        }
        //Unregister Mash event broadcast
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        }
    }

    @Override
    public void onChange(BuyNowFabModel model) {
        // do nothing, the onScroll handles the show/hide change
    }

    @Override
    public void onViewClicked() {
        // Not used
    }

    /**
     * The page's buy-now element is clicked if it exists and the script's true/false result is
     * ignored, so tap metrics are logged whenever the URL is non-null, whether or not the click
     * happened.
     */
    private void executeBuyNow() {
        if (mWebView != null && mWebView.getUrl() != null) {
            String js =
                    "var elem = document.getElementById(\"buy-now-button\");\n"
                    + "  if(elem) {\n"
                    + "       elem.click();\n"
                    + "       true;\n"
                    + "   } else {\n"
                    + "       false;\n"
                    + "   }";
            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) { }
            });
            // log the tap metrics
            logTapMetrics();
        }
    }

    /**
     * Only View.GONE is handled: the button is forced hidden and the stacked handler is told.
     * Other visibility values leave the button as it is.
     */
    @Override
    public void onVisibilityChanged(View view, int visibility) {
        if (visibility == View.GONE && getFabView() != null) {
            // force hide the fab when the view is gone
            getFabView().setVisibility(visibility);
            updateStackedVisibilityChangeHandler(false);
        }
    }


    /**
     * Checks run in order: the helper's hide rule (only for the tracked web view and when the
     * action bar is disabled), then top of page (scrollY 0 hides without animation), then a
     * missing probe result (send the probe and wait), and finally the cached flags.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        MShopWebView webView = getWebView();
        FabView fabView = getFabView();
        if (fabView == null) {
            // fabview is not initialised
            return;
        }
        //check if WebView is scrolled all way up and don't show Fab
        // scrollY is 0 means we are at the top of the page
        boolean hideFab = false;
        if (v instanceof MShopWebView && v.equals(webView)) {
            //check if action bar is enabled and dont consider hideFab in that case
            if (!ContextualActionsWeblabUtil.isActionBarEnabled()) {
                hideFab = ContextualActionsUtil.shouldHideFab(mContext, (MShopWebView) v, scrollY);
            }
        }
        if (hideFab) {
            updateVisibilityWithSlideUpAndDownAnimation(false, fabView);
            return;
        }

        if (scrollY == 0) {
            fabView.updateVisibility(false, false);
            return;
        }
        //check if receives Mash event, if not sent mash event and will wait for it arrives back
        if (!mHasReceivedMashEvent) {
            sendMASHEventToUpdateCurrentBuyBoxSatus();
            return;
        }
        // True only when both flags are true.
        boolean isVisible = !(!mIsBuyNowWebButtonVisible || !mShouldBuyNowFabVisible);
        updateVisibilityWithSlideUpAndDownAnimation(isVisible, fabView);
    }

    /**
     * The depth marker is a format string; String.format fills it with the depth from
     * computeScrollDepth, and only when the page reports a positive content height.
     */
    public void logTapMetrics() {
        // log the tap metrics
        BuyNowFabModel model = getFabModel();
        if (model != null && model.getFabConfig() != null) {
            String tapRefMarker = model.getFabConfig().getTapRefMarker();
            if (!TextUtils.isEmpty(tapRefMarker)) {
                ContextualActionsMetricsLogger.getInstance().logRefMarker(tapRefMarker, true);
            }

            // log the tap depth metrics
            if (mWebView != null && mWebView.getContentHeight() > 0) {
                String tapDepthRefMarker = model.getFabConfig().getTapDepthRefMarker();
                if (!TextUtils.isEmpty(tapDepthRefMarker)) {
                    int scrollDepth = ContextualActionsUtil.computeScrollDepth(mContext, mWebView.getContentHeight(), mWebView.getScrollY());
                    ContextualActionsMetricsLogger.getInstance().logRefMarker(String.format(tapDepthRefMarker, scrollDepth), true);
                }
            }
        }
    }

    /**
     * Logs the plain impression marker and the depth-formatted one in the same way as
     * logTapMetrics, but only on the first visible state since the last reset.
     */
    public void logImpressionMetrics() {
        // log the impression metrics
        BuyNowFabModel model = getFabModel();
        // only once trigger one impression per asin.
        if (!mImpressionHasTriggeredOnCurrentAsin && model != null && model.getFabConfig() != null) {
            String impressionRefMarker = model.getFabConfig().getImpressionRefMarker();
            if (!TextUtils.isEmpty(impressionRefMarker)) {
                ContextualActionsMetricsLogger.getInstance().logRefMarker(impressionRefMarker, true);
            }

            // log the impression depth metrics
            if (mWebView != null && mWebView.getContentHeight() > 0) {
                String impressionDepthRefMarker = model.getFabConfig().getImpressionDepthRefMarker();
                if (!TextUtils.isEmpty(impressionDepthRefMarker)) {
                    int scrollDepth = ContextualActionsUtil.computeScrollDepth(mContext, mWebView.getContentHeight(), mWebView.getScrollY());
                    ContextualActionsMetricsLogger.getInstance().logRefMarker(String.format(impressionDepthRefMarker, scrollDepth), true);
                }
            }
            // Mark the current ASIN has trigger metrics
            mImpressionHasTriggeredOnCurrentAsin = true;
        }
    }

    /**
     * Handles two broadcast types. "appx:axf:buybox.availability" caches its detail for the
     * current URL, updates the flags and widget id, and applies visibility. "appOverlays.Show"
     * sends a fresh probe when the action bar is disabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("appx:axf:buybox.availability".equals(type) && mFabView != null) {
            String detailString = intent.getStringExtra("detail");
            if (!TextUtils.isEmpty(detailString) && mFabView != null) {
                try {
                    JSONObject detailJson = new JSONObject(detailString);
                    if (getWebView() != null && !TextUtils.isEmpty(getWebView().getUrl())) {
                        mCustomAttributeAndWidetIdHashMap.put(getWebView().getUrl(), detailJson);
                    }
                    // A missing key throws before the later assignments, leaving earlier flags as
                    // they were; mHasReceivedMashEvent is still set after the catch.
                    boolean isBuyboxOnScreen = detailJson.getBoolean("isBuyboxOnScreen");
                    boolean isBuyNowButtonActive = detailJson.getBoolean("isBuyNowButtonActive");
                    mWidgetId = detailJson.getString("widgetID");
                    mShouldBuyNowFabVisible = !isBuyboxOnScreen;
                    mIsBuyNowWebButtonVisible = isBuyNowButtonActive;
                    // Check if you should show the Fab based on Custom Attributes
                    boolean shouldShowFab = isBuyNowButtonActive && !isBuyboxOnScreen;
                    if (shouldShowFab) {
                        logImpressionMetrics();
                    }
                    boolean isVisible = shouldShowFab;
                    updateVisibilityWithSlideUpAndDownAnimation(isVisible, mFabView);

                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse MASH payload JSON");
                }
                // Set for any non-empty detail, even one that failed to parse, so onScrollChange
                // uses the cached flags instead of probing again.
                mHasReceivedMashEvent = true;
            }
        }
        if ("appOverlays.Show".equals(type) && !ContextualActionsWeblabUtil.isActionBarEnabled()) {
            // send MASH event to get update about current buy box on page open
            sendMASHEventToUpdateCurrentBuyBoxSatus();
        }
    }

    @Override
    public void subscribeForVisibilityChangedUpdates(FabVisibilityChangeHandler fabVisibilityHandler) {
        mFabVisibilityChangeHandler = fabVisibilityHandler;
    }

    @Override
    public FabPositionUpdater getFabPositionUpdater() {
        // The returned updater adds the bottom margin offset to the model's config and pushes it
        // to the FabView, so both the model and the view must already exist when it is called.
        return bottomMarginOffset -> {
            FabView fabView = getFabView();
            BuyNowFabConfig config = getFabModel().getFabConfig();
            config.updateBottomMarginOffset(bottomMarginOffset);
            fabView.updateConfig(config);
        };
    }

    /**
     * With the action bar enabled, visibility changes at once and is broadcast to the page.
     * Otherwise the slide animation runs and the stacked-button handler is notified.
     */
    private void updateVisibilityWithSlideUpAndDownAnimation(boolean isVisible, FabView fabView){
        //With the action bar enabled the fab is shown without the slide animation
        //and the visibility is sent as a MASH event
        if(ContextualActionsWeblabUtil.isActionBarEnabled()){
            fabView.updateVisibility(isVisible);
            sendMashEventToNotifyBuyNowVisibility(isVisible);
        }else{
            fabView.updateVisibilityWithSlideUpAndDownAnimation(isVisible);
            updateStackedVisibilityChangeHandler(isVisible);
        }
    }

    /**
     * Sends {"visibility": isBuyNowFabVisible} under "appx:axf:buynow.visibility" through the web
     * view's activity; nothing is sent without a web view.
     */
    public void sendMashEventToNotifyBuyNowVisibility(boolean isBuyNowFabVisible) {
        if(getWebView() != null) {
            JSONObject payloadDetails = new JSONObject();
            try {
                payloadDetails.put("visibility", isBuyNowFabVisible);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject payload = payloadDetails;
            MASHEventPlugin.sendMASHEventBroadcast("appx:axf:buynow.visibility", payload, getWebView().getActivity());
        }
    }

    /**
     * Does nothing until subscribeForVisibilityChangedUpdates has supplied a handler.
     */
    private void updateStackedVisibilityChangeHandler(boolean isVisible){
        if(mFabVisibilityChangeHandler != null) {
            mFabVisibilityChangeHandler.onFabVisibilityChanged(isVisible);
        }
    }
}
