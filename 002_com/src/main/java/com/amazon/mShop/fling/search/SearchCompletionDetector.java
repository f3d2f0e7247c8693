package com.amazon.mShop.fling.search;

import android.content.Context;

import com.amazon.windowshop.fling.tutorial.popup.BaseDetector;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;

/**
 * Starts the fling tutorial once a search results page has rendered while the detector runs; the tutorial
 * is triggered on the screen's layout after it has drawn the results. Fires once, then stops.
 */
public class SearchCompletionDetector extends BaseDetector {

    private final SharedInterceptRelativeLayout mInterceptLayout;

    public SearchCompletionDetector(final SharedInterceptRelativeLayout interceptLayout, final Context context) {
        mInterceptLayout = interceptLayout;
    }

    public void onSearchPageRenderComplete() {
        if (!isRunning()) {
            return;
        }
        stopDetection();
        mInterceptLayout.post(new Runnable() {
            @Override
            public void run() {
                TutorialManager.getInstance().triggerTutorial();
            }
        });
    }
}
