/*
 * Drives the Add to Cart fab over a web page. The presenter listens to the web view's scrolls and
 * runs a status script in the page on each one. From the answer it slides the fab in or out and
 * tells the stacked-fab handler. A tap runs a click script on the page's button and logs ref
 * markers, and the impression marker is logged once per page until reset clears the flags.
 * Navigation calls move the scroll listener between web views and reset state, and the model
 * pushes config changes that are reapplied to the FabView.
 */
package com.amazon.mShop.contextualActions.addToCartFab.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.addToCartFab.model.AddToCartFabConfig;
import com.amazon.mShop.contextualActions.addToCartFab.model.AddToCartFabModel;
import com.amazon.mShop.contextualActions.bases.FabStateChangeListener;
import com.amazon.mShop.contextualActions.contextualRemoteConfig.FabHtmlElementIdRemoteConfigProvider;
import com.amazon.mShop.contextualActions.fabView.FabView;
import com.amazon.mShop.contextualActions.positionManager.FabPositionUpdater;
import com.amazon.mShop.contextualActions.positionManager.FabVisibilityChangeHandler;
import com.amazon.mShop.contextualActions.positionManager.StackedFabManagerService;
import com.amazon.mShop.contextualActions.positionManager.StackedFabPositionPresenter;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mShop.web.MShopWebView;

import org.json.JSONObject;

/**
 * Add to Cart fab presenter: shows the fab once the page's buy box has been scrolled past while
 * its add to cart button is active, and a tap clicks that button. The page's elements are the
 * ones the remote config names.
 */
