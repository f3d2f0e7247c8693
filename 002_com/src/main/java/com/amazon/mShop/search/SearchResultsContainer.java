package com.amazon.mShop.search;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarContainer;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;

/**
 * The view of a search results page: the app bars that the app bar service gives for the results'
 * store on top, and the search results below them. The app bars hide while the results scroll
 * down.
 */
public class SearchResultsContainer extends LinearLayout implements AppBarContainer {
    @Inject
    SkinConfigService mSkinConfigService;
    @Inject
    AppBarService mAppBarService;

    private final LinearLayout mAppBarContainer;
    private View mSearchResultView;

    public SearchResultsContainer(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        mAppBarContainer = new LinearLayout(context);
        mAppBarContainer.setOrientation(VERTICAL);
        addView(mAppBarContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSkinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        mAppBarService = ShopKitProvider.getService(AppBarService.class);
    }

    /**
     * Shows the results view below the app bars, in place of the one shown before.
     */
    public void setSearchResultView(final View searchResultView) {
        if (mSearchResultView != null) {
            removeView(mSearchResultView);
        }
        mSearchResultView = searchResultView;
        addView(searchResultView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Names the results by their search term, for accessibility.
     */
    public void setSearchTerm(final String searchTerm) {
        setContentDescription(searchTerm);
    }

    /**
     * Fills the app bars anew for the results, whose tracking info tells their store.
     */
    public void populateAppBarContainer(final String trackingInfo) {
        mAppBarContainer.removeAllViews();
        mAppBarService.inflate(this, new AppBarServiceContext() {
            @Override
            public Context getContext() {
                return SearchResultsContainer.this.getContext();
            }

            @Override
            public String getAmazonStoreInfo() {
                return trackingInfo;
            }
        });
    }

    @Override
    public void addAppBar(final AppBar appBar) {
        mAppBarContainer.addView(appBar.getView());
    }

    public void hideAppBarContainer(final boolean animate) {
        setAppBarContainerVisible(false, animate);
    }

    public void showAppBarContainer(final boolean animate) {
        setAppBarContainerVisible(true, animate);
    }

    private void setAppBarContainerVisible(final boolean visible, final boolean animate) {
        mAppBarContainer.animate().cancel();
        if (!animate) {
            mAppBarContainer.setAlpha(1f);
            mAppBarContainer.setVisibility(visible ? VISIBLE : GONE);
        } else if (visible) {
            mAppBarContainer.setVisibility(VISIBLE);
            mAppBarContainer.animate().alpha(1f).start();
        } else {
            mAppBarContainer.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mAppBarContainer.setVisibility(GONE);
                }
            }).start();
        }
    }
}
