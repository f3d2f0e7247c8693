/*
 * Owns the top navigation bar. On the first getView call it inflates a configurable action bar and
 * builds its presenter. On each navigation or in-page update it decides, from the target's
 * parameter bundle, whether the bar shows and whether it is styled as modal. Visibility is pushed
 * to the top-fixed bar listener when one was supplied, otherwise to the publisher set by
 * setPublisher. getView must run before any update that shows the bar, because updateChrome uses
 * the presenter and storage module created there.
 */
package com.amazon.mShop.rendering;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.TopNavBarService;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.presenter.ConfigurableActionBarPresenter;
import com.amazon.mShop.chrome.actionbar.view.ConfigurableActionBarView;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarUtil;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExperienceIdentificationServiceImpl;
import com.amazon.mShop.chrome.extensions.ChromeStorageModule;
import com.amazon.mShop.chrome.extensions.ChromeUpdater;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Controller for the TopNav bar.
 */
@Keep
public class TopNavBarController {

    /**
     * This field and the two below stay null until getView first creates the action bar.
     */
    private ConfigurableActionBarPresenter actionBarPresenter;
    private ChromeStorageModule chromeStorageModule;
    private ChromeExperienceIdentificationServiceImpl chromeExperienceIdentificationService;
    private ConfigurableActionBarView mActionBar;
    /**
     * Last visibility decided by updateUI; starts false.
     */
    private boolean mIsVisible;
    /**
     * Optional; when null, setVisible falls back to mPublisher.
     */
    private final UpdateNotificationAggregatedListener<BarExtension.TopFixed>  mTopFixedBarController;
    private final TopNavFixedController mTopNavFixedController;
    private UpdateNotificationSource.Publisher mPublisher;
    private TopNavVisibilityManager topNavVisibilityManager;

    public TopNavBarController(
            final UpdateNotificationAggregatedListener<BarExtension.TopFixed>  topFixedBarController,
            TopNavFixedController topNavFixedController) {
        mTopFixedBarController = topFixedBarController;
        mTopNavFixedController = topNavFixedController;
        topNavVisibilityManager = new TopNavVisibilityManager();
    }

    /**
     * Creates a controller without a top fixed bar listener.
     */
    public TopNavBarController() {
        // Passing both as null means setVisible notifies only through a publisher, if one has been
        // set.
        this(null, null);
    }

    /**
     * Set by updateUI from the hide-list check: 20 when the target is on the hide list, 21
     * otherwise.
     */
    int scrolls = 0;

    public void updateUI(NavigationStateChangeEvent newState) {
        // TopNavBarService decides back-button visibility from the whole event. The navigable of
        // the final location drives the rest of the update.
        updateUI(newState.getFinalNavigationState().getLocation().getNavigable(), getTopNavBarService().shouldShowBackButton(newState));
    }

    public void updateUIForIntraPage(NavigationLocationUpdateEvent eventLogic) {
        updateUI(eventLogic.getFinalNavigationState().getLocation().getNavigable(), getTopNavBarService().shouldShowBackButton(eventLogic));
    }

    private void updateUI(Navigable navigableToChrome, boolean showBackButton) {

        String contentType = null;
        Bundle params = null;

        // Only fragment targets supply a parameter bundle and possibly a content type. For any
        // other navigable, both stay null and the empty bundle below is used.
        if (navigableToChrome instanceof FragmentGenerator) {
            params = ((UiGenerator) navigableToChrome).getParameters();
            contentType = navigableToChrome instanceof ContentTypeProvider ?
                    ((ContentTypeProvider) navigableToChrome).getContentType() : null;
        }


        if(params == null) {
            params = new Bundle();
        }

        if(topNavVisibilityManager.shouldBeHiddenByHideList(navigableToChrome)){     //hide bar
            scrolls = 20;
        } else{
            scrolls = 21;
        }


        // The modal id lookup must happen before shouldBeHidden, which takes its result as input.
        // For example, with the bottom search bar enabled, a bundle with style MODAL and an open
        // modal id gives styleModel true and isInModal true. The bar is then hidden and
        // updateChrome is skipped.
        boolean styleModel = shouldBeModal(params);
        boolean isInModal = shouldHandleInModalFramework(params);
        boolean shouldBeHidden = shouldBeHidden(params, isInModal, navigableToChrome);

        // Chrome is refreshed only when the bar will show.
        setVisible(!shouldBeHidden);

        if (!shouldBeHidden) {
            updateChrome(contentType, styleModel, showBackButton);
        }
    }

