/*
 * Shows scan results on the ScanItLayoutView given to the base constructor. A loading frame
 * appears while results load and is cleared when loading ends. Each received result is recorded in
 * history first, and only then is the loading window updated and the tray animation played.
 */
package com.amazon.mShop.search.viewit.results;

import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;

/**
 * AnimationToTraySearchResultsPresenter presents search results to the user in animation frame loading.
 */
public class AnimationToTraySearchResultsPresenter extends SearchResultsPresenter {
    public AnimationToTraySearchResultsPresenter(ScanItLayoutView scanItLayoutView) {
        super(scanItLayoutView);
    }

    @Override
    public void onSearchResultsLoading() {
        mScanItLayoutView.showAnimationFrameLoadingWindow();
    }

    @Override
    public void onFinishSearchResultsLoading() {
        mScanItLayoutView.clearAnimationFrameLoadingWindow();
    }

    @Override
    public void onSearchResultsReceived(final ViewItSearchResultWrapper resultWrapper) {
        mScanItLayoutView.addToHistory(resultWrapper);
        mScanItLayoutView.updateLoadingWindowAndShowAnimationToTray(resultWrapper);
    }
}
