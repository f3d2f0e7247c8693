package com.amazon.mShop.contextualActions.addToCartFab.presenter;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.addToCartFab.model.AddToCartFabModel;
import com.amazon.mShop.contextualActions.contextualRemoteConfig.FabHtmlElementIdRemoteConfigProvider;
import com.amazon.mShop.contextualActions.fabModels.FabNavigationHandler;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.positionManager.StackedFabFeatureManager;
import com.amazon.mShop.contextualActions.positionManager.StackedFabIdentifiers;
import com.amazon.mShop.contextualActions.positionManager.StackedFabManagerService;
import com.amazon.mShop.contextualActions.positionManager.StackedFabOrder;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FABConstants;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.web.MShopWebView;

import javax.annotation.Nonnull;

import org.apache.cordova.CordovaWebView;

/**
 * Manager for controlling modifications for the AddToCart Fab.
 */

public class AddToCartFabFeatureManager  extends StackedFabFeatureManager implements FabNavigationHandler {

    /**
     * One shared manager keeps the presenter across navigations. The presenter is built on the
     * first detail-page forward navigation that passes the weblab gate and is reused after that.
     */
    private static final AddToCartFabFeatureManager DEFAULT_INSTANCE = new AddToCartFabFeatureManager();
    private AddToCartFabPresenter mAddToCartFabPresenter;
    private AddToCartFabModel mFabModel;
    private MShopWebView mWebView;

    public static AddToCartFabFeatureManager getInstance() {
        return DEFAULT_INSTANCE;
    }

    AddToCartFabPresenter getAddToCartFabPresenter() {
        return mAddToCartFabPresenter;
    }
    AddToCartFabModel createFabModel() {
        return new AddToCartFabModel();
    }

    MShopWebView getWebView() {
        return mWebView;
    }

    /**
     * The gate passes for both the "C" and "T1" treatments, so only other treatments, or none,
     * turn the fab off. Reading the treatment also triggers the weblab.
     */
    boolean isAddToCartFabEnabledByCXIGatingWeblab() {
        String addToCartCXIGatingTreatment = ContextualActionsWeblabUtil.getTreatmentAndTrigger(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_ATC_CXI);
        return "C".equals(addToCartCXIGatingTreatment) ||
                "T1".equals(addToCartCXIGatingTreatment);
    }

    @Override
    public void onForwardNavigation(@Nonnull MShopWebView webView, FabContainerViewGroup fabContainer) {
        Context context = webView.getContext();
        // Check if the context is null or it's not a detail page
        if (context == null || !ContextualActionsUtil.isDetailPage(webView.getUrl())) {
            // Handling on the case of non detail page
            handleNonDetailPageNavigation();
            return;
        }
        // The web view is stored before the weblab check, so it is recorded as the host even when
        // the gate turns the fab off. A non-detail page never reaches this line.
        mWebView = webView;
        if (!isAddToCartFabEnabledByCXIGatingWeblab()) {
            // With the gate off, the presenter is only detached from the container's appearance
            // events and nothing else is set up.
            fabContainer.getAppearanceCoordinator().removeListener(mAddToCartFabPresenter);
            return;
        }
        AddToCartFabPresenter AddToCartFabPresenter= getAddToCartFabPresenter();
        // If null, this is first page load. Construct the presenter.
        if (AddToCartFabPresenter == null) {
            // Each forward navigation to a detail page gets a new model, on both the first-load
            // and reuse paths.
            mFabModel = createFabModel();
            StackedFabManagerService fabManagerService = getStackedFabPositionManager();
            mAddToCartFabPresenter = new AddToCartFabPresenter( context, webView, fabContainer,
                    fabManagerService);
            mAddToCartFabPresenter.attachFabView();
            mAddToCartFabPresenter.setFabModel(mFabModel);
            webView.setOnScrollChangeListenerCompat(mAddToCartFabPresenter);
            fabContainer.getAppearanceCoordinator().addListener(mAddToCartFabPresenter);
            // Registers the fab in the stacked layout under AddToCartAndBuyItNowFAB and AddToCart,
            // with 44 passed as given and the shared fab margin.
            setupFabStacking(mAddToCartFabPresenter, StackedFabOrder.AddToCartAndBuyItNowFAB,
                    StackedFabIdentifiers.AddToCart, 44,
                    FABConstants.getFabMargin());

            //  Fetch remote configs for the FAB HTML element ids
            FabHtmlElementIdRemoteConfigProvider.getInstance().fetchRemoteConfigForFabs();
        } else {
            // On the reuse path the model is replaced first. The container is then swapped if a
            // different one was handed in, and only after that is the view reattached and
            // configured, so attachFabView uses the current container.
            mFabModel = createFabModel();
            mAddToCartFabPresenter.setFabModel(mFabModel);
            resetFabContainerOnNavigation(fabContainer);
            mAddToCartFabPresenter.attachFabView();
            mAddToCartFabPresenter.setFabConfig();

            // True marks a forward navigation; onBackNavigation passes false.
            AddToCartFabPresenter.setWebViewAndForwardNavigation(webView, true);
        }
    }

