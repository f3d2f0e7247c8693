package com.amazon.mShop.appCX.bottomsheet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.appCX.Metrics;
import com.amazon.mShop.appCX.R;
import com.amazon.mShop.appCX.chrome.AppCXChromeExtension;
import com.amazon.mShop.appCX.minerva.NonBlockingBottomSheetMetrics;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.SwitchTransaction;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;

@Keep
public class NonBlockingBottomSheetController implements RootViewBindable, NonBlockingBottomSheet {
    /**
     * Bounds applied in resizeBottomSheetHeight after multiplying by screen density, e.g. at
     * density 2.0 they become 180 px and 640 px.
     */
    static final int MAX_CONTENT_HEIGHT_DP = 320;
    static final int MIN_CONTENT_HEIGHT_DP = 90;

    private static final String TAG = "AppUI." + NonBlockingBottomSheetController.class.getSimpleName();
    private FrameLayout rootView;
    private FragmentManager fragmentManager;
    private FragmentGenerator currentFragmentGenerator;
    private Fragment currentFragment;
    private View bottomSheetView;
    private boolean visible = false;

    // Time when showNonBlockingBottomSheet() is called. Used to instrument the latency from the
    // show request, through website rendering, to showing the view. Not reset when closing the
    // sheet so also used to determine the exposure time of the view.
    private long showRequestTime;
    // The content height requested by the caller of showNonBlockingBottomSheet().
    private Integer requestedHeight;
    /**
     * Set only by attachToRoot; show and resize call into it without a null check, so attachToRoot
     * must run first.
     */
    private FragmentActivity activity;

    private final NonBlockingBottomSheetMetrics nonBlockingBottomSheetMetrics;

    public NonBlockingBottomSheetController() {
        this(new NonBlockingBottomSheetMetrics());
    }

    @VisibleForTesting
    NonBlockingBottomSheetController(final NonBlockingBottomSheetMetrics nbbsMetrics) {
        nonBlockingBottomSheetMetrics = nbbsMetrics;
    }

    @Override
    public int getRootViewId() {
        return R.id.non_blocking_bottom_sheet_container;
    }

