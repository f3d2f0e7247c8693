/*
 * Hosts floating action buttons over a web page inside a full-screen RelativeLayout; the share
 * button is the only one created here. While the view is attached to a window, it listens for
 * local broadcasts whose "type" extra hides it or shows it again. attachFabsIfNeeded creates the
 * share presenter, registers it with the appearance coordinator, then forwards a PUSH navigation
 * event, and onBackNavigation forwards POP. Navigation events hide the container on pages that are
 * not detail pages; otherwise they reach the presenter and bring the container to the front. It
 * also registers with the MFA notification service so its bottom margin follows a notification
 * view's height.
 */
package com.amazon.mShop.contextualActions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.mShop.contextualActions.fab.FabView;
import com.amazon.mShop.contextualActions.fab.FabsAppearanceCoordinator;
import com.amazon.mShop.contextualActions.share.ShareFabModel;
import com.amazon.mShop.contextualActions.share.ShareFabPresenter;
import com.amazon.mShop.mfanotification.MFANotificationService;
import com.amazon.mShop.mfanotification.MFANotificationViewVisibilityChangeListener;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

public class FabContainerLayout extends RelativeLayout implements FabContainerViewGroup, MFANotificationViewVisibilityChangeListener {
    private ShareFabPresenter shareFabPresenter;
    /**
     * Set only when a hide event actually hid the container. A later show event then restores only
     * a visibility this class removed, and never makes visible a container hidden for some other
     * reason.
     */
    boolean shouldReactToOverlayEvents = false;
    /**
     * Keeps this view from being added to the MFA service more than once, even though
     * createAndAttachShareFab calls the registration on every attach.
     */
    private boolean hasEuMfaVisibilityChangeRegistered;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so broadcasts are
     * handled only while the view is in a window.
     */
    private final BroadcastReceiver mashEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getStringExtra("type");
            handleMashEvent(action);
        }
    };
    /**
     * Handed to presenters through getAppearanceCoordinator; the share presenter is added as a
     * listener when it is created.
     */
    private FabsAppearanceCoordinator mAppearanceCoordinator;

    public FabContainerLayout(final Context context) {
        super(context);
        setLayoutParamsForContainer();
        setId(R.id.contextual_actions_container);
        mAppearanceCoordinator = new FabsAppearanceCoordinator();
    }

    public ShareFabPresenter getShareFabPresenter() {
        return shareFabPresenter;
    }

    @VisibleForTesting
    void setLayoutParamsForContainer() {
        // FrameLayout params are the type onNotificationViewVisibilityChange casts to when it sets
        // the bottom margin.
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mashEventListener, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregister receiver
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mashEventListener);
    }

    @VisibleForTesting
    void handleMashEvent(String action) {
        // Example: "appOverlays.Hide" while VISIBLE sets GONE and the flag to true, then
        // "appOverlays.Show" sets VISIBLE and clears the flag. A Show with the flag false, a Hide
        // while not VISIBLE, or a null action changes nothing.
        if ("appOverlays.Hide".equals(action)
                && this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            shouldReactToOverlayEvents = true;
        } else if ("appOverlays.Show".equals(action) && shouldReactToOverlayEvents) {
            this.setVisibility(View.VISIBLE);
            shouldReactToOverlayEvents = false;
        }
    }

    public void attachFabsIfNeeded(final Context context, final MShopWebView mWebView) {
        // The share button is created first so that, on the first attach, a presenter already
        // exists to receive the PUSH event.
        createAndAttachShareFab(context, mWebView);
        notifyPresentersNavigationEventChange(mWebView, NavigationStateChangeEvent.EventType.PUSH);
    }

    public void onBackNavigation(final MShopWebView mWebView) {
        notifyPresentersNavigationEventChange(mWebView, NavigationStateChangeEvent.EventType.POP);
    }

    @VisibleForTesting
    void createAndAttachShareFab(final Context context, final MShopWebView mWebView) {
        // A presenter is built only when the experience is on and no view with the share button id
        // is in this subtree, so repeated calls keep the existing one. When the experience is off,
        // the presenter is removed from the coordinator instead. The MFA registration below runs
        // in every case.
        if (ContextualActionsWeblabUtil.isShareExperienceEnabled()
                && !isFabAlreadyAttached(R.id.contextual_actions_share_button)) {
            shareFabPresenter = new ShareFabPresenter(context, mWebView, this);
            shareFabPresenter.attachView(new FabView(context, shareFabPresenter));
            shareFabPresenter.attachModel(new ShareFabModel());
            shareFabPresenter.setWebView(mWebView);
            // Uses the parent at this moment and has an effect only if it is a FrameLayout;
            // setOnHierarchyChangeListener replaces any listener already set on that parent.
            addHierarchyChangeListener(getParent());
            getAppearanceCoordinator().addListener(shareFabPresenter);
        } else if (!ContextualActionsWeblabUtil.isShareExperienceEnabled()) {
            getAppearanceCoordinator().removeListener(shareFabPresenter);
        }
        registerEUMFaVisibilityChangeListener();
    }

    @Override
    public boolean isFabAlreadyAttached(final int resourceId) {
        // findViewById searches this view and all its descendants, so any view with the id
        // anywhere in the subtree counts as attached.
        return findViewById(resourceId) != null;
    }


    @VisibleForTesting
    void notifyPresentersNavigationEventChange(final MShopWebView mWebView, final NavigationStateChangeEvent.EventType eventType) {
        // On a non-detail page, the container is hidden and the method returns early, so the
        // presenter is not notified and bringToFront is skipped. This method never sets VISIBLE
        // itself.
        if (!ContextualActionsUtil.isDetailPage(mWebView.getUrl())) {
            this.setVisibility(View.GONE);
            return;
        }
        if (getShareFabPresenter() != null) {
            getShareFabPresenter().onNavigationChange(mWebView, eventType);
        }
        bringToFront();
    }


    public void toggleVisibility(final boolean isNavigationComplete) {
        // Only hides: passing true leaves the current visibility unchanged.
        if (!isNavigationComplete) {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public FabsAppearanceCoordinator getAppearanceCoordinator() {
        return mAppearanceCoordinator;
    }

    @VisibleForTesting
    void addHierarchyChangeListener(ViewParent viewParent) {
        if (viewParent instanceof FrameLayout) {
            FrameLayout viewGroup = (FrameLayout) viewParent;
            viewGroup.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Each time a MShopWebViewContainer is added to the parent, the container is
                    // raised above it so the buttons stay drawn over the new page; removals are
                    // ignored.
                    if (child instanceof MShopWebViewContainer) {
                        bringToFront();
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }
    }

    /**
     * The method is used to register a DOT visibility change listener
     */
    @VisibleForTesting
    void registerEUMFaVisibilityChangeListener() {
        if (hasEuMfaVisibilityChangeRegistered) {
            return;
        }
        final MFANotificationService euOnlyMfaService = ShopKitProvider.getServiceOrNull(MFANotificationService.class);
        // If the service is absent, the flag stays false, so a later call tries to register again.
        if (euOnlyMfaService == null) {
            return;
        }
        euOnlyMfaService.addNotificationViewVisibilityChangeListener(this);
        hasEuMfaVisibilityChangeRegistered = true;
    }

    /**
     * This method will get invoked when MFA service notifies of view visibility changes based on registered listener
     *
     * @param notificationViewHeight Bottom padding offset.
     * @param isVisible              true if notification view(dot) is visible, false otherwise.
     */
    @Override
    public void onNotificationViewVisibilityChange(final int notificationViewHeight,
                                                   final boolean isVisible) {
        // Example: a height of 120 with isVisible true gives a bottom margin of 120; with
        // isVisible false the margin is 0, whatever the height. requestLayout makes the new margin
        // take effect.
        int bottomMargin = (isVisible) ? notificationViewHeight : 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
            requestLayout();
        }
    }

    public void onActivityLifecycleUpdate(final ContextualActionsActivityLifecycleListener.ActivityLifecycleState newState) {
        ShareFabPresenter presenter = getShareFabPresenter();
        // Lifecycle updates that arrive before the share presenter exists are dropped.
        if (presenter != null) {
            presenter.onActivityLifecycleUpdate(newState);
        }
    }
}
