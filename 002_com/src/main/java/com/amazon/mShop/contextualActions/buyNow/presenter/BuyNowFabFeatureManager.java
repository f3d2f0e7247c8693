/*
 * Decides on each web navigation whether to show a Buy Now floating action button on product
 * detail pages. It keeps one shared presenter and model for the singleton. Forward navigation
 * creates and wires the presenter the first time both treatment checks pass, and reuses it
 * afterwards. Back navigation only reuses a presenter that already exists. Any non-detail or
 * non-web-view navigation clears the stored web view and tells the presenter.
 */
package com.amazon.mShop.contextualActions.buyNow.presenter;

import android.content.Context;

import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.buyNow.model.BuyNowFabModel;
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

/**
 * BuyNowFabFeatureManager manages the BuyNowFabPresenter and Fab
 * creation. It implements the FabNavigationHandler interface,
 * which is used to manage actions related to forward/back web navigation to product
 * detail pages.
 */
public class BuyNowFabFeatureManager extends StackedFabFeatureManager implements FabNavigationHandler {
    /**
     * Created together with the presenter on the first qualifying forward navigation and reused
     * after that.
     */
    private BuyNowFabModel mFabModel;
    private BuyNowFabPresenter mBuyNowFabPresenter;

    /**
     * Holds the detail-page web view of the latest qualifying navigation, and is reset to null
     * when navigation leaves detail pages.
     */
    private MShopWebView mWebView;

    /**
     * Created eagerly, so every caller of getInstance shares the same presenter, model and web
     * view state.
     */
    private static final BuyNowFabFeatureManager DEFAULT_INSTANCE = new BuyNowFabFeatureManager();

    /**
     * Singleton instance of the BuyNowFabFeatureManager class.
     *
     * @return DEFAULT_INSTANCE
     */
    public static BuyNowFabFeatureManager getInstance() {
        return DEFAULT_INSTANCE;
    }

    BuyNowFabPresenter getBuyNowFabPresenter() {
        return mBuyNowFabPresenter;
    }

    BuyNowFabModel createFabModel() {
        return new BuyNowFabModel();
    }

    boolean isBuyNowFabFeatureEnabled() {
        // A null or unrecognised treatment matches neither literal, so it counts as enabled.
        String buyNowTreatment = ContextualActionsWeblabUtil.getTreatmentAndTrigger(R.id.APPX_ANDROID_BUYNOW_FAB_WEBLAB);
        // Enabled when the action-bar check passes or when the treatment is neither "C" nor "T1".
        // For example, "T2" gives true, while "C" gives true only if the action-bar check does.
        return ContextualActionsWeblabUtil.isBuyNowEnabledForActionBar() ||
                !("C".equals(buyNowTreatment)
                        || "T1".equals(buyNowTreatment));
    }

    boolean isBuyNowFabEnabledByCXIGatingWeblab() {
        String cxiTreatment = ContextualActionsWeblabUtil.getTreatmentAndTrigger(R.id.APPX_ANDROID_CONTEXTUAL_ACTIONS_ATC_CXI);
        // Returns the opposite kind of result from the method above: true only for "C" or "T1", so
        // null or any other treatment gives false.
        return "C".equals(cxiTreatment)
                || "T1".equals(cxiTreatment);
    }

    @Override
    public void onForwardNavigation(@Nonnull final MShopWebView webView, FabContainerViewGroup fabContainer) {
        Context context = webView.getContext();
        // A null context or a non-detail URL takes the same exit as a plain non-detail navigation.
        if (context == null || !ContextualActionsUtil.isDetailPage(webView.getUrl())) {
            handleNonDetailPageNavigation();
            return;
        }
        mWebView = webView;
        if (isBuyNowFabEnabledByCXIGatingWeblab() && isBuyNowFabFeatureEnabled()) {
            // The first pass creates the model and presenter. The presenter is registered as the
            // web view's scroll listener and as a listener of the container's appearance
            // coordinator, then added to the shared FAB stack with its order and identifier.
            if (getBuyNowFabPresenter() == null) {
                mFabModel = createFabModel();
                StackedFabManagerService stackedFabPositionManager = getStackedFabPositionManager();

                mBuyNowFabPresenter = new BuyNowFabPresenter(context, webView, fabContainer, stackedFabPositionManager);
                mBuyNowFabPresenter.attachFabView();
                mBuyNowFabPresenter.setFabModel(mFabModel);

                webView.setOnScrollChangeListenerCompat(mBuyNowFabPresenter);
                fabContainer.getAppearanceCoordinator().addListener(mBuyNowFabPresenter);
                setupFabStacking(mBuyNowFabPresenter, StackedFabOrder.AddToCartAndBuyItNowFAB,
                            StackedFabIdentifiers.BuyNow,
                            44,
                            FABConstants.getFabMargin());
            } else {
                // On later passes the presenter is reused. It is moved to the current container if
                // that has changed, re-attached, reconfigured, and given the new web view with the
                // forward flag set to true.
                resetFabContainerOnNavigation(fabContainer);
                mBuyNowFabPresenter.attachFabView();
                mBuyNowFabPresenter.setFabConfig();
                mBuyNowFabPresenter.setWebViewAndForwardNavigation(webView, true);
            }
        } else {
            // When a gate fails, the presenter is only unregistered from this container's
            // appearance coordinator and stays alive for later navigations.
            fabContainer.getAppearanceCoordinator().removeListener(mBuyNowFabPresenter);
        }
    }

    private void resetFabContainerOnNavigation(FabContainerViewGroup fabContainer) {
        BuyNowFabPresenter fabPresenter = getBuyNowFabPresenter();
        if (fabPresenter != null) {
            FabContainerViewGroup existingFabContainer = fabPresenter.getFabContainer();
            // The listener moves to the new container only when the containers differ, so the old
            // coordinator stops notifying the presenter.
            if (!fabContainer.equals(existingFabContainer)) {
                fabPresenter.setFabContainer(fabContainer);
                existingFabContainer.getAppearanceCoordinator().removeListener(fabPresenter);
                fabContainer.getAppearanceCoordinator().addListener(fabPresenter);
            }
        }
    }

    @Override
    public void onBackNavigation(@Nonnull final MShopWebView webView, FabContainerViewGroup fabContainer) {
        // Back navigation never creates a presenter. If none exists, or any check fails, it is
        // handled like a non-detail page.
        if (webView == null || !ContextualActionsUtil.isDetailPage(webView.getUrl()) ||
                getBuyNowFabPresenter() == null ||
                !isBuyNowFabEnabledByCXIGatingWeblab() ||
                !isBuyNowFabFeatureEnabled()) {
            handleNonDetailPageNavigation();
            return;
        }
        mWebView = webView;
        resetFabContainerOnNavigation(fabContainer);
        getBuyNowFabPresenter().attachFabView();
        getBuyNowFabPresenter().setFabConfig();
        // Passes false, unlike the forward path, so the presenter can tell it was reached by back
        // navigation.
        getBuyNowFabPresenter().setWebViewAndForwardNavigation(webView, false);
    }

    @Override
    public void handleNonWebViewNavigation() {
        handleNonDetailPageNavigation();
    }

    /**
     * Also the shared exit for both navigation methods. Calling it before any presenter exists
     * only clears the web view.
     */
    void handleNonDetailPageNavigation() {
        mWebView = null;
        BuyNowFabPresenter fabPresenter = getBuyNowFabPresenter();
        if (fabPresenter != null) {
            fabPresenter.onNonWebViewNavigation();
        }
    }

    public FabNavigationHandler getBuyNowFabNavigationHandler() {
        return this;
    }
}
