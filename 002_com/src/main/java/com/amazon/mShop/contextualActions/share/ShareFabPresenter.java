/*
 * Presents the share fab: it puts the view in the container, takes its config from the model, and
 * has the container's appearance coordinator show it on navigation. A tap sends the current page's
 * URL and title to a share chooser. The web view is replaced on each navigation, so a tap shares
 * the page last navigated to. The model is subscribed while the fab is on the window.
 */
package com.amazon.mShop.contextualActions.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.amazon.mShop.contextualActions.ContextualActionsActivityLifecycleListener;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.bases.FabStateChangeListener;
import com.amazon.mShop.contextualActions.fabView.FabView;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Share fab presenter: the fab shows on detail pages and a tap offers the page's link to the
 * apps that take shared text.
 */
public class ShareFabPresenter implements FABPresenterContract.FabPresenter, FabStateChangeListener<ShareFabConfig> {
    private final Context mContext;
    private final FabContainerViewGroup mFabContainer;
    private MShopWebView mWebView;
    private FabView mFabView;
    private ShareFabModel mFabModel;

    public ShareFabPresenter(Context context, MShopWebView webView, FabContainerViewGroup fabContainer) {
        mContext = context;
        mWebView = webView;
        mFabContainer = fabContainer;
    }

    /**
     * Adds the fab to the container under the share button's id.
     */
    public void attachView(FabView fabView) {
        mFabView = fabView;
        mFabView.setId(R.id.contextual_actions_share_button);
        mFabContainer.addView(mFabView);
    }

    /**
     * Subscribes before prepareConfig, so a config the model reports can reach onChange.
     */
    public void attachModel(ShareFabModel model) {
        mFabModel = model;
        mFabModel.attach(this);
        mFabModel.prepareConfig();
    }

    public void setWebView(MShopWebView webView) {
        mWebView = webView;
    }

    /**
     * The container calls this for detail pages only: the fab joins the container's appearance.
     */
    public void onNavigationChange(MShopWebView webView, NavigationStateChangeEvent.EventType eventType) {
        mWebView = webView;
        if (mFabView != null) {
            // Hands the coordinator the animator that shows the fab instead of showing it
            // directly, leaving the timing to the coordinator.
            mFabContainer.getAppearanceCoordinator().notifyStatus(this, mFabView.getObjectAnimatorForVisibility(true));
        }
    }

    /**
     * Back from the share sheet, the fab shows again on a detail page.
     */
    public void onActivityLifecycleUpdate(ContextualActionsActivityLifecycleListener.ActivityLifecycleState state) {
        // Acts only on RESUMED, with a view, a web view and a detail page URL; every other case
        // leaves visibility as it is.
        if (state == ContextualActionsActivityLifecycleListener.ActivityLifecycleState.RESUMED && mFabView != null
                && mWebView != null && ContextualActionsUtil.isDetailPage(mWebView.getUrl())) {
            mFabView.updateVisibility(true, false);
        }
    }

    @Override
    public void onChange(ShareFabConfig config) {
        // A config that arrives before attachView is dropped.
        if (mFabView != null) {
            mFabView.updateConfig(config);
        }
    }

    @Override
    public void onViewClicked() {
        // A null web view or an empty URL makes the tap do nothing.
        String url = mWebView == null ? null : mWebView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mWebView.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser has no title; FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is
        // not an Activity.
        Intent chooser = Intent.createChooser(shareIntent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    /**
     * Pairs with onDetachedFromWindow, so the model is subscribed while the fab is on the window;
     * it adds to the subscription that attachModel already made.
     */
    @Override
    public void onAttachedToWindow() {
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

    /**
     * Visibility changes need no action here.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }
}
