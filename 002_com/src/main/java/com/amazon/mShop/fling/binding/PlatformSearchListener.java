/*
 * Connects search results to Fling while active. Each built result item is hooked up as a
 * flingable product with a rank counting up from 1. The Fling fragment's view is hidden while the
 * search entry view shows, and render completion is forwarded to a completion detector. Changing
 * the active flag starts or stops that detector. It exists only after createSearchDetector runs,
 * so activating earlier starts no detection.
 */
package com.amazon.mShop.fling.binding;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.fling.R;
import com.amazon.mShop.fling.search.SearchCompletionDetector;
import com.amazon.mShop.search.SearchActivityEventListener;
import com.amazon.mShop.startup.BaseActivity;
import com.amazon.windowshop.fling.FlingIntegration;
import com.amazon.windowshop.fling.binding.BindingSearch;
import com.amazon.windowshop.fling.tutorial.popup.BaseDetector;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;

public class PlatformSearchListener implements SearchActivityEventListener, BindingSearch {

    /**
     * Next rank handed out by resultItemBuilt; reset returns it to 1.
     */
    private int mFlingRank = 1;

    private Context mContext;

    private boolean mActive;

    private SearchCompletionDetector mSearchCompletionDetector;

    public PlatformSearchListener(final Context context) {
        mContext = context;
        mActive = false;
    }

    /**
     * Resets this {@link PlatformSearchListener}'s fling rank counter.
     */
    public void reset() {
        mFlingRank = 1;
    }

    /**
     * Sets whether this {@link PlatformSearchListener} is active.
     *
     * @param active whether search results should be hooked up to Fling
     */
    public void setActive(final boolean active) {
        // Only a real change of state starts or stops detection, so repeated calls with the same
        // value do nothing.
        if (mActive != active) {
            mActive = active;
            if (mActive) {
                enable();
            } else {
                disable();
            }
        }
    }

    @Override
    public BaseDetector createSearchDetector(final SharedInterceptRelativeLayout interceptLayout) {
        // Each call replaces the previous detector without stopping it; later enable, disable and
        // render calls act only on the newest one.
        mSearchCompletionDetector = new SearchCompletionDetector(interceptLayout, mContext);
        return mSearchCompletionDetector;
    }

    @Override
    public void searchEntryViewVisible(final BaseActivity activity) {
        if (mActive) {
            // INVISIBLE rather than GONE keeps the fragment's space in the layout while the entry
            // view is shown.
            final Fragment fling = activity.getSupportFragmentManager().findFragmentById(R.id.fling_fragment);
            if (fling != null) {
                View flingView = fling.getView();
                if (flingView != null) {
                    flingView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void searchEntryViewHidden(final BaseActivity activity) {
        if (mActive) {
            final Fragment fling = activity.getSupportFragmentManager().findFragmentById(R.id.fling_fragment);
            if (fling != null) {
                View flingView = fling.getView();
                if (flingView != null) {
                    flingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void resultItemBuilt(final BaseActivity activity, final ViewGroup resultItem, final ImageView imageView,
                                final String asin) {
        if (mActive) {
            // Post-increment: the first item gets rank 1, the next 2, and so on until reset.
            FlingIntegration.hookUpProductView(activity, imageView, resultItem, asin, mFlingRank++);
        }
    }

    @Override
    public void searchPageRenderCompleted(final BaseActivity activity, final View snowView) {
        // Only a running detector is told the page finished rendering; the snow view is not used.
        if (mActive && mSearchCompletionDetector != null && mSearchCompletionDetector.isRunning()) {
            mSearchCompletionDetector.onSearchPageRenderComplete();
        }
    }

    private void enable() {
        if (mSearchCompletionDetector != null) {
            mSearchCompletionDetector.startDetection();
        }
    }

    private void disable() {
        if (mSearchCompletionDetector != null) {
            mSearchCompletionDetector.stopDetection();
        }
    }

}
