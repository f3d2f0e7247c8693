package com.amazon.mShop.web;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.actionBar.ActionBarViewV2;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.VisibleChromeExtension;
import com.amazon.mShop.home.web.MShopWebHomeBar;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.scope.web.fragment.WebMigrationFragmentDependencies;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * A web page under a search bar, for the web fragments that the navigation service places.
 */
public abstract class MShopWebSearchBarMigrationFragment<T extends WebMigrationFragmentDependencies>
        extends MShopWebMigrationFragment<T> {

    @Inject
    SkinConfigService mSkinConfigService;

    protected MShopWebHomeBar mWebHomeBar;
    protected View mContainer;
    private ActionBarViewV2 actionBar;
    private ChromeActionBarManager chromeActionBarManager;
    private boolean chromeActionBarEnabled;

    /**
     * Field injection runs in the constructor, so mSkinConfigService is set before any lifecycle
     * callback.
     */
    public MShopWebSearchBarMigrationFragment() {
        PhoneLibShopKitModule.getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view tree and the cached action bar references are built once per fragment instance.
        if (mContainer == null) {
            BottomTabService mBottomTabService = ShopKitProvider.getService(BottomTabService.class);
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // The home bar is added only when there is content, action bar search suggestions are
            // off, the subclass asks for it and bottom tabs are disabled.
            if (view != null && !SearchActivityUtils.isActionBarSearchSuggestionEnabled(getActivity())
                    && shouldShowHomeBar() && !mBottomTabService.isTabsEnabled()) {
                SkinConfig skinConfig = mSkinConfigService.getSkinConfig();
                mWebHomeBar = (MShopWebHomeBar) View.inflate(getActivity(),
                        skinConfig.getWebHomeBarLayoutId(), null);
                mWebHomeBar.findViewById(R.id.web_home_category_search_bar)
                        .setBackgroundColor(ContextCompat.getColor(getContext(), skinConfig.getSearchBackgroundColor()));
                mContainer = applyWebCustomizedHomeBar(view, mWebHomeBar);
            } else {
                mContainer = view;
            }

            //store the reference for chromeActionBarManager and actionbar so that we do not need to call it in everytime resume.
            chromeActionBarManager = ShopKitProvider.getService(ChromeExtensionService.class)
                    .getChromeActionBarManager();
            // The chrome action bar manager takes precedence. actionBar stays null when the
            // activity's view is not an ActionBarViewV2.
            if (chromeActionBarManager != null && chromeActionBarManager.isEnabled()) {
                this.chromeActionBarEnabled = true;
            } else {
                View actionBarView = getActivity().findViewById(R.id.action_bar_view);
                if (actionBarView instanceof ActionBarViewV2) {
                    this.actionBar = (ActionBarViewV2) actionBarView;
                }
            }
        }
        return mContainer;
    }

    protected abstract boolean shouldShowHomeBar();

    private View applyWebCustomizedHomeBar(View contentView, View homeBar) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls puts the home bar above the web content.
        layout.addView(homeBar);
        layout.addView(contentView);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar search icon is hidden while the home bar shows and restored in onStop.
        if (mWebHomeBar != null) {
            updateActionBar(true);
            showSearchBar();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebHomeBar != null) {
            updateActionBar(false);
        }
    }

    protected void hideSearchBar(long startDelay) {
        if (mWebHomeBar != null) {
            // Moves the bar up by its own height over 200 ms. If it has not been laid out, the
            // height is 0 and nothing moves.
            float delta = -mWebHomeBar.getHeight();
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(mWebHomeBar, "translationY", delta).setDuration(200);
            animator.setStartDelay(startDelay);
            animator.start();
        }
    }

    protected void showSearchBar() {
        if (mWebHomeBar != null) {
            // Resets the offset at once, undoing hideSearchBar without animation.
            mWebHomeBar.setTranslationY(0);
        }
    }

    /**
     * Checked in order: search button extension, chrome action bar, ActionBarViewV2. If none is
     * present nothing changes. Voice icon and logo are refreshed only when showing.
     */
    protected void updateActionBar(boolean showHomeBar) {
        final VisibleChromeExtension searchButton = (VisibleChromeExtension) ActionBarHelper.getExtension(getActivity(),
                StandardChromeExtension.SEARCH_BUTTON);
        if (searchButton != null) {
            searchButton.setVisible(!showHomeBar);
        } else if (chromeActionBarEnabled) {
            View actionBarView = chromeActionBarManager.provideActionBar(getActivity());
            chromeActionBarManager.updateSearchIcon(actionBarView, !showHomeBar);
            if (showHomeBar) {
                chromeActionBarManager.updateActionBarVoiceIcon(actionBarView);
                chromeActionBarManager.updateActionBarLogo(actionBarView);
            }
        } else if (actionBar != null) {
            actionBar.updateSearchIcon(!showHomeBar);
            if (showHomeBar) {
                actionBar.updateActionBarVoiceIcon();
                actionBar.updateActionBarLogo();
            }
        }
    }
}
