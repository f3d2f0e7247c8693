/*
 * Manages a stack of bottom sheets shown over the main content inside a CoordinatorLayout root.
 * attachToRoot must run first: it needs a FragmentActivity, inflates the sheet container from a
 * stub and finds the main content view, and every later call depends on the fields it sets.
 * presentBottomSheet builds a sheet from its config, pushes it on the deque, anchors the shared
 * container and adds content on the UI thread. Dismissal removes a sheet, hides or fades the dim
 * background and re-anchors the next sheet. The nested page-load listener finds the sheet showing
 * a web page, dismisses it on error, or passes it the measured content height once loaded.
 */
package com.amazon.mShop.appCX.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.appCX.Metrics;
import com.amazon.mShop.appCX.R;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXSavXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetPositionType;
import com.amazon.mShop.appCX.chrome.AppCXChromeExtension;
import com.amazon.mShop.appCX.minerva.AppCXBottomSheetMetrics;
import com.amazon.mShop.chrome.bottomSearchBar.BottomSearchBarService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.chrome.layout.FragmentSwitchViewBehavior;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.stream.Collectors;

/**
 * Controller to handle bottom sheet layout and display based on configurations.
 */
@Keep
public class AppCXBottomSheetController implements RootViewBindable, BottomSheetParent {
    /**
     * Tag for the debug log lines written by this class and its nested listener.
     */
    private static final String TAG = AppCXBottomSheetController.class.getSimpleName();
    /**
     * Holds the most recently constructed controller; every constructor overwrites it through
     * setInstance, so it is null until one is built.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppCXBottomSheetController INSTANCE;
    /**
     * Message of the IllegalStateException thrown when a non-persistent sheet is shown but the
     * activity has no dim background view.
     */
    @VisibleForTesting
    static final String NO_DIM_BACKGROUND = "No dim background";
    /**
     * Message of the IllegalStateException thrown when attachToRoot cannot find the main content
     * container.
     */
    @VisibleForTesting
    static final String NO_MAIN_CONTENT = "No main content";
    /**
     * Set only by attachToRoot; until then runOnUiThread and every method that reads it throw
     * NullPointerException.
     */
    private FragmentActivity mActivity;
    private CoordinatorLayout mRootContainer;
    /**
     * Used as a stack: push adds at the head and peekFirst reads the top, so iteration runs from
     * the newest sheet to the oldest.
     */
    private final Deque<BottomSheet> mBSStack = new ArrayDeque<>();

    /**
     * Single container shared by all sheets; anchorContainer rewrites its layout params for
     * whichever sheet is on top.
     */
    private FrameLayout mBottomSheetsContainer;
    private FrameLayout mMainContentView;
    /**
     * Dim view currently in use, or null when none is shown; resetBackground clears it so
     * removeBackground becomes a no-op.
     */
    private FrameLayout mBackground;
    /**
     * Message of the IllegalArgumentException thrown when attachToRoot is given a context that is
     * not a FragmentActivity.
     */
    @VisibleForTesting
    static final String INVALID_CONTEXT = AppCXBottomSheetController.class.getSimpleName() + "can only be attached to FragmentActivity";
    /**
     * Platform short animation time, read at attach and used for the scrim fade in and fade out.
     */
    private int mShortAnimationDuration;

    private final AppCXBottomSheetMetrics appCXBottomSheetMetrics;

    /**
     * Lets a metrics instance be supplied directly; like the public constructor it also registers
     * this object as the static instance.
     */
    AppCXBottomSheetController(AppCXBottomSheetMetrics appCXBottomSheetMetrics) {
        this.appCXBottomSheetMetrics = appCXBottomSheetMetrics;
        setInstance(this);
    }

    public AppCXBottomSheetController() {
        this(new AppCXBottomSheetMetrics());
    }

    private static synchronized void setInstance(AppCXBottomSheetController controller) {
        INSTANCE = controller;
    }

