/*
 * Hosts a fragment in a panel anchored above the bottom fixed bar, and logs open, close and
 * latency metrics for it. attachToRoot must run first: it stores the activity, root container and
 * fragment manager that showNonBlockingBottomSheet and closeNonBlockingBottomSheet use. Showing
 * inflates the panel layout and activates the generator's fragment into it. A MASHWebFragment is
 * kept invisible at zero height until AppUIPageLoadListener sees its page load and calls
 * resizeBottomSheetHeight, which clamps the height and reveals the panel. A page error on that
 * same WebView closes the panel instead.
 */
package com.amazon.mShop.appUI.bottomsheet;

import android.annotation.SuppressLint;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.appUI.Metrics;
import com.amazon.mShop.appUI.R$id;
import com.amazon.mShop.appUI.R$layout;
import com.amazon.mShop.appUI.chrome.AppCXChromeExtension;
import com.amazon.mShop.appUI.minerva.NonBlockingBottomSheetMetrics;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.SwitchTransaction;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;

/**
 * The implementation of the Non-Blocking Bottom Sheet
 */
@Keep
public class NonBlockingBottomSheetController implements RootViewBindable, NonBlockingBottomSheet {
    private static final String TAG = "AppUI." + NonBlockingBottomSheetController.class.getSimpleName();

    /**
     * Clamp bounds used by resizeBottomSheetHeight, in dp. At density 2.0 they become 180 px and
     * 640 px.
     */
    static final int MIN_CONTENT_HEIGHT_DP = 90;
    static final int MAX_CONTENT_HEIGHT_DP = 320;

    private FragmentGenerator currentFragmentGenerator;
    private Fragment currentFragment;
    private FrameLayout rootView;
    private View bottomSheetView;
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Set only when a web fragment is shown. When non-null, onPageLoaded sizes the panel from this
     * dp value instead of measuring the page's content height.
     */
    @Nullable
    private Integer requestedHeight;
    /**
     * Set true after the show transaction commits and false on close. isVisible also requires the
     * inflated view to be on screen.
     */
    private boolean visible;
    /**
     * Taken at the start of each show. It is the base for the request-to-open latency (logged in
     * show for plain fragments, in resizeBottomSheetHeight for web ones) and the open-to-close
     * time logged on close.
     */
    private long showRequestTime;

    private final NonBlockingBottomSheetMetrics nonBlockingBottomSheetMetrics;

    /**
     * Default constructor
     */
    public NonBlockingBottomSheetController() {
        this(new NonBlockingBottomSheetMetrics());
    }

    /**
     * Lets the metrics sink be supplied from outside; the public constructor passes a new one.
     */
    NonBlockingBottomSheetController(@NonNull final NonBlockingBottomSheetMetrics nonBlockingBottomSheetMetrics) {
        this.nonBlockingBottomSheetMetrics = nonBlockingBottomSheetMetrics;
    }