public class AddToCartFabPresenter implements FABPresenterContract.FabPresenter, OnScrollChangeListenerCompat,
        FabStateChangeListener<AddToCartFabModel>, StackedFabPositionPresenter {
    private AddToCartFabModel mFabModel;
    private MShopWebView mWebView;
    private final Context mContext;
    private FabView mFabView;
    private FabContainerViewGroup mFabContainer;
    private final StackedFabManagerService mStackedFabManagerService;
    private FabVisibilityChangeHandler mFabVisibilityChangeHandler;
    /**
     * Set by the first impression log and cleared by reset, so impression markers are logged at
     * most once between navigations.
     */
    boolean mImpressionHasTriggeredOnCurrentAsin;
    boolean mHasReceivedPageStatus;
    /**
     * The page's last verdict: the cart button is active and the buy box has been scrolled above
     * the viewport.
     */
    boolean mShouldAddToCartFabVisible;

    /**
     * Run in the page with the add to cart button's and the buy box's selectors: whether the buy
     * box's bottom edge is still below the top of the viewport and whether the button is rendered.
     * Without a buy box the fab stays hidden.
     */
    static final String CHECK_STATUS_SCRIPT = "(function(a,b){function q(s){try{return document.getElementById(s)||document.querySelector(s);}catch(e){return null;}}"
            + "var c=q(a),x=q(b);if(x==null){return {isBuyboxOnScreen:true,isCartButtonActive:false};}"
            + "return {isBuyboxOnScreen:x.offsetTop+x.offsetHeight>window.scrollY,isCartButtonActive:c!=null&&c.offsetParent!=null};})(%s,%s);";

    /**
     * Looks the button up by id, then as a CSS selector, swallowing a selector error. It clicks
     * the button and returns whether an element was found.
     */
    static final String CLICK_SCRIPT = "(function(a){var c=document.getElementById(a);try{c=c||document.querySelector(a);}catch(e){}"
            + "if(c){c.click();return true;}return false;})(%s);";

    public AddToCartFabPresenter(Context context, MShopWebView webView, FabContainerViewGroup fabContainerViewGroup,
                                 StackedFabManagerService stackedFabManagerService) {
        mContext = context;
        mWebView = webView;
        mFabContainer = fabContainerViewGroup;
        mStackedFabManagerService = stackedFabManagerService;
        // Starts with every per-page flag cleared; no fab view exists until attachFabView runs.
        reset();
    }

    public void setFabModel(AddToCartFabModel model) {
        mFabModel = model;
        if (mFabModel != null) {
            // Attaching makes config changes come back through onChange.
            mFabModel.attach(this);
        }
        // Applies the config at once when a FabView exists; with none, nothing happens until
        // setFabConfig is called again.
        setFabConfig();
    }

    public void setFabConfig() {
        FabView fabView = getFabView();
        if (fabView != null && mFabModel != null) {
            fabView.updateConfig(mFabModel.getFabConfig());
        }
    }

    FabView getFabView() {
        return mFabView;
    }

    public FabContainerViewGroup getFabContainer() {
        return mFabContainer;
    }

    /**
     * Sets a new {@link FabContainerViewGroup} and removes the current FabView from the old one.
     */
    public void setFabContainer(FabContainerViewGroup fabContainer) {
        if (mFabView != null) {
            // mFabView still points at the removed view; the new container gets a fab only when
            // attachFabView runs.
            mFabContainer.removeView(mFabView);
        }
        mFabContainer = fabContainer;
    }

    /**
     * Adds the fab to the container unless one with its id is there.
     */
    public void attachFabView() {
        // Checking by id keeps a second fab out of a container that already shows one; in that
        // case mFabView keeps its old value.
        if (!mFabContainer.isFabAlreadyAttached(R.id.contextual_actions_add_to_cart_button)) {
            mFabView = new FabView(mContext, this);
            mFabView.setId(R.id.contextual_actions_add_to_cart_button);
            mFabContainer.addView(mFabView);
        }
    }

    /**
     * Moves the scroll listener to the given web view, hides the fab and asks the page for its state.
     */
    public void setWebViewAndForwardNavigation(MShopWebView webView, boolean isForwardNavigation) {
        // The listener moves only when the web view changes, so repeated calls for the same view
        // do not register it twice.
        if (webView != mWebView) {
            if (mWebView != null) {
                mWebView.removeOnScrollChangeListenerCompat(this);
            }
            // webView must not be null here, as it is dereferenced unconditionally.
            webView.setOnScrollChangeListenerCompat(this);
            mWebView = webView;
        }
        // Each navigation is a new page: the flags clear, the fab hides and the page is asked
        // afresh whether it should show.
        reset();
        updateVisibility(false);
        requestPageStatus();
    }

    public void onNonWebViewNavigation() {
        if (mWebView != null) {
            mWebView.removeOnScrollChangeListenerCompat(this);
            mWebView = null;
        }
        // Without a web view there is nothing to query, so the fab stays hidden until the next web
        // view navigation.
        reset();
        updateVisibility(false);
    }

    void reset() {
        mImpressionHasTriggeredOnCurrentAsin = false;
        mHasReceivedPageStatus = false;
        mShouldAddToCartFabVisible = false;
    }

    /**
     * Shows or hides the fab at the page's request.
     */
    public void toggleFabViewVisibility(boolean isVisible) {
        // The impression is logged before the visibility change and only on show; hiding logs
        // nothing.
        if (isVisible) {
            logImpressionMetrics();
        }
        updateVisibility(isVisible);
    }

    void requestPageStatus() {
        // With no web view there is no query, and the fab keeps its current visibility.
        if (mWebView == null) {
            return;
        }
        FabHtmlElementIdRemoteConfigProvider elements = FabHtmlElementIdRemoteConfigProvider.getInstance();
        // JSONObject.quote turns each selector into a JavaScript string literal with its quotes
        // escaped, so a quote inside a selector stays inside the string argument.
        String script = String.format(CHECK_STATUS_SCRIPT, JSONObject.quote(elements.getAddToCartButton().queryIdentifier()),
                JSONObject.quote(elements.getBuyboxWidget().queryIdentifier()));
        // The answer arrives later on the callback as the JSON text of the script's return value.
        mWebView.evaluateJavascript(script, this::handlePageStatus);
    }

    /**
     * Reads the page state that the status script returns; a result that is no such object hides
     * the fab.
     */
    void handlePageStatus(String result) {
        JSONObject status;
        try {
            // An object result parses directly; anything else, such as the text null, throws and
            // falls back to an empty object.
            status = new JSONObject(result);
        } catch (Exception e) {
            status = new JSONObject();
        }
        // Worked cases: {isCartButtonActive:true, isBuyboxOnScreen:false} shows the fab. An empty
        // object gives false && !true, so the fab hides. A missing isBuyboxOnScreen defaults to
        // true, which keeps the fab hidden.
        mShouldAddToCartFabVisible = status.optBoolean("isCartButtonActive") && !status.optBoolean("isBuyboxOnScreen", true);
        mHasReceivedPageStatus = true;
        // The impression is logged before the fab slides in, and logImpressionMetrics skips
        // repeats on the same page.
        if (mShouldAddToCartFabVisible) {
            logImpressionMetrics();
        }
        updateVisibility(mShouldAddToCartFabVisible);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scrolls from any view but the current web view, or before a fab exists, are ignored.
        if (mFabView == null || v != mWebView) {
            return;
        }
        // At the very top the fab hides without asking the page. When the action bar is off, the
        // util's hide rule can also hide it.
        if (scrollY == 0 || (!ContextualActionsWeblabUtil.isActionBarEnabled() && ContextualActionsUtil.shouldHideFab(mContext, mWebView, scrollY))) {
            updateVisibility(false);
            return;
        }
        // Each scroll asks the page again, as the buy box moves in and out of view.
        requestPageStatus();
    }

    void updateVisibility(boolean isVisible) {
        // Before attachFabView there is no fab, so neither the animation nor the handler runs.
        if (mFabView == null) {
            return;
        }
        mFabView.updateVisibilityWithSlideUpAndDownAnimation(isVisible);
        if (mFabVisibilityChangeHandler != null) {
            mFabVisibilityChangeHandler.onFabVisibilityChanged(isVisible);
        }
    }

    @Override
    public void onViewClicked() {
        if (mWebView == null) {
            return;
        }
        String addToCart = FabHtmlElementIdRemoteConfigProvider.getInstance().getAddToCartButton().queryIdentifier();
        // The null callback discards whether the script found the button; tap markers are logged
        // either way.
        mWebView.evaluateJavascript(String.format(CLICK_SCRIPT, JSONObject.quote(addToCart)), null);
        AddToCartFabConfig config = mFabModel == null ? null : mFabModel.getFabConfig();
        if (config != null) {
            logRefMarkers(config.getTapRefMarker(), config.getTapDepthRefMarker());
        }
    }

    void logImpressionMetrics() {
        AddToCartFabConfig config = mFabModel == null ? null : mFabModel.getFabConfig();
        // Skips when this page is already logged or no config is loaded. The flag is set only
        // after logging, so a null config leaves a later try open.
        if (mImpressionHasTriggeredOnCurrentAsin || config == null) {
            return;
        }
        logRefMarkers(config.getImpressionRefMarker(), config.getImpressionDepthRefMarker());
        mImpressionHasTriggeredOnCurrentAsin = true;
    }

    /**
     * Logs the marker, and the depth marker formatted with the page's scroll depth.
     */
    private void logRefMarkers(String refMarker, String depthRefMarker) {
        if (!TextUtils.isEmpty(refMarker)) {
            ContextualActionsMetricsLogger.getInstance().logRefMarker(refMarker, true);
        }
        // Depth is computed only when the content height is above zero. The depth marker is a
        // format string whose placeholder takes the integer depth, so a marker ending in _%d with
        // depth 40 gives _40.
        if (mWebView != null && mWebView.getContentHeight() > 0 && !TextUtils.isEmpty(depthRefMarker)) {
            int scrollDepth = ContextualActionsUtil.computeScrollDepth(mContext, mWebView.getContentHeight(), mWebView.getScrollY());
            ContextualActionsMetricsLogger.getInstance().logRefMarker(String.format(depthRefMarker, scrollDepth), true);
        }
    }

    @Override
    public void onChange(AddToCartFabModel model) {
        // Any model change reapplies the whole config to the FabView.
        setFabConfig();
    }

    @Override
    public void onAttachedToWindow() {
        // Pairs with the detach below, so the model is detached from this presenter while the view
        // is out of a window.
        if (mFabModel != null) {
            mFabModel.attach(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mFabModel != null) {
            mFabModel.detach(this);
        }
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        // Only GONE is passed on to the fab; other visibility changes of the watched view leave
        // the fab and the handler alone.
        if (visibility == View.GONE && mFabView != null) {
            mFabView.setVisibility(visibility);
            if (mFabVisibilityChangeHandler != null) {
                mFabVisibilityChangeHandler.onFabVisibilityChanged(false);
            }
        }
    }

    @Override
    public void subscribeForVisibilityChangedUpdates(FabVisibilityChangeHandler fabVisibilityHandler) {
        // One handler is kept, and a later subscription replaces the earlier one.
        mFabVisibilityChangeHandler = fabVisibilityHandler;
    }

    @Override
    public FabPositionUpdater getFabPositionUpdater() {
        // The updater stores the offset in the model's config and, when a fab exists, reapplies
        // the config so the new bottom margin takes effect.
        return bottomMarginOffset -> {
            AddToCartFabConfig config = mFabModel.getFabConfig();
            config.updateBottomMarginOffset(bottomMarginOffset);
            if (mFabView != null) {
                mFabView.updateConfig(config);
            }
        };
    }
}