    /**
     * Moves the presenter and its appearance listener to the new container only when the instance
     * differs. Repeat navigations within one container therefore do not add the listener again.
     * Nothing happens before a presenter exists.
     */
    private void resetFabContainerOnNavigation(FabContainerViewGroup fabContainer) {
        AddToCartFabPresenter presenter = getAddToCartFabPresenter();
        if (presenter != null) {
            FabContainerViewGroup oldFabContainer = presenter.getFabContainer();
            if (!fabContainer.equals(oldFabContainer)) {
                presenter.setFabContainer(fabContainer);
                oldFabContainer.getAppearanceCoordinator().removeListener(presenter);
                fabContainer.getAppearanceCoordinator().addListener(presenter);
            }
        }
    }

    /**
     * Back navigation never creates a presenter. It only revives one left by an earlier forward
     * navigation and falls back to non-detail handling when there is none or the gate is off.
     */
    @Override
    public void onBackNavigation(@Nonnull MShopWebView webView, FabContainerViewGroup fabContainer) {
        // Check if webview is null or it's not a detail page
        if (webView == null || !ContextualActionsUtil.isDetailPage(webView.getUrl())) {
            // Handling on the case of non detail page
            handleNonDetailPageNavigation();
            return;
        }

        // If the user is navigating back inside the webview, check if there's been
        // an existing add to cart presenter from nav forward. If so, keep it.
        if (getAddToCartFabPresenter() != null && isAddToCartFabEnabledByCXIGatingWeblab()) {
            mWebView = webView;
            resetFabContainerOnNavigation(fabContainer);
            getAddToCartFabPresenter().attachFabView();
            getAddToCartFabPresenter().setFabConfig();
            getAddToCartFabPresenter().setWebViewAndForwardNavigation(webView, false);
        } else {
            handleNonDetailPageNavigation();
        }
    }

    @Override
    public void handleNonWebViewNavigation() {
        handleNonDetailPageNavigation();
    }

    /**
     * Clearing the web view makes toggleFabViewVisibility and isAtcVisible ignore every caller
     * until a detail page is hosted again.
     */
    void handleNonDetailPageNavigation() {
        // Remove the reference to the webView
        mWebView = null;
        AddToCartFabPresenter AddToCartFabPresenter = getAddToCartFabPresenter();
        // Let an existing presenter handle the navigation away from the detail page
        if (AddToCartFabPresenter != null) {
            AddToCartFabPresenter.onNonWebViewNavigation();
        }
    }

    /**
     *  Show/Hide Add To Cart Fab view
     */
    public void toggleFabViewVisibility(boolean isVisible, CordovaWebView cordovaWebView) {
        final AddToCartFabPresenter addToCartFabPresenter = getAddToCartFabPresenter();
        // Only toggle when there is a presenter and the call comes from the web view hosting the fab
        if (addToCartFabPresenter == null || getWebView() == null|| getWebView().getCordovaWebView() != cordovaWebView) {
            return;
        }

        addToCartFabPresenter.toggleFabViewVisibility(isVisible);
    }

    /**
     * Checks whether the call comes from the web view hosting the Add To Cart fab and
     * whether that fab is present and visible.
     */
    public boolean isAtcVisible(CordovaWebView webView) {
        final AddToCartFabPresenter addToCartFabPresenter = getAddToCartFabPresenter();
        //If addToCartFabPresenter is null, or getFabView is null
        //or webView is null or visibility is not visible return false
        if (addToCartFabPresenter == null || addToCartFabPresenter.getFabView() == null
                || getWebView() == null || getWebView().getCordovaWebView() != webView
                || addToCartFabPresenter.getFabView().getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * Getter for the AddToCartFabNavigationHandler
     */
    public FabNavigationHandler getAddToCartFabNavigationHandler(){
        // The manager itself is the navigation handler.
        return this;
    }
}