    public void setPublisher(UpdateNotificationSource.Publisher publisher) {
        mPublisher = publisher;
    }

    @Nullable
    public View getView(Context context) {
        if (mActionBar == null) {
            // The cast assumes the context is an Activity; createActionBarForCXI further casts it
            // to AmazonActivity.
            mActionBar = createActionBarForCXI((Activity) context);
        }
        return mActionBar;
    }

    public boolean couldBeHidden() {
        return true;
    }

    public int getContentAffinity() {
        return -1;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean shouldbeVisible) {
        // Listeners are notified on every call, not only when the flag actually changes.
        if(shouldbeVisible != this.mIsVisible) {
            this.mIsVisible = shouldbeVisible;
        }
        // The top-fixed listener takes priority; the publisher is used only when no listener was
        // given.
        if (mTopFixedBarController != null) {
            mTopFixedBarController.onExtensionUpdated(mTopNavFixedController);
        } else if (mPublisher != null) {
            mPublisher.notifyUpdated();
        }
    }

    public int getHeightInPixels(Resources res) {
        return LayoutParams.WRAP_CONTENT;
    }


    private boolean shouldBeModal(Bundle params) {
        // PAGE is passed as the default style, so only an explicit MODAL style counts as modal.
        return UiParams.getStyle(params, UiContentStyle.PAGE).equals(UiContentStyle.MODAL);
    }

    private boolean shouldHandleInModalFramework(Bundle params) {
        // A missing modal id reaches isOpen as null.
        final String uid = params.getString("ui.modalframework.modal.id", null);

        return ShopKitProvider.getService(ModalService.class).isOpen(uid);
    }

    private boolean shouldBeHidden(Bundle params, boolean shouldHandleInModalFramework, Navigable navigable) {
        // With the bottom search bar on, modal pages hide the bar when the modal framework handles
        // them or ui.topnav.hidden is set. Non-modal pages hide it whenever BottomSearchBarUtil
        // says not to show the top search bar. Without the bottom search bar, only the
        // modal-framework and hidden-flag checks apply. A missing flag reads as false.
        if (ShopKitProvider.getService(BottomSearchBarService.class).isBottomSearchBarEnabled()) {
            boolean styleModel = shouldBeModal(params);
            return styleModel ? shouldHandleInModalFramework ||
                    params.getBoolean("ui.topnav.hidden") : !BottomSearchBarUtil.shouldShowTopNavSearchBar(navigable);
        } else {
            return shouldHandleInModalFramework ||
                    params.getBoolean("ui.topnav.hidden");
        }
    }

    private void updateChrome(String contentType, boolean styleModel, boolean showBackButton) {
        // Modal pages refresh the top nav first and then apply modal back-button styling. Regular
        // pages set back-button visibility first and then refresh, so the two presenter calls run
        // in opposite order.
        if (styleModel) {
            ChromeUpdater.updateTopNavForNavigation(contentType, chromeStorageModule, chromeExperienceIdentificationService, actionBarPresenter);
            actionBarPresenter.updateForModal(showBackButton);
        } else {
            actionBarPresenter.updateBackButtonVisibility(showBackButton);
            ChromeUpdater.updateTopNavForNavigation(contentType, chromeStorageModule, chromeExperienceIdentificationService, actionBarPresenter);
        }
    }

    private ConfigurableActionBarView createActionBarForCXI(Activity context) {
        // Creates the storage module and experience service here. The presenter is then built from
        // the TOP_NAV container config of the "Other" widget config.
        chromeStorageModule = new ChromeStorageModule(true);
        chromeExperienceIdentificationService = new ChromeExperienceIdentificationServiceImpl();

        // This local variable shadows the field; getView stores the returned view into mActionBar.
        ConfigurableActionBarView mActionBar = (ConfigurableActionBarView) View.inflate(context, R.layout.configurable_action_bar, null);
        ChromeContainerWidgetConfig chromeContainerWidgetConfig = chromeStorageModule.getChromeWidgetConfig("Other")
                .getContainerWidgetConfig(ChromeWidgetType.TOP_NAV);

        actionBarPresenter = new ConfigurableActionBarPresenter((AmazonActivity) context, mActionBar, chromeContainerWidgetConfig);
        return mActionBar;
    }

    private TopNavBarService getTopNavBarService() {
        return ShopKitProvider.getService(TopNavBarService.class);
    }

    @VisibleForTesting
    void setTopNavVisibilityManager(TopNavVisibilityManager topNavVisibilityManagerProvided) {
        topNavVisibilityManager = topNavVisibilityManagerProvided;
    }
}