    @Override
    public synchronized void attachToRoot(final ViewGroup rootView, final Context context) {
        // NonBlockingBottomSheet must be attached to a FragmentActivity to get a FragmentManager. Therefore, at the moment we only support
        // displaying the NonBlockingBottomSheet on top of a FragmentActivity. May need to update NonBlockingBottomSheet for other cases.
        if (!(context instanceof FragmentActivity)) {
            Metrics.logWithAll("%s.ERROR", ":failed_to_attach", Metrics.Component.BottomSheet);
            nonBlockingBottomSheetMetrics.log(NonBlockingBottomSheetMetrics.BOTTOMSHEET_FAILED_TO_ATTACH);
            throw new IllegalArgumentException(NonBlockingBottomSheetController.class.getSimpleName() + " can only be attached to a FragmentActivity");
        }
        // Both casts below throw ClassCastException unless the root is a FrameLayout whose layout
        // params are CoordinatorLayout params.
        this.activity = (FragmentActivity) context;
        this.rootView = (FrameLayout) rootView;
        this.fragmentManager = this.activity.getSupportFragmentManager();

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) this.rootView.getLayoutParams();
        // Anchoring to the top of the bottom fixed bar with TOP gravity places the sheet directly
        // above that bar rather than over it.
        params.setAnchorId(R.id.bottom_fixed_bar_container);
        params.setBehavior(new NonBlockingBottomSheetBehavior<>());
        params.gravity = Gravity.TOP;
        params.anchorGravity = Gravity.TOP;
    }

    @Override
    public synchronized boolean showNonBlockingBottomSheet(final FragmentGenerator fragmentGenerator, final Integer contentHeight) {
        Log.d(TAG, "showNonBlockingBottomSheet");

        // We do not want to attempt to show NonBlockingBottomSheet when its ViewParent is not visible.
        if (!rootView.isShown()) {
            Log.d(TAG, "NonBlockingBottomSheet is not shown.");
            Metrics.log("%s.WARN:view_is_hidden", Metrics.Component.BottomSheet);
            nonBlockingBottomSheetMetrics.log(NonBlockingBottomSheetMetrics.BOTTOMSHEET_VIEW_IS_HIDDEN);
            return false;
        }

        // Identity comparison: a different generator instance always closes the open sheet and
        // builds a new fragment, even if it would show the same content.
        if (this.visible) {
            // If the same fragmentGenerator is used to show, we do nothing because the same WebFragment will already be in open state
            if (currentFragmentGenerator != null && currentFragmentGenerator == fragmentGenerator) {
                return true;
            }
            // Runs before showRequestTime is reset, so the exposure time logged by this close
            // covers the sheet being replaced.
            closeNonBlockingBottomSheet();
        }
        showRequestTime = SystemClock.elapsedRealtime();
        currentFragmentGenerator = fragmentGenerator;

        // Inflation must come before createTransaction is used, because the transaction targets
        // nbbs_content, which only exists inside this layout.
        activity.getLayoutInflater().inflate(R.layout.nbbs_layout, this.rootView);
        bottomSheetView = rootView.findViewById(R.id.nbbs_container);

        SwitchTransaction transaction = createTransaction();
        currentFragment = currentFragmentGenerator.activate(this.activity, transaction, null);
        final boolean fragmentIsWebFragment = currentFragment instanceof MASHWebFragment;
        if (fragmentIsWebFragment) {
            // Postpone the showing until the web view content is measured.
            currentFragment.postponeEnterTransition();
            // Hide the sheet since content height is still unknown.
            bottomSheetView.setVisibility(View.INVISIBLE);
            // Set bottom sheet height to 0.
            setBottomSheetContentHeight(0);
            // Only web fragments read this, in onPageLoaded; a null value means the height is
            // taken from the rendered web content instead.
            requestedHeight = contentHeight;
        }
        // Commits even if the activity state was already saved; that fragment change can then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        setVisible(true);

        Metrics.logWithAll("%s.INFO:open", "", Metrics.Component.BottomSheet);
        nonBlockingBottomSheetMetrics.log(NonBlockingBottomSheetMetrics.OPEN_REQUEST);

        // Measure open request latency for fragments that don't have pages. Web views will be measured on page load callback.
        if (!fragmentIsWebFragment) {
            double elapsedTimeInMilliseconds = SystemClock.elapsedRealtime() - showRequestTime;
            Metrics.logTime("%s.INFO:request_to_open_time", Metrics.Component.BottomSheet, elapsedTimeInMilliseconds);
            nonBlockingBottomSheetMetrics.logTimer(NonBlockingBottomSheetMetrics.OPEN_LATENCY, (long)elapsedTimeInMilliseconds);
        }

        return true;
    }

    @Override
    public synchronized void closeNonBlockingBottomSheet() {
        Log.d(TAG, "closeNonBlockingBottomSheet");
        // Closing an already closed sheet is a no-op and logs no metrics.
        if (!this.visible) {
            return;
        }
        final long closeStart = SystemClock.elapsedRealtime();
        if (currentFragmentGenerator != null) {
            SwitchTransaction transaction = createTransaction();
            // The fragment is removed before its container view, so the transaction never targets
            // a detached nbbs_content.
            currentFragmentGenerator.remove(transaction, false);
            transaction.commitAllowingStateLoss();

            if (bottomSheetView != null) {
                // Remove bottom sheet view from the root view.
                this.rootView.removeView(bottomSheetView);
                bottomSheetView = null;
            }
        }
        setVisible(false);
        // Clearing these makes later page load events and pending resize callbacks for the old
        // fragment return early.
        currentFragmentGenerator = null;
        currentFragment = null;

        Metrics.logWithAll("%s.INFO:close", "", Metrics.Component.BottomSheet);
        nonBlockingBottomSheetMetrics.log(NonBlockingBottomSheetMetrics.CLOSE_REQUEST);
        // Log close latency and exposure time - the time from the show request to closing it, in milliseconds
        double elapsedTimeInMilliseconds = SystemClock.elapsedRealtime() - closeStart;
        Metrics.logTime("%s.INFO:request_to_close_time", Metrics.Component.BottomSheet, elapsedTimeInMilliseconds);
        nonBlockingBottomSheetMetrics.logTimer(NonBlockingBottomSheetMetrics.CLOSE_LATENCY, (long)elapsedTimeInMilliseconds);
        // Measured from the last show request, not from when the sheet became visible, so web
        // content load time is included.
        elapsedTimeInMilliseconds = SystemClock.elapsedRealtime() - showRequestTime;
        Metrics.logTime("%s.INFO:open_to_close_time", Metrics.Component.BottomSheet, elapsedTimeInMilliseconds);
        nonBlockingBottomSheetMetrics.logTimer(NonBlockingBottomSheetMetrics.EXPOSURE_TIME, (long)elapsedTimeInMilliseconds);
    }

    @VisibleForTesting
    SwitchTransaction createTransaction() {
       return new SwitchTransaction(this.fragmentManager, R.id.nbbs_content);
    }

    @VisibleForTesting
    View getBottomSheetView() {
        return bottomSheetView;
    }

    @VisibleForTesting
    synchronized void setVisible(final boolean visible) {
        // The plain flag only; isVisible also needs the view to be attached and shown.
        if (visible != this.visible) {
            this.visible = visible;
        }
    }

    @Override
    public synchronized boolean isVisible() {
        // Although we keep track of the visible state, the use of setVisibility(GONE) overrides that.
        // This explicit check insures that if we are set to visible and bottomSheetView is actually visible.
        return this.visible && bottomSheetView != null && bottomSheetView.isShown();
    }

    @Override
    public String toString() {
        return AppCXChromeExtension.NON_BLOCKING_BOTTOM_SHEET.name();
    }

    private Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    private void setBottomSheetContentHeight(final int contentHeight) {
        if (bottomSheetView == null) {
            return;
        }
        final View nbbsContent = bottomSheetView.findViewById(R.id.nbbs_content);
        final ViewGroup.LayoutParams params = nbbsContent.getLayoutParams();
        params.height = contentHeight;
        nbbsContent.setLayoutParams(params);
    }

    /**
     * Resizes the bottom sheet by first converting the height from DP to pixels, then forcing it to fit into
     * the range {@link NonBlockingBottomSheetController#MIN_CONTENT_HEIGHT_DP NonBlockingBottomSheetController#MIN_CONTENT_HEIGHT_DP}
     * <= contentHeightDP <= {@link NonBlockingBottomSheetController#MAX_CONTENT_HEIGHT_DP NonBlockingBottomSheetController#MAX_CONTENT_HEIGHT_DP}.
     * Once the content height set, startPostponedEnterTransition() is called to start the animation showing the sheet.
     *
     * @param contentHeightPixels The height to resize the bottom sheet after transforming for constraints
     */
    @VisibleForTesting
    synchronized void resizeBottomSheetHeight(final int contentHeightPixels) {
        // Both are null after a close, so a visual state callback arriving late does nothing.
        if (bottomSheetView == null || currentFragment == null) {
            return;
        }
        Log.d(TAG, "Resize NonBlockingBottomSheet height");
        String metricSuffix;
        // A zero height is logged but still clamped up to the minimum below, so the sheet opens at
        // minimum height.
        if (contentHeightPixels == 0) {
            metricSuffix = ":zero_web_content_height";
            Metrics.log("%s.WARN" + metricSuffix, Metrics.Component.BottomSheet);
            nonBlockingBottomSheetMetrics.log(NonBlockingBottomSheetMetrics.ZERO_WEB_CONTENT_HEIGHT);
        }
        // Since BottomSheet relies on pixel there is some risk what will be physically viewed on device will vary.
        // Interpret raw height from content as device-independent pixels (DP) because we assume that screen
        // resolution is abstracted from content pixels.
        final float density = this.activity.getResources().getDisplayMetrics().density;
        final int maxContentHeight = (int)(MAX_CONTENT_HEIGHT_DP * density);
        final int minContentHeight = (int)(MIN_CONTENT_HEIGHT_DP * density);
        // Convert to pixels
        final int contentHeightDP = (int)((float)contentHeightPixels * density);
        int finalContentHeight = contentHeightDP;
        if (contentHeightDP > maxContentHeight) {
            finalContentHeight = maxContentHeight;
        } else if (contentHeightDP < minContentHeight) {
            finalContentHeight = minContentHeight;
        }
        setBottomSheetContentHeight(finalContentHeight);
        // Start the postponed enter transition.
        currentFragment.startPostponedEnterTransition();
        // Made visible only after the final height is set, so the zero-height placeholder from the
        // show step is never seen.
        bottomSheetView.setVisibility(View.VISIBLE);

        double elapsedTimeInMilliseconds = SystemClock.elapsedRealtime() - showRequestTime;
        Metrics.logTime("%s.INFO:request_to_open_time", Metrics.Component.BottomSheet, elapsedTimeInMilliseconds);
        nonBlockingBottomSheetMetrics.logTimer(NonBlockingBottomSheetMetrics.OPEN_LATENCY, (long)elapsedTimeInMilliseconds);
    }

    private NonBlockingBottomSheetMetrics getNonBlockingBottomSheetMetrics() {
        return nonBlockingBottomSheetMetrics;
    }

    /**
     * This NoOpPageLoadListener listens to onPageError and onPageLoaded events from web
     * page loading. These events are used to close the bottom sheet on error and to set
     * its height on load.
     */
    @Keep
    public static final class AppCXPageLoadListener extends NoOpPageLoadListener {
        /**
         * This method handles page error events. If the page failed to load, this method closes
         * the bottom sheet.
         */
        @Override
        public void onPageError(final PageLoadEvent event) {
            final NonBlockingBottomSheetController controller = getNonBlockingBottomSheetController(event.getContext());
            // Ignore page load events for pages that are not the currently active bottom sheet fragment.
            if (!isPageOnNonBlockingBottomSheet(event, controller)) {
                return;
            }
            Log.d(TAG, String.format("onPageError: status code: %d", event.getStatusCode()));
            Metrics.log("%s.WARN:page_error:%d", Metrics.Component.BottomSheet, event.getStatusCode());
            controller.getNonBlockingBottomSheetMetrics().log(NonBlockingBottomSheetMetrics.WEB_VIEW_PAGE_ERROR, String.valueOf(event.getStatusCode()));
            controller.closeNonBlockingBottomSheet();
        }

        /**
         * This method handles page loaded events. Once the content is loaded, this method resizes the
         * bottom sheet to the requested height, or else to the rendered content height of the web view,
         * clamped between the min (90 dp) and max (320 dp) size.
         *
         * @param  event The page load event
         */
        @Override
        @TargetApi(23)
        public void onPageLoaded(final PageLoadEvent event) {
            final NonBlockingBottomSheetController controller = getNonBlockingBottomSheetController(event.getContext());
            // Ignore page load events for pages that are not the currently active bottom sheet fragment.
            if (!isPageOnNonBlockingBottomSheet(event, controller)) {
                return;
            }
            final WebView webView = event.getView();
            // The caller's height goes through the same density conversion and clamping as a
            // measured web content height.
            if (controller.requestedHeight != null) {
                int requestedContentHeight = controller.requestedHeight;
                controller.resizeBottomSheetHeight(requestedContentHeight);
            }
            else {
                // Wait until the current web view state has rendered before reading its content height.
                final NonBlockingBottomSheetMetrics minervaMetrics = controller.getNonBlockingBottomSheetMetrics();
                final long postVSCTime = SystemClock.elapsedRealtime();
                // Requires API 23; the callback fires once the current web content state has been
                // drawn, so getContentHeight reflects the loaded page.
                webView.postVisualStateCallback(0, new WebView.VisualStateCallback() {
                    @Override
                    public void onComplete(long requestId) {
                        double elapsedTimeInMilliseconds = SystemClock.elapsedRealtime() - postVSCTime;
                        Metrics.logTime("%s.INFO:vsc_latency", Metrics.Component.BottomSheet, elapsedTimeInMilliseconds);
                        minervaMetrics.logTimer(NonBlockingBottomSheetMetrics.VISUAL_STATE_CALLBACK_LATENCY, (long) elapsedTimeInMilliseconds);
                        int contentHeightPixelsRetrieved = webView.getContentHeight();
                        // With a zero height the sheet is not resized, so it stays invisible at
                        // height 0 until closed.
                        if (contentHeightPixelsRetrieved == 0) {
                            Metrics.log("%s.WARN:set_height:0", Metrics.Component.BottomSheet);
                            minervaMetrics.log(NonBlockingBottomSheetMetrics.WEB_VIEW_SET_HEIGHT_ZERO);
                        }
                        else {
                            Metrics.log("%s.INFO:set_height:valid", Metrics.Component.BottomSheet);
                            minervaMetrics.log(NonBlockingBottomSheetMetrics.WEB_VIEW_SET_HEIGHT_VALID);
                            controller.resizeBottomSheetHeight(contentHeightPixelsRetrieved);
                        }
                    }
                });
            }
        }

        private NonBlockingBottomSheetController getNonBlockingBottomSheetController(final Context pageContext) {
            // The instanceof checks already exclude null; any other context yields null, which
            // isPageOnNonBlockingBottomSheet rejects.
            if (pageContext != null && pageContext instanceof Activity && pageContext instanceof ChromeExtensionManagerActivity) {
                return ((ChromeExtensionManagerActivity) pageContext).getChromeExtensionManager()
                        .getExtension(NonBlockingBottomSheetController.class);
            }
            return null;
        }

        private boolean isPageOnNonBlockingBottomSheet(final PageLoadEvent event, final NonBlockingBottomSheetController controller) {
            // Ignore page load events for pages that are not the currently active bottom sheet fragment.
            if (event.getUrl() == null || controller == null) {
                return false;
            }
            Fragment currentFragment = controller.getCurrentFragment();
            if (currentFragment == null || !(currentFragment instanceof MASHWebFragment)) {
                return false;
            }
            MASHWebFragment savingsFragment = (MASHWebFragment) currentFragment;
            // Both the WebView instance and the URL must match, so events from other web views or
            // earlier navigations of this one are ignored.
            return event.getView() == savingsFragment.getWebView() && event.getUrl().equals(savingsFragment.getCurrentUrl());
        }
    }
}