    public static AppCXBottomSheetController getInstance() {
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRootViewId() {
        return R.id.root_container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attachToRoot(final ViewGroup viewGroup, final Context context) {
        // Logs to both metrics sinks before throwing, so a failed attach is recorded even if the
        // exception is caught elsewhere.
        if (!(context instanceof FragmentActivity)) {
            Metrics.log("AppCX", "%s.ERROR:failed_to_attach",
                    Metrics.Component.AppCXBottomSheet);
            appCXBottomSheetMetrics.log(AppCXBottomSheetMetrics.BOTTOMSHEET_FAILED_TO_ATTACH);
            throw new IllegalArgumentException(INVALID_CONTEXT);
        }
        final FragmentActivity homeActivity = (FragmentActivity)context;
        mActivity = homeActivity;
        // Throws ClassCastException if the root view is not a CoordinatorLayout; the anchoring
        // code depends on CoordinatorLayout.LayoutParams.
        mRootContainer = (CoordinatorLayout) viewGroup;
        mShortAnimationDuration = mActivity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // A ViewStub is replaced by its inflated layout, so a second attach on the same root finds
        // no stub and fails.
        final ViewStub viewStub = getViewStub();
        viewStub.setLayoutResource(R.layout.appcx_bottom_sheets_layout);
        viewStub.inflate();
        mBottomSheetsContainer = mRootContainer.findViewById(R.id.appcx_bottom_sheet_container);
        mMainContentView = mRootContainer.findViewById(R.id.fragment_switch_view_container);

        // The main content view is required by onHeightChanged, so a missing one is reported here
        // instead of failing later.
        if (mMainContentView == null) {
            Metrics.log("AppCX", "%s.ERROR:no_main_content_view",
                    Metrics.Component.AppCXBottomSheet);
            appCXBottomSheetMetrics.log(AppCXBottomSheetMetrics.NO_MAIN_CONTENT_VIEW);
            throw new IllegalStateException(NO_MAIN_CONTENT);
        }
    }


    public void presentBottomSheet(@NonNull final AppCXBottomSheetConfig bottomSheetConfig) throws IllegalStateException {
        Log.d(TAG, "present bottom sheet called");
        // Captured on the calling thread before posting, so the latency passed to the sheet
        // includes any wait for the UI thread.
        final long requestStartTime = SystemClock.elapsedRealtime();
        Metrics.logWithAll("AppCX", "%s.INFO:open", "",
                Metrics.Component.AppCXBottomSheet);
        appCXBottomSheetMetrics.log(AppCXBottomSheetMetrics.OPEN_REQUEST);
        runOnUiThread(() -> {
            // collapse the current top bottom sheet before presenting the new one
            collapseBottomSheet();
            BottomSheet bottomSheet;

            if (bottomSheetConfig instanceof AppCXSavXBottomSheetConfig) {
                bottomSheet = new SavXBottomSheet((AppCXSavXBottomSheetConfig)bottomSheetConfig,
                        this, mActivity.getResources(),
                        appCXBottomSheetMetrics,requestStartTime);
            } else {
                bottomSheet = new BottomSheet(
                        bottomSheetConfig, this, mActivity.getResources(), appCXBottomSheetMetrics, requestStartTime);
            }

            // Pushing before setBottomSheetView makes the index equal to the sheet's stack depth:
            // the first sheet gets 0, a sheet over it gets 1.
            mBSStack.push(bottomSheet);
            bottomSheet.setBottomSheetView(mActivity, mBottomSheetsContainer, mBSStack.size() - 1);
            // Also shows the dim background for this sheet's type, and throws if a non-persistent
            // sheet finds no dim view.
            anchorContainer(bottomSheet);
            bottomSheet.addContent(mActivity);
            bottomSheet.setDragGesture(mActivity, mBottomSheetsContainer);
            // Only SavX sheets are made visible and animated here; other sheets stay as
            // setBottomSheetView and addContent leave them.
            if (bottomSheet.isSavXBottomSheet()) {
                bottomSheet.recordPresentationLatency();
                bottomSheet.setVisibility(View.VISIBLE);
                bottomSheet.animateTo(AppCXBottomSheetPositionType.COLLAPSED);
            }
        });
    }

    /**
     * Expand the bottom sheet
     */
    public void expandBottomSheet() throws IllegalStateException {
        // The top is read on the calling thread and the animation is posted; non-SavX sheets and
        // an empty stack are ignored.
        final BottomSheet bottomSheet = mBSStack.peekFirst();
        if (bottomSheet != null && bottomSheet.isSavXBottomSheet()) {
            runOnUiThread(() -> bottomSheet.animateTo(AppCXBottomSheetPositionType.EXPANDED));
        }
    }

    /**
     * Halve the bottom sheet
     */
    public void halveBottomSheet() throws IllegalStateException {
        final BottomSheet bottomSheet = mBSStack.peekFirst();
        if (bottomSheet != null && bottomSheet.isSavXBottomSheet()) {
            runOnUiThread(() -> bottomSheet.animateTo(AppCXBottomSheetPositionType.HALF));
        }
    }

    /**
     * Peek the bottom sheet
     */
    public void peekBottomSheet() throws IllegalStateException {
        final BottomSheet bottomSheet = mBSStack.peekFirst();
        if (bottomSheet != null && bottomSheet.isSavXBottomSheet()) {
            runOnUiThread(() -> bottomSheet.animateTo(AppCXBottomSheetPositionType.PEEK));
        }
    }

    /**
     * Collapse the bottom sheet
     */
    public void collapseBottomSheet() throws IllegalStateException {
        final BottomSheet bottomSheet = mBSStack.peekFirst();
        if (bottomSheet != null && bottomSheet.isSavXBottomSheet()) {
            runOnUiThread(() -> bottomSheet.animateTo(AppCXBottomSheetPositionType.COLLAPSED));
        }
    }

    /**
     * It dismisses the top bottom sheet in the stack.
     */
    public void dismissBottomSheet() throws IllegalStateException {
        // Dismisses the head of the deque, which is the most recently presented sheet still open;
        // an empty stack does nothing.
        Log.d(TAG, "dismiss bottom sheet called");
        final BottomSheet currentBS = mBSStack.peekFirst();
        dismissBottomSheet(currentBS);
    }

    /**
     * It dismisses the provided bottom sheet.
     */
    @Override
    public void dismissBottomSheet(final BottomSheet currentBS) {
        // A null sheet or one already GONE is skipped, so repeated dismiss calls for the same
        // sheet log nothing.
        if (currentBS == null || currentBS.getVisibility() == View.GONE) {
            return;
        }

        final long requestStartTime = SystemClock.elapsedRealtime();
        Runnable dismiss = () -> {
            // Checked when the runnable runs, not when it is queued: if a background tap and a
            // page error both dismiss the same sheet, only the first removes it and logs.
            if (!mBSStack.contains(currentBS)) {
                return;
            }
            Metrics.logWithAll("AppCX", "%s.INFO:close", "",
                    Metrics.Component.AppCXBottomSheet);
            appCXBottomSheetMetrics.log(AppCXBottomSheetMetrics.CLOSE_REQUEST);
            currentBS.dismiss(mActivity, mBottomSheetsContainer);
            // Uses the dismissed sheet's type, so a modal sheet's scrim fades out while a
            // non-modal one is hidden at once.
            removeBackground(currentBS.getConfig().getType());
            mBSStack.remove(currentBS);
            // The next bottom sheet becomes visible
            final BottomSheet topBS = mBSStack.peekFirst();
            if (topBS != null) {
                anchorContainer(topBS);
            }
            currentBS.recordExposureTime();

            // Measured from the request to the end of removal; for SavX sheets this includes the
            // slide-down animation.
            final double latency = SystemClock.elapsedRealtime() - requestStartTime;
            Metrics.logTime("AppCX", "%s.INFO:request_to_close_time",
                    Metrics.Component.AppCXBottomSheet, latency);
            appCXBottomSheetMetrics.logTimer(AppCXBottomSheetMetrics.CLOSE_LATENCY, (long) latency);
        };

        // Animate down before dismiss if SavXBottomSheet
        if (currentBS.isSavXBottomSheet()) {
            // The parent height is passed as the animation target together with the dismiss
            // runnable, so the sheet is moved down before it is removed.
            runOnUiThread(() -> currentBS.animateTo(getParentHeight(), dismiss));
        } else {
            runOnUiThread(dismiss);
        }
    }

    /**
     * Dismiss the non persistent bottom sheets in the current stack
     */
    public void dismissNonPersistentBottomSheet() throws IllegalStateException {
        // The matching sheets are copied into a list first, because dismissBottomSheet can remove
        // entries from the deque while this loop runs on the UI thread; they are dismissed top
        // first.
        final Iterator<BottomSheet> iterator = mBSStack.stream()
                .filter(b -> b.getConfig().getType() != AppCXBottomSheetConfig.Type.PERSISTENT)
                .collect(Collectors.toList())
                .iterator();
        while (iterator.hasNext()) {
            final BottomSheet currentBottomSheet = iterator.next();
            dismissBottomSheet(currentBottomSheet);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void displayBackground(final AppCXBottomSheetConfig.Type type) {
        // Adding background for non persistent bottom sheets
        if (type == AppCXBottomSheetConfig.Type.PERSISTENT) {
            return;
        }
        mBackground = mActivity.findViewById(R.id.dim_background);
        if (mBackground == null) {
            Metrics.logWithAll("AppCX", "%s.ERROR",
                    ":no_dim_background", Metrics.Component.AppCXBottomSheet);
            appCXBottomSheetMetrics.log(AppCXBottomSheetMetrics.NO_DIM_BACKGROUND);
            throw new IllegalStateException(NO_DIM_BACKGROUND);
        }
        // Only modal backgrounds are clickable; non-modal ones still get the touch listener below.
        final boolean isModal = type == AppCXBottomSheetConfig.Type.MODAL;
        mBackground.setClickable(isModal);
        // The listener fires for every touch event, not just taps. Only the press dismisses
        // whatever sheet is on top at that moment. Modal backgrounds consume the event, and
        // non-modal ones let it reach the content underneath.
        mBackground.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dismissBottomSheet();
            }
            return isModal;
        });

        // One pixel below the sheets' elevation, so the dim view draws under the sheets but above
        // the main content.
        float defaultElevation = mActivity.getResources().getDimension(R.dimen.appcx_bottom_sheet_elevation);
        mBackground.setElevation(defaultElevation - 1);
        mBackground.setVisibility(View.VISIBLE);
        // Non-modal backgrounds are made visible without setting the scrim colour or fading it in.
        if (!isModal) {
            return;
        }
        // Starts from transparent and fades to opaque; setListener(null) drops any listener left
        // by an earlier fade-out on the same animator, which would otherwise call resetBackground
        // when this fade-in ends.
        mBackground.setAlpha(0f);
        mBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.appcx_bottom_sheet_skrim_color));