    /**
     * Get the root view id for this root view bindable
     * @return {@link R$id#non_blocking_bottom_sheet_container}
     */
    @Override
    public int getRootViewId() {
        return R$id.non_blocking_bottom_sheet_container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void attachToRoot(ViewGroup root, Context context) {
        // Failure is logged to both metric sinks before throwing, so a wrong context is recorded
        // even if the exception is swallowed.
        if (!(context instanceof FragmentActivity)) {
            Metrics.logWithAll("%s.ERROR", ":failed_to_attach", Metrics.Component.BottomSheet);
            nonBlockingBottomSheetMetrics.log("BOTTOMSHEET_FAILED_TO_ATTACH");
            throw new IllegalArgumentException(NonBlockingBottomSheetController.class.getSimpleName()
                    + " can only be attached to a FragmentActivity");
        }
        this.activity = (FragmentActivity) context;
        // root must be a FrameLayout whose layout params are CoordinatorLayout.LayoutParams,
        // otherwise these casts throw ClassCastException.
        this.rootView = (FrameLayout) root;
        this.fragmentManager = this.activity.getSupportFragmentManager();

        // The NonBlockingBottomSheet is anchored on top of the bottom fixed bar
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams)rootView.getLayoutParams();
        // The custom behavior and the TOP gravities are set on the container's own params, so they
        // apply to every panel later inflated into it.
        coordinatorLayoutParams.setAnchorId(R$id.bottom_fixed_bar_container);
        coordinatorLayoutParams.setBehavior(new NonBlockingBottomSheetBehavior<>());
        coordinatorLayoutParams.gravity = Gravity.TOP;
        coordinatorLayoutParams.anchorGravity = Gravity.TOP;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean showNonBlockingBottomSheet(final FragmentGenerator fragmentGenerator, @Nullable final Integer contentHeight) {
        Log.d(TAG, "showNonBlockingBottomSheet");
        // Precondition: attachToRoot has run, otherwise rootView is null here. If the container is
        // not on screen, nothing is inflated and false is returned.
        if (!rootView.isShown()) {
            Log.d(TAG, "NonBlockingBottomSheet is not shown.");
            Metrics.log("%s.WARN:view_is_hidden", Metrics.Component.BottomSheet);
            nonBlockingBottomSheetMetrics.log("BOTTOMSHEET_VIEW_IS_HIDDEN");
            return false;
        }

        if (visible) {
            // Generators are compared by identity: the same instance keeps the current panel and
            // returns true without reloading. Any other generator first closes the current panel,
            // so only one panel view is inflated at a time.
            if (currentFragmentGenerator != null && currentFragmentGenerator == fragmentGenerator) {
                // early exit for same fragment
                return true;
            } else {
                // close the current bottom sheet before showing another one
                closeNonBlockingBottomSheet();
            }
        }
        // Timestamped before inflation so the open latency includes layout inflation and fragment
        // activation.
        showRequestTime = SystemClock.elapsedRealtime();
        currentFragmentGenerator = fragmentGenerator;
        // Inflating with rootView as parent attaches nbbs_layout to it. The transaction created
        // next targets nbbs_content, which only exists after this step.
        activity.getLayoutInflater().inflate(R$layout.nbbs_layout, this.rootView);
        bottomSheetView = this.rootView.findViewById(R$id.nbbs_container);
        SwitchTransaction transaction = createTransaction();
        currentFragment = currentFragmentGenerator.activate(activity, transaction, null);
        // Web content is measured only after its page loads. The enter transition is postponed and
        // the panel hidden at zero height, and the requested dp height is saved for the page-load
        // listener.
        if (currentFragment instanceof MASHWebFragment) {
            currentFragment.postponeEnterTransition();
            bottomSheetView.setVisibility(View.INVISIBLE);
            setBottomSheetContentHeight(0);
            requestedHeight = contentHeight;
        }
        transaction.commitAllowingStateLoss();
        setVisible(true);
        Metrics.logWithAll("%s.INFO:open", "", Metrics.Component.BottomSheet);
        nonBlockingBottomSheetMetrics.log("OPEN_REQUEST");
        // A plain fragment is treated as open right away, so its latency is logged here. For a web
        // fragment it is logged once resizeBottomSheetHeight reveals the panel.
        if (!(currentFragment instanceof MASHWebFragment)) {
            final long timeToOpen = SystemClock.elapsedRealtime() - showRequestTime;
            Metrics.logTime("%s.INFO:request_to_open_time", Metrics.Component.BottomSheet, timeToOpen);
            nonBlockingBottomSheetMetrics.logTimer("8la4/2/02330400", timeToOpen);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void closeNonBlockingBottomSheet() {
        Log.d(TAG, "closeNonBlockingBottomSheet");
        // Closing an already closed panel returns before any removal or metric logging.
        if (!visible) {
            return;
        }
        // Record the time of preparing the bottom sheet for removal
        final long lastRecordingTime = SystemClock.elapsedRealtime();
        // The fragment is removed first, then its inflated view. Removing the view keeps the next
        // show's findViewById from finding a stale nbbs_container.
        if (currentFragmentGenerator != null) {
            SwitchTransaction transaction = createTransaction();
            currentFragmentGenerator.remove(transaction, false);
            transaction.commitAllowingStateLoss();
            if (bottomSheetView != null) {
                rootView.removeView(bottomSheetView);
                bottomSheetView = null;
            }
        }
        setVisible(false);
        currentFragmentGenerator = null;
        currentFragment = null;

        Metrics.logWithAll("%s.INFO:close", "", Metrics.Component.BottomSheet);
        nonBlockingBottomSheetMetrics.log("CLOSE_REQUEST");
        // Record metric of request to close bottom sheet
        final long requestToClose = SystemClock.elapsedRealtime() - lastRecordingTime;
        Metrics.logTime("%s.INFO:request_to_close_time", Metrics.Component.BottomSheet, requestToClose);
        nonBlockingBottomSheetMetrics.logTimer("rpy0/2/02330400", requestToClose);
        // Record metrics of the time NonBlockingBottomSheet was opened to when it was closed
        final long openToClose = SystemClock.elapsedRealtime() - showRequestTime;
        Metrics.logTime("%s.INFO:open_to_close_time", Metrics.Component.BottomSheet, openToClose);
        nonBlockingBottomSheetMetrics.logTimer("as5l/2/02330400", openToClose);
    }

    @VisibleForTesting
    @NonNull
    SwitchTransaction createTransaction() {
        // Each call builds a new transaction bound to the nbbs_content container of the currently
        // inflated panel.
        return new SwitchTransaction(fragmentManager, R$id.nbbs_content);
    }

    @VisibleForTesting
    View getBottomSheetView() {
        return bottomSheetView;
    }

    @VisibleForTesting
    synchronized void setVisible(final boolean visible) {
        // The flag is written only when it changes; there is no other side effect.
        if (visible != this.visible) {
            this.visible = visible;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isVisible() {
        // A web panel still waiting for its page load is INVISIBLE, so this reports false for it
        // even though the visible flag is already set.
        if (visible && bottomSheetView != null && bottomSheetView.isShown()) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Returns the extension's enum name rather than an object description.
        return AppCXChromeExtension.NON_BLOCKING_BOTTOM_SHEET.name();
    }

    /**
     * Get the current fragment shown in this NonBlockingBottomSheet
     * @return the currentFragment
     */
    @Nullable
    private Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Resize the NonBlockingBottomSheet by setting the height of the NonBlockingBottomSheet
     * @param heightInPx Height in pixels
     */
    private void setBottomSheetContentHeight(final int heightInPx) {
        // Before a show or after a close there is no panel view, so the call does nothing.
        if (bottomSheetView == null) {
            return;
        }
        // Only the inner content view is resized; the outer container keeps its own layout params.
        final View contentView = bottomSheetView.findViewById(R$id.nbbs_content);
        final ViewGroup.LayoutParams controllerViewParams = contentView.getLayoutParams();
        controllerViewParams.height = heightInPx;
        contentView.setLayoutParams(controllerViewParams);
    }

    /**
     * Resize the NonBlockingBottomSheet by setting the height of the NonBlockingBottomSheet
     * based on the height of the WebView.
     *
     * @param height The height of the WebView in density-independent pixels
     */
    @VisibleForTesting
    synchronized void resizeBottomSheetHeight(int height) {
        // Guards against a page-load callback arriving after the panel was closed.
        if (bottomSheetView == null || currentFragment == null) {
            return;
        }
        Log.d(TAG, "Resize NonBlockingBottomSheet height");
        // A zero height is only logged; it still goes through the clamp and ends at the minimum
        // height.
        if (height == 0) {
            Metrics.log("%s.WARN:zero_web_content_height", Metrics.Component.BottomSheet);
            nonBlockingBottomSheetMetrics.log("ZERO_WEB_CONTENT_HEIGHT");
        }
        final float density = activity.getResources().getDisplayMetrics().density;
        final int contentHeight = (int) (MAX_CONTENT_HEIGHT_DP * density);
        final int minHeight = (int) (MIN_CONTENT_HEIGHT_DP * density);
        // Height is treated as dp and converted to px with the same density as the bounds.
        final int webViewHeight = (int) (height * density);
        //  Resize the height of the bottom sheet to the web content height,
        //  clamped between the minimum and the maximum content height.
        int contentViewHeight = webViewHeight > contentHeight ? contentHeight : (webViewHeight < minHeight ? minHeight
                : webViewHeight);
        // Worked example at density 3.0: the bounds are 270 to 960 px. An input of 50 dp (150 px)
        // becomes 270, 400 dp (1200 px) becomes 960, and 200 dp stays 600.
        setBottomSheetContentHeight(contentViewHeight);
        // Undoes the postponement and hiding done in showNonBlockingBottomSheet, then logs the
        // deferred open latency.
        currentFragment.startPostponedEnterTransition();
        bottomSheetView.setVisibility(View.VISIBLE);
        //  Once the bottom sheet is ready to be shown, record the request to open latency
        final long requestToOpen = SystemClock.elapsedRealtime() - showRequestTime;
        Metrics.logTime("%s.INFO:request_to_open_time", Metrics.Component.BottomSheet, requestToOpen);
        nonBlockingBottomSheetMetrics.logTimer("8la4/2/02330400", requestToOpen);
    }

    /**
     * @return nonBlockingBottomSheetMetrics
     */
    private NonBlockingBottomSheetMetrics getNonBlockingBottomSheetMetrics() {
        return nonBlockingBottomSheetMetrics;
    }

    /**
     * A static listener that holds no controller. Each event looks the controller up again through
     * the event's activity.
     */
    @Keep
    public static final class AppUIPageLoadListener extends NoOpPageLoadListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageError(PageLoadEvent pageEvent) {
            // controller is null when the context is not a ChromeExtensionManagerActivity; the
            // match check then returns false.
            final NonBlockingBottomSheetController controller = getNonBlockingBottomSheetController(pageEvent.getContext());
            if (!isPageOnNonBlockingBottomSheet(pageEvent, controller)) {
                return;
            }
            Log.d(TAG, String.format("onPageError: status code: %d", pageEvent.getStatusCode()));
            Metrics.log("%s.WARN:page_error:%d", Metrics.Component.BottomSheet, pageEvent.getStatusCode());
            controller.getNonBlockingBottomSheetMetrics().log("WEB_VIEW_PAGE_ERROR",
                    String.valueOf(pageEvent.getStatusCode()));
            // Any page error on the panel's own WebView closes the whole panel after the status
            // code is logged.
            controller.closeNonBlockingBottomSheet();
        }

        /**
         * {@inheritDoc}
         */
        @SuppressLint("NewApi")
        @Override
        public void onPageLoaded(PageLoadEvent pageEvent) {
            final NonBlockingBottomSheetController controller = getNonBlockingBottomSheetController(pageEvent.getContext());
            if (!isPageOnNonBlockingBottomSheet(pageEvent, controller)) {
                return;
            }
            final WebView view = pageEvent.getView();
            // A height requested at show time takes precedence and skips measuring the page.
            if (controller.requestedHeight != null) { // Set BottomSheet to requested height
                controller.resizeBottomSheetHeight(controller.requestedHeight);
            } else { // Use height of page
                // A postVisualStateCallback reference of the controller's metrics object.
                final NonBlockingBottomSheetMetrics minervaMetrics = controller.getNonBlockingBottomSheetMetrics();
                // Record the time when calling the postVisualStateCallback method
                final long postVSCTime = SystemClock.elapsedRealtime();
                // Invoke the callback method when the content is onscreen in some form.
                view.postVisualStateCallback(0, new WebView.VisualStateCallback() {
                    @Override
                    public void onComplete(long requestId) {
                        // Compute the time it took to invoke the callback after calling postVisualStateCallback method
                        final double vscLatency = SystemClock.elapsedRealtime() - postVSCTime;
                        Metrics.logTime("%s.INFO:vsc_latency", Metrics.Component.BottomSheet, vscLatency);
                        minervaMetrics.logTimer("yxwa/2/02330400", (long) vscLatency);
                        // The measured content height is passed to resizeBottomSheetHeight, which
                        // treats it as dp.
                        int height = view.getContentHeight();
                        // When the measured height is zero, resizeBottomSheetHeight is not called,
                        // so the panel stays invisible at zero height.
                        if (height == 0) {
                            Metrics.log("%s.WARN:set_height:0", Metrics.Component.BottomSheet);
                            minervaMetrics.log("WEB_VIEW_SET_HEIGHT_ZERO");
                        } else {
                            Metrics.log("%s.INFO:set_height:valid", Metrics.Component.BottomSheet);
                            minervaMetrics.log("WEB_VIEW_SET_HEIGHT_VALID");
                            controller.resizeBottomSheetHeight(height);
                        }
                    }
                });
            }
        }

        /**
         * Get the NonBlockingBottomSheetController from the ChromeExtensionManager
         * @param context the context
         * @return The NonBlockingBottomSheetController if found, otherwise null
         */
        @Nullable
        private NonBlockingBottomSheetController getNonBlockingBottomSheetController(final Context context) {
            // The instanceof checks already reject null; the extension is then fetched by class
            // from the activity's extension manager.
            if (context != null && context instanceof Activity && context instanceof ChromeExtensionManagerActivity) {
                return ((ChromeExtensionManagerActivity) context).getChromeExtensionManager().getExtension(NonBlockingBottomSheetController.class);
            }
            return null;
        }

        /**
         * Is NonBlockingBottomSheetController currently showing the given PageLoadEvent
         * @param pageEvent the page event
         * @param controller the NonBlockingBottomSheetController
         * @return true if the page matches; otherwise false
         */
        private boolean isPageOnNonBlockingBottomSheet(final PageLoadEvent pageEvent, @Nullable final NonBlockingBottomSheetController controller) {
            // Events without a URL are ignored, as are events arriving when no controller can be
            // found.
            if (pageEvent.getUrl() == null || controller == null) {
                return false;
            }
            final Fragment fragment = controller.getCurrentFragment();
            if (fragment != null && (fragment instanceof MASHWebFragment)) {
                MASHWebFragment bottomSheetFragment = (MASHWebFragment) fragment;
                // Both the WebView instance and the URL must match the panel's fragment. This
                // filters out events from other web views and from earlier navigations in the same
                // one.
                return pageEvent.getView() == bottomSheetFragment.getWebView() && pageEvent.getUrl().equals(bottomSheetFragment.getCurrentUrl());
            }
            return false;
        }
    }
}
