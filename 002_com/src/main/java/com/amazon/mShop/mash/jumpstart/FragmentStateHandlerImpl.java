/*
 * Implements FragmentStateHandler over one MASHWebView supplied through setWebView. Back
 * navigation, history and URL queries delegate to that web view. Bookmark, memory-cache and
 * navigation-state methods only record a counter. Most methods log a JumpStartMetricUtils counter
 * named "FragmentStateHandlerImpl-<method>". With no web view set, the queries fall back to fixed
 * answers: no back steps beyond 0, destroyable, zero intra-page count, null URL and not cacheable.
 */
package com.amazon.mShop.mash.jumpstart;

import android.net.Uri;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.navigate.FragmentHistoryItem;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;

import java.util.ArrayList;
import java.util.List;

class FragmentStateHandlerImpl implements FragmentStateHandler {
    /**
     * Used as the prefix of every counter this class logs.
     */
    private static final String TAG = "FragmentStateHandlerImpl";

    /**
     * Null until setWebView is called, and every method that uses it checks for that first.
     */
    private MASHWebView mWebView;

    public void setWebView(MASHWebView mWebView) {
        this.mWebView = mWebView;
    }

    @Override
    public MASHWebView getWebView() {
        return mWebView;
    }

    @Override
    public boolean canGoBack(int steps) {
        JumpStartMetricUtils.logCounterMetric(TAG, "canGoBack");
        if (steps < 0) {
            throw new IllegalArgumentException("The back steps cannot be negative number!");
        }
        // With a web view and a positive count, this asks whether the history can move back that
        // far, e.g. steps = 2 checks canGoBackOrForward(-2). Otherwise it returns steps == 0: zero
        // steps is always possible, and any positive count without a web view is false.
        return mWebView != null && steps > 0
                ? mWebView.canGoBackOrForward(-steps)
                : steps == 0;
    }

    @Override
    public void goBack(int steps) {
        JumpStartMetricUtils.logCounterMetric(TAG, "goBack");
        if (steps < 0) {
            throw new IllegalArgumentException("The back steps cannot be negative number!");
        }
        // A goBack call logs two counters, "goBack" and then "startGoBack".
        startGoBack(steps);
    }

    private void startGoBack(int steps) {
        JumpStartMetricUtils.logCounterMetric(TAG, "startGoBack");

        // Update click and user action time before navigating back
        if (mWebView != null && steps > 0) {
            // The click and user-action times are stamped just before the history move. A zero
            // step count or a missing web view changes nothing.
            mWebView.setRealClickTime(System.currentTimeMillis());
            mWebView.setUserActionTime(System.currentTimeMillis());
            mWebView.goBackOrForward(-steps);
        }
    }

    @Override
    public boolean canDestroy() {
        JumpStartMetricUtils.logCounterMetric(TAG, "canDestroy");
        if (mWebView != null) {
            // Returns false if any entry from index 0 through the current one has a URL with a
            // fragment. For history [a, b#x, c] at index 2 this returns false. Entries ahead of
            // the current index are not checked, and a current index of 0 skips the scan.
            WebBackForwardList history = mWebView.copyBackForwardList();
            int currentIndex = history.getCurrentIndex();
            if (currentIndex > 0) {
                for (int i = 0; i <= currentIndex; i++) {
                    WebHistoryItem item = history.getItemAtIndex(i);
                    if (item != null && item.getUrl() != null && Uri.parse(item.getUrl()).getFragment() != null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void clearHistory() {
        JumpStartMetricUtils.logCounterMetric(TAG, "clearHistory");
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    @Override
    public String getCurrentUrl() {
        return mWebView != null ? mWebView.getUrl() : null;
    }

    // Only records a metric here
    public void reactivateFromMemoryCache(String relativeToEntryPoint) {
        JumpStartMetricUtils.logCounterMetric(TAG, "reactivateFromMemoryCache");
    }

    public void setNavigationState(FragmentHistoryItem state) {
        JumpStartMetricUtils.logCounterMetric(TAG, "setNavigationState");
    }

    public void flush(FragmentHistoryItem state) {
        JumpStartMetricUtils.logCounterMetric(TAG, "flush");
    }

    @Override
    public void setBookmark(String relativeToEntryPoint) {
        JumpStartMetricUtils.logCounterMetric(TAG, "setBookmark");
    }

    @Override
    public boolean canGotoBookmark(String relativeToEntryPoint) {
        JumpStartMetricUtils.logCounterMetric(TAG, "canGotoBookmark");
        // Always false, consistent with setBookmark storing nothing and copyBookmarks returning an
        // empty list.
        return false;
    }

    @Override
    public void gotoBookmark(String relativeToEntryPoint) {
        JumpStartMetricUtils.logCounterMetric(TAG, "gotoBookmark");
    }

    @Override
    public void setNeedShowTransparentView(Boolean needShowTransparentView) {
        JumpStartMetricUtils.logCounterMetric(TAG, "setNeedShowTransparentView");
    }

    /**
     * The entries of the web view's history up to and including the current one.
     */
    @Override
    public int getIntraPageCount() {
        return mWebView != null ? mWebView.copyBackForwardList().getCurrentIndex() + 1 : 0;
    }

    @Override
    public boolean isInstantBackEnabled() {
        return false;
    }

    @Override
    public List<String> copyBookmarks() {
        // No bookmark is ever kept.
        return new ArrayList<>();
    }

    @Override
    public boolean isMemoryCacheable() {
        // Cacheable exactly when a web view is attached.
        return mWebView != null;
    }
}