        mBackground.animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .setListener(null);
    }

    private void removeBackground(final AppCXBottomSheetConfig.Type type) {
        // Null when no background is showing, for example after a persistent sheet or after a
        // previous reset.
        if (mBackground == null) {
            return;
        }
        final boolean isModal = type == AppCXBottomSheetConfig.Type.MODAL;
        // A modal scrim fades to zero over the short animation time and is reset only when the
        // fade ends; non-modal backgrounds are reset at once.
        if (isModal) {
            mBackground.animate()
                    .alpha(0f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resetBackground();
                        }
                    });
        } else {
            resetBackground();
        }
    }

    /**
     * Returns the dim view to a hidden, transparent, flat state and drops the reference, so the
     * next displayBackground must look it up again.
     */
    private void resetBackground() {
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setElevation(0);
        mBackground.setVisibility(View.GONE);
        mBackground = null;
    }

    /**
     * Manually notifies the main content view's {@link FragmentSwitchViewBehavior} that the bottom sheet
     * container changed, so the main content view is laid out again.
     */
    @Override
    public void onHeightChanged() {
        // Requires attachToRoot to have found the main content view; any other behavior type is
        // left alone.
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mMainContentView.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof FragmentSwitchViewBehavior) {
            behavior.onDependentViewChanged(mRootContainer, mMainContentView, mBottomSheetsContainer);
        }
    }

    /**
     * Lets the nested page-load listener reach the metrics of the controller it found.
     */
    private AppCXBottomSheetMetrics getAppCXBottomSheetMetrics() {
        return appCXBottomSheetMetrics;
    }

    /**
     * Anchor bottom sheet container based on bottom bar stack visiblity.
     * If the bottom bar stack is available set the bottom sheet container to anchor to the top.
     * It ensures the bottom sheet container is just above the bottom bar stack and not holding/blocking any user interactions.
     */
    private void anchorContainer(final BottomSheet bottomSheet) {
        // Must run before the layout params are replaced, since it throws for a non-persistent
        // sheet with no dim view.
        displayBackground(bottomSheet.getConfig().getType());

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBottomSheetsContainer.getLayoutParams();
        // Anchor the bottom sheet container to the top of the anchor view when the bottom tab is visible
        // and the anchor view's top lies within the parent; otherwise keep it at the bottom without an anchor.
        // An anchor height of -1 means no anchor height was found.
        int anchorHeight = -1;
        // Bottom gravity is the default and is kept whenever no valid anchor height is found.
        params.gravity = Gravity.BOTTOM;
        final int viewAnchorId = getViewAnchorId();
        View anchorView = mActivity.findViewById(viewAnchorId);
        // Anchoring needs both the config flag and a found anchor view, and the anchor's top must
        // lie between zero and the root height inclusive.
        if (bottomSheet.getConfig().isBottomTabVisible() && anchorView != null) {
            final int MAX_ANCHOR_HEIGHT = getParentHeight();
            final int anchorViewTop = anchorView.getTop();
            if (anchorViewTop < 0 || anchorViewTop > MAX_ANCHOR_HEIGHT) {
                anchorHeight = -1;
            } else {
                anchorHeight = anchorView.getTop();
            }
        }
        // Worked example: root height 2000 and anchor top 1850 give height 1850, anchored to the
        // anchor's top; an anchor top of 2100 leaves -1, so the container has no anchor and keeps
        // bottom gravity.
        if (anchorHeight != -1) {
            params.setAnchorId(viewAnchorId);
            params.anchorGravity = Gravity.TOP;
            params.gravity = Gravity.TOP;
        } else {
            params.setAnchorId(View.NO_ID);
        }
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the unanchored container fills its
        // parent's height.
        params.height = anchorHeight;
        bottomSheet.setMaxHeight(anchorHeight);
        // The coordinator behavior comes from the current top sheet, so it changes whenever a
        // different sheet is anchored.
        params.setBehavior(bottomSheet.getBehavior());
        mBottomSheetsContainer.setLayoutParams(params);
    }

    @VisibleForTesting
    void runOnUiThread(final Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    @VisibleForTesting
    ViewStub getViewStub() {
        return mRootContainer.findViewById(R.id.appcx_bottom_sheet_view_stub);
    }

    @Keep
    @MainThread
    public static final class AppCXPageLoadListener extends NoOpPageLoadListener {
        @Override
        public void onPageError(PageLoadEvent pageLoadEvent) {
            // Both lookups return null when nothing matches, and the lookup of the sheet accepts a
            // null controller, so the single check below covers every case.
            AppCXBottomSheetController bottomSheetController = getBottomSheetController(pageLoadEvent.getContext());
            BottomSheet correspondingBottomSheet = getCorrespondingBottomSheet(pageLoadEvent,
                    bottomSheetController);
            if (bottomSheetController == null || correspondingBottomSheet == null) {
                return;
            }
            Log.d(TAG, String.format("onPageError: status code: %d", pageLoadEvent.getStatusCode()));
            Metrics.log("AppCX", "%s.WARN:page_error:%d",
                    Metrics.Component.AppCXBottomSheet, pageLoadEvent.getStatusCode());
            // The HTTP status code is logged as the metric's extra value, for example "404".
            bottomSheetController.getAppCXBottomSheetMetrics().log(
                    AppCXBottomSheetMetrics.WEB_VIEW_PAGE_ERROR, String.valueOf(pageLoadEvent.getStatusCode()));

            // dismiss the bottom sheet when we see a web view error
            bottomSheetController.dismissBottomSheet(correspondingBottomSheet);
        }

        @Override
        public void onPageLoaded(PageLoadEvent pageLoadEvent) {
            AppCXBottomSheetController bottomSheetController = getBottomSheetController(pageLoadEvent.getContext());
            BottomSheet bs = getCorrespondingBottomSheet(pageLoadEvent, bottomSheetController);
            if (bottomSheetController == null || bs == null) {
                return;
            }
            // The request id is a constant 0 because only one callback is posted for each load.
            final WebView webView = pageLoadEvent.getView();
            // Request id passed to the visual state callback
            final long requestId = 0L;
            final long postVSCTime = SystemClock.elapsedRealtime();
            // The callback fires once the page's visual state at posting time is ready to draw, so
            // its latency covers the time until the content can be drawn.
            webView.postVisualStateCallback(requestId, new WebView.VisualStateCallback() {
                @Override
                public void onComplete(final long requestId) {
                    final AppCXBottomSheetMetrics bottomSheetMetrics = bottomSheetController.
                            getAppCXBottomSheetMetrics();
                    final double latency = SystemClock.elapsedRealtime() - postVSCTime;
                    Metrics.logTime("AppCX", "%s.INFO:vsc_latency",
                            Metrics.Component.AppCXBottomSheet, latency);
                    bottomSheetMetrics.logTimer(
                            AppCXBottomSheetMetrics.VISUAL_STATE_CALLBACK_LATENCY, (long) latency);

                    final DisplayMetrics metrics = webView.getResources().getDisplayMetrics();
                    // WebView content height is in CSS pixels; multiplying by density gives device
                    // pixels, for example 600 at density 2.625 becomes 1575.
                    final int contentHeight = (int) (webView.getContentHeight() * metrics.density);
                    // A zero height is only logged and the sheet is not updated; any other height
                    // completes the sheet's transaction with that value.
                    if (contentHeight == 0) {
                        Metrics.log("AppCX", "%s.WARN:set_web_content_height:0",
                                Metrics.Component.AppCXBottomSheet);
                        bottomSheetMetrics.log(AppCXBottomSheetMetrics.WEB_VIEW_SET_HEIGHT_ZERO);
                    } else {
                        Metrics.log("AppCX", "%s.INFO:set_web_content_height:valid",
                                Metrics.Component.AppCXBottomSheet);
                        bottomSheetMetrics.log(AppCXBottomSheetMetrics.WEB_VIEW_SET_HEIGHT_VALID);
                        bs.completeFragmentTransactionForWebview(contentHeight);
                    }
                }
            });
        }

        @VisibleForTesting
        AppCXBottomSheetController getBottomSheetController(Context context) {
            // The context must be an Activity that also implements ChromeExtensionManagerActivity,
            // or no controller is looked up.
            if (!(context instanceof Activity && context instanceof ChromeExtensionManagerActivity)) {
                return null;
            }
            final Activity activity = (Activity) context;
            return ((ChromeExtensionManagerActivity)activity).getChromeExtensionManager().getExtension(AppCXBottomSheetController.class);
        }

        @VisibleForTesting
        BottomSheet getCorrespondingBottomSheet(PageLoadEvent pageLoadEvent, AppCXBottomSheetController bottomSheetController) {
            // A page without a URL is never matched to a sheet.
            if (pageLoadEvent.getUrl() == null || bottomSheetController == null) {
                return null;
            }

            // Searched from the top of the stack, so if two sheets report the same page, the
            // newest one is returned.
            for (BottomSheet bottomSheet : bottomSheetController.mBSStack) {
                // Check if this bottom sheet has this page being displayed
                if (bottomSheet.isShowingPage(pageLoadEvent)) {
                    return bottomSheet;
                }
            }
            return null;
        }

    }

    /**
     * Get id of the view which bottom sheet will be anchored to
     */
    @VisibleForTesting
    protected int getViewAnchorId() {
        // When the bottom search bar service exists and is enabled, sheets anchor to the secondary
        // container above it; otherwise to the fixed bottom bar container.
        final BottomSearchBarService bottomSearchBarService = ShopKitProvider.getServiceOrNull(BottomSearchBarService.class);
        if (bottomSearchBarService != null && bottomSearchBarService.isBottomSearchBarEnabled()) {
            return R.id.bottom_fixed_secondary_container;
        } else {
            return R.id.bottom_fixed_bar_container;
        }
    }

    /**
     * Get parent container's current height
     */
    @Override
    public int getParentHeight() {
        // Returns 0 before the root view has been laid out, so anchoring then accepts only anchor
        // views whose top is 0.
        return mActivity.findViewById(R.id.root_container).getHeight();
    }


    @Override
    public String toString() {
        // Uses the bottom sheet extension's enum name as this object's string form.
        return AppCXChromeExtension.APPCX_BOTTOM_SHEET.name();
    }
}
