/*
 * Builds a bottom sheet inside a CoordinatorLayout, hosts a content fragment in it, and sizes it
 * from its config, its content and the screen. setBottomSheetView inflates the layout, looks up
 * the views that every later method uses, and sets up the header, handle and margins, so it must
 * run before addContent and setDragGesture. addContent starts the fragment hidden, and the sheet
 * is shown and sized once the content height is known: through a layout listener for ordinary
 * fragments, or through completeFragmentTransactionForWebview for web fragments. Every height goes
 * through updateBottomSheetHeight, which also sets content opacity, the top shadow and the padding
 * reported to the parent. Touch drags on the top chrome resize the sheet live, then on release
 * snap it to full screen, collapse it, restore mCurrentHeight or dismiss it.
 */
package com.amazon.mShop.appCX.bottomsheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.appCX.R;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetHeight;
import com.amazon.mShop.appCX.bottomsheet.controllers.AppCXBottomSheetPositionType;
import com.amazon.mShop.appCX.bottomsheet.views.AppCXBottomSheetView;
import com.amazon.mShop.appCX.minerva.AppCXBottomSheetMetrics;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.SwitchTransaction;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.platform.extension.web.PageLoadEvent;

/**
 * Configurable bottom sheet that hosts a content fragment and supports dragging its top chrome.
 */
class BottomSheet {
    protected CoordinatorLayout mContainer;
    protected LinearLayout mTopChromeView;
    protected AppCXBottomSheetView mBottomSheetView;
    protected View mTopShadow;
    protected View mTopChromeViewBottomShadow;
    protected Resources mResources;
    protected FrameLayout mContentArea;
    protected AppCXBottomSheetMetrics mMetrics;
    protected BottomSheetParent mParent; // Parent controller
    /**
     * Y of the ACTION_DOWN event, relative to the top chrome view, and the reference point for
     * each ACTION_MOVE offset; reset to 0 on release.
     */
    float mInitialTouchY;
    private final AppCXBottomSheetConfig mConfig;
    /**
     * Resting height that a release restores, and half of which is the "too small" threshold; set
     * when the sheet is first presented.
     */
    private int mCurrentHeight;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true the content stays opaque,
     * the top shadow shows and the reported padding is 0.
     */
    private boolean mIsOnTouchMode;
    private Fragment mContent;
    /**
     * Subtracted from SystemClock.elapsedRealtime() for both timing metrics, so it must be read
     * from that same millisecond clock.
     */
    private long mPresentRequestTime;

    BottomSheet(
            AppCXBottomSheetConfig config,
            BottomSheetParent parent,
            Resources resources,
            AppCXBottomSheetMetrics metrics,
            long presentRequestTime
    ) {
        mPresentRequestTime = presentRequestTime;
        mConfig = config;
        mParent = parent;
        mResources = resources;
        mMetrics = metrics;
    }

    /**
     * Empty hook, called from setBottomSheetView once the sheet view is found and before the top
     * chrome and content area are looked up.
     */
    protected void initControllers(Activity activity, AppCXBottomSheetView bottomSheetView) {

    }

    /**
     * The base sheet has no animation, so calling either overload here always throws; subclasses
     * that animate must override both.
     */
    void animateTo(final float toY, final Runnable onEnd) {
        throw new UnsupportedOperationException("This Bottom Sheet cannot animate");
    }
    void animateTo(final AppCXBottomSheetPositionType positionType) {
        throw new UnsupportedOperationException("This Bottom Sheet cannot animate");
    }

    AppCXBottomSheetConfig getConfig() {
        return mConfig;
    }

    /**
     * Returns a new behavior instance on each call.
     */
    CoordinatorLayout.Behavior<View> getBehavior() {
        return new AppCXBottomSheetContainerBehavior<>();
    }


    /**
     * Latency runs from the present request to this call; it is logged to two metric sinks, and
     * the second one truncates it to whole milliseconds.
     */
    void recordPresentationLatency() {
        double latency = SystemClock.elapsedRealtime() - mPresentRequestTime;
        com.amazon.mShop.appCX.Metrics.logTime("AppCX", "%s.INFO:request_to_open_time", com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, latency);
        mMetrics.logTimer(AppCXBottomSheetMetrics.OPEN_LATENCY, (long) latency);
    }

    /**
     * Uses the same request timestamp as the open latency, so the value covers the time from the
     * present request until this call, including the open delay.
     */
    void recordExposureTime() {
        double exposureTime = SystemClock.elapsedRealtime() - mPresentRequestTime;
        com.amazon.mShop.appCX.Metrics.logTime("AppCX", "%s.INFO:open_to_close_time", com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, exposureTime);
        mMetrics.logTimer(AppCXBottomSheetMetrics.EXPOSURE_TIME, (long) exposureTime);
    }

    /**
     * Inflates with attachToRoot false and then adds the container by hand, so the
     * CoordinatorLayout is placed in the given container with its own elevation. The sheet, top
     * chrome and content area are required: if one is missing, it is logged to both sinks and
     * IllegalStateException is thrown.
     */
    void setBottomSheetView(FragmentActivity activity, ViewGroup container, int elevation) {
        Log.d("AppCXBottomSheet", "set bottom sheet view");
        LayoutInflater inflater = LayoutInflater.from(activity);
        mContainer = (CoordinatorLayout) inflater.inflate(R.layout.appcx_bottom_sheet_layout, container, false);
        if (mContainer != null) {
            container.addView(mContainer);
            mContainer.setElevation(elevation);
        } else {
            com.amazon.mShop.appCX.Metrics.log("AppCX", "%s.ERROR:no_bottom_sheet_container", com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet);
            mMetrics.log(AppCXBottomSheetMetrics.NO_BOTTOM_SHEET_CONTAINER);
            throw new IllegalStateException("No bottom sheet container");
        }

        mBottomSheetView = mContainer.findViewById(R.id.appcx_bottom_sheet);
        if (mBottomSheetView == null) {
            com.amazon.mShop.appCX.Metrics.logWithAll("AppCX", "%s.ERROR", ":no_view_in_bottom_sheet_container:%s", com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, "bottom_sheet");
            mMetrics.log(AppCXBottomSheetMetrics.NO_VIEW_IN_BOTTOM_SHEET_CONTAINER, "bottom_sheet");
            throw new IllegalStateException("No bottom sheet view");
        }
        // Runs after the sheet view is found, so a subclass can set up its controllers before the
        // chrome is configured.
        initControllers(activity, mBottomSheetView);
        mTopChromeView = mBottomSheetView.findViewById(R.id.appcx_bottom_sheet_top_chrome);
        if (mTopChromeView == null) {
            com.amazon.mShop.appCX.Metrics.logWithAll("AppCX", "%s.ERROR", ":no_view_in_bottom_sheet_container:%s", com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, "top_chrome");
            mMetrics.log(AppCXBottomSheetMetrics.NO_VIEW_IN_BOTTOM_SHEET_CONTAINER, "top_chrome");
            throw new IllegalStateException("No bottom sheet top chrome view");
        }

        mContentArea = mBottomSheetView.findViewById(R.id.appcx_bottom_sheet_content_area);
        if (mContentArea == null) {
            com.amazon.mShop.appCX.Metrics.logWithAll("AppCX", "%s.ERROR", ":no_view_in_bottom_sheet_container:%s", com.amazon.mShop.appCX.Metrics.Component.AppCXBottomSheet, "content_area");
            mMetrics.log(AppCXBottomSheetMetrics.NO_VIEW_IN_BOTTOM_SHEET_CONTAINER, "content_area");
            throw new IllegalStateException("No content area");
        }

        mTopShadow = mContainer.findViewById(R.id.appcx_bottom_sheet_top_shadow);
        mTopChromeViewBottomShadow = mTopChromeView.findViewById(R.id.appcx_top_chrome_view_bottom_shadow);

        View handle = mTopChromeView.findViewById(R.id.appcx_bottom_sheet_handle);
        LinearLayout header = mTopChromeView.findViewById(R.id.appcx_bottom_sheet_header);
        ImageButton backButton = header.findViewById(R.id.appcx_bottom_sheet_back_button);
        TextView title = header.findViewById(R.id.appcx_bottom_sheet_header_title);
        ImageButton closeButton = header.findViewById(R.id.appcx_bottom_sheet_close_button);

        closeButton.setOnClickListener(v -> {
            mParent.dismissBottomSheet(BottomSheet.this);
        });

        // The close button shows for every type except PERSISTENT, the handle only for extendable
        // sheets, and the back button never. The header shows when it has a close button or a
        // title.
        boolean showCloseButton = mConfig.getType() != AppCXBottomSheetConfig.Type.PERSISTENT;
        boolean showHandle = mConfig.isExtendable();
        boolean showBackButton = false;
        boolean showTitle = mConfig.getTitle() != null;
        boolean showHeader = showCloseButton || showTitle;

        handle.setVisibility(showHandle ? View.VISIBLE : View.GONE);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);

        String titleHeader = mConfig.getTitle();
        if (titleHeader!= null) {
            title.setText(titleHeader);
        }

        // With a title, the header gets the medium_plus left margin. The right margin is 0 when
        // the close button takes the right edge, and otherwise mirrors the left so the title stays
        // centered.
        if (showTitle) {
            LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
            headerLayoutParams.leftMargin = (int)mResources.getDimension(R.dimen.appcx_bottom_sheet_medium_plus_size);
            headerLayoutParams.rightMargin = showCloseButton ? 0 : headerLayoutParams.leftMargin;
            header.setLayoutParams(headerLayoutParams);
        }
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);

        // The handle needs its own bottom spacing only when no header follows it.
        if (mConfig.isExtendable()) {
            LinearLayout.LayoutParams handleLayoutParams = (LinearLayout.LayoutParams) handle.getLayoutParams();
            handleLayoutParams.bottomMargin = showHeader ? 0 : (int)mResources.getDimension(R.dimen.appcx_bottom_sheet_base_plus_size);
            handle.setLayoutParams(handleLayoutParams);
        }

        // Content gets the large top margin only when nothing (neither header nor handle) sits
        // above it.
        boolean showTopMargin = showHeader || mConfig.isExtendable();
        LinearLayout.LayoutParams contentAreaLayoutParams = (LinearLayout.LayoutParams) mContentArea.getLayoutParams();
        contentAreaLayoutParams.topMargin = showTopMargin ? 0 : (int)mResources.getDimension(R.dimen.appcx_bottom_sheet_large_size);
        mContentArea.setLayoutParams(contentAreaLayoutParams);
    }

    /**
     * Clears the content area, lets a subclass wrap it, then activates the configured fragment
     * into a new transaction. The commit happens last, so the lifecycle callback, hidden state and
     * postponed transition are in place before the fragment is created. Committing with state loss
     * allowed means the add still proceeds after the activity state is saved.
     */
    void addContent(FragmentActivity activity) throws IllegalStateException {
        Log.d("AppCXBottomSheet", "add bottom sheet content");
        mContentArea.removeAllViews();
        wrapContentViewWithScrollView();
        SwitchTransaction fragmentTransaction = createTransaction(activity);
        mContent = mConfig.getFragmentGenerator().activate(activity, fragmentTransaction, null);

        // Once the content fragment's view exists, clear the content area id and stop listening
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                        // Only the fragment created here counts; after the first match, the
                        // content area stops carrying the container id and the callback removes
                        // itself.
                        if (f == mContent) {
                            mContentArea.setId(View.NO_ID);
                            activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                        }
                    }
                }, false);

        // The SavX variant sizes at once from getHeight() and does not wait for layout.
        if (isSavXBottomSheet()) {
            mCurrentHeight = getHeight();
        } else {
            // The sheet stays invisible with its enter transition postponed until the content
            // height is known. Web fragments start at height 0 and wait for
            // completeFragmentTransactionForWebview. Other fragments wait for the layout listener.
            setVisibility(View.INVISIBLE);
            mContent.postponeEnterTransition();
            if (mContent instanceof MASHWebFragment) {
                mCurrentHeight = 0;
                updateBottomSheetHeight(0);
            } else {
                addContentDimensionsListener();
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Creates a new transaction on each call, always targeting the content area id, which both
     * adding and removing use.
     */
    SwitchTransaction createTransaction(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return new SwitchTransaction(fragmentManager, R.id.appcx_bottom_sheet_content_area);
    }

    /**
     * Fires on each layout of the sheet view until the content view has a positive height; it then
     * removes itself and posts the reveal so it runs after the current layout pass. For example, a
     * content height of 300 px becomes 300 plus the content margins plus the top chrome height,
     * then clamped, and is stored as mCurrentHeight.
     */
    private void addContentDimensionsListener() {
        mBottomSheetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                View view = mContent.getView();
                int height = view == null ? 0 : view.getHeight();
                if (height > 0) {
                    mBottomSheetView.removeOnLayoutChangeListener(this);
                    mBottomSheetView.post(() -> {
                        mContent.startPostponedEnterTransition();
                        setVisibility(View.VISIBLE);
                        mCurrentHeight = getHeight(height);
                        updateBottomSheetHeight(mCurrentHeight);
                        recordPresentationLatency();
                    });
                }
            }
        });
    }

    /**
     * Removes the fragment synchronously with commitNow before the container is detached. It then
     * reports a padding of 0 to the parent.
     */
    void dismiss(FragmentActivity activity, ViewGroup container) {
        FragmentGenerator fragmentGenerator = mConfig.getFragmentGenerator();
        SwitchTransaction fragmentTransaction = createTransaction(activity);
        fragmentGenerator.remove(fragmentTransaction, false);

        fragmentTransaction.commitNowAllowingStateLoss();
        container.removeView(mContainer);

        updateMainContentBottomPadding(0);
    }

    /**
     * The base sheet is never SavX; this choice decides which sizing path addContent takes.
     */
    boolean isSavXBottomSheet() {
        return false;
    }

    /**
     * Empty hook in the base sheet.
     */
    void setMaxHeight(int height) {

    }

    int getHeight() {
        return mCurrentHeight;
    }

    /**
     * Resolves the presented height from the config. With no config or an unknown type, it uses
     * content plus chrome. ABSOLUTE converts dp to px and adds chrome: 200 at density 2.0 gives
     * 400 plus chrome. PERCENT is a share of the full screen height with no chrome added: 40 on a
     * 2000 px screen gives 800. Every result is then clamped.
     */
    int getHeight(int contentHeight) {
        AppCXBottomSheetHeight heightConfig = mConfig.getDefaultHeight();
        int height;
        if (heightConfig == null) {
            // Default to content height
            height = getHeightWithChrome(contentHeight);
        } else {
            DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
            if (heightConfig.getHeightType() == AppCXBottomSheetHeight.HeightType.ABSOLUTE) {
                // Determine the pixels for absolute dimension
                height = getHeightWithChrome((int) (heightConfig.getAbsolute() * displayMetrics.density));
            } else if (heightConfig.getHeightType() == AppCXBottomSheetHeight.HeightType.PERCENT) {
                // Determine percent of screen height
                height = (int) (displayMetrics.heightPixels * heightConfig.getPercent() / 100d);
            } else {
                // Default to content height
                height = getHeightWithChrome(contentHeight);
            }
        }
        return getClampedHeight(height);
    }


    /**
     * Adds the content area's top and bottom margins and the measured top chrome height to the
     * content height.
     */
    private int getHeightWithChrome(int contentHeight) {
        LinearLayout.LayoutParams contentAreaLayoutParams = (LinearLayout.LayoutParams) mContentArea.getLayoutParams();
        int contentAreaVerticalMargins = contentAreaLayoutParams.topMargin + contentAreaLayoutParams.bottomMargin;
        int height = contentHeight + contentAreaVerticalMargins + getTopChromeViewHeight();
        return height;
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the chrome's natural height is returned
     * whatever its current layout; it re-measures on every call.
     */
    protected int getTopChromeViewHeight() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = widthMeasureSpec;
        mTopChromeView.measure(widthMeasureSpec, heightMeasureSpec);
        return mTopChromeView.getMeasuredHeight();
    }

    /**
     * The cap is 50% of screen height for PERSISTENT sheets and 70% otherwise; on a 2000 px screen
     * a non-persistent 1600 becomes 1400. The cap is checked first, so the collapsed minimum is
     * only applied to heights at or under it.
     */
    int getClampedHeight(int height) {
        DisplayMetrics metrics = mResources.getDisplayMetrics();
        int maxHeight = (int)((float)metrics.heightPixels * (mConfig.getType() == AppCXBottomSheetConfig.Type.PERSISTENT ? 0.5f : 0.7f));
        if (height > maxHeight) {
            return maxHeight;
        }

        int minHeight = getCollapsedHeight();
        if (height < minHeight) {
            height = minHeight;
        }
        return height;
    }

    /**
     * Uses the sheet's own container height when the bottom tab bar is visible, otherwise the
     * parent's height.
     */
    private int getFullScreenHeight() {
        if (mConfig.isBottomTabVisible()) {
            return mContainer.getHeight();
        }
        return mParent.getParentHeight();
    }

    /**
     * A PERSISTENT sheet collapses to its chrome, but never below the minimum touch target. Other
     * types keep room for chrome, a medium_plus gap and the minimum content height.
     */
    private int getCollapsedHeight() {
        if (mConfig.getType() == AppCXBottomSheetConfig.Type.PERSISTENT) {
            return Math.max(getTopChromeViewHeight(), (int)mResources.getDimension(R.dimen.appcx_bottom_sheet_min_touch_target_size));
        } else {
            return getCollapsedHeightWithMinContent();
        }
    }

    private int getCollapsedHeightWithMinContent() {
        return getTopChromeViewHeight()
                + (int) mResources.getDimension(R.dimen.appcx_bottom_sheet_medium_plus_size)
                + (int) mResources.getDimension(R.dimen.appcx_bottom_sheet_min_content_height);
    }

    void updateBottomSheetHeight(int height) {
        // Update content area visibility, apply the height, then update top shadow visibility and padding
        updateContentAreaVisibility(height);
        // The height is written as given, with no clamping; presentation paths clamp first, while
        // drag moves pass raw values.
        final ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomSheetView.getLayoutParams();
        layoutParams.height = height;
        mBottomSheetView.setLayoutParams(layoutParams);
        updateBottomSheetTopShadowVisibility(height);
        updateMainContentBottomPadding(height);
    }


    /**
     * Each view is updated only when its state differs. The chrome's bottom shadow is always
     * hidden here; the drag handler shows it again when full screen.
     */
    void setVisibility(int newVisibility) {
        if (mTopShadow.getVisibility() != newVisibility) {
            mTopShadow.setVisibility(newVisibility);
        }

        if (mBottomSheetView.getVisibility() != newVisibility) {
            mBottomSheetView.setVisibility(newVisibility);
        }

        if (mTopChromeViewBottomShadow.getVisibility() != View.GONE) {
            mTopChromeViewBottomShadow.setVisibility(View.GONE);
        }
    }

    int getVisibility() {
        return mBottomSheetView.getVisibility();
    }

    private void updateBottomSheetTopShadowVisibility(int height) {
        // Hidden at height 0, or when resting exactly at full-screen height. Hiding is immediate,
        // while showing fades in over 5 ms.
        boolean showTopShadow = height != 0 && (mIsOnTouchMode || height != getFullScreenHeight());
        float targetOpacity = showTopShadow ? 1f : 0f;
        if (mTopShadow.getAlpha() != targetOpacity) {
            if (!showTopShadow) {
                mTopShadow.setAlpha(targetOpacity);
            } else {
                mTopShadow.animate().setDuration(5).alpha(targetOpacity).start();
            }
        }
    }

    private void updateContentAreaVisibility(int height) {
        int minHeight = (int) mResources.getDimension(R.dimen.appcx_bottom_sheet_min_touch_target_size);
        // Content is hidden at or below the minimum touch target, except during a drag, when it
        // stays opaque.
        float targetOpacity = mIsOnTouchMode || height > minHeight ? 1f : 0f;
        if (mContentArea.getAlpha() != targetOpacity) {
            mContentArea.setAlpha(targetOpacity);
        }
    }

    private void updateMainContentBottomPadding(int height) {
        int padding = 0;
        // The padding is the sheet height, except during a drag or at full-screen height, when it
        // is 0. It is published as the sheet view's tag, and then the parent is notified.
        if (!mIsOnTouchMode && height != getFullScreenHeight()) {
            padding = height;
        }

        mBottomSheetView.setTag(padding);
        mParent.onHeightChanged();
    }

    /**
     * The listener always consumes the event and stops ancestors from intercepting it; sheets that
     * are not extendable swallow touches without resizing.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setDragGesture(FragmentActivity activity, ViewGroup container) {
        Log.d("AppCXBottomSheet", "set drag gesture");
        mTopChromeView.setOnTouchListener((v, event) -> {
            ViewParent vp = v.getParent();
            if (vp != null) {
                vp.requestDisallowInterceptTouchEvent(true);
            }

            if (!mConfig.isExtendable()) {
                return true;
            }

            // Read again on each event, so each move applies its offset to the height the sheet
            // has at that moment.
            int startingHeight = mBottomSheetView.getHeight();
            int fullScreenHeight = getFullScreenHeight();

            // Full screen means the current height reaches the full height minus the max-from-top
            // gap plus the top safe area.
            boolean isFullScreen = (startingHeight >= (fullScreenHeight - (int) mResources.getDimension(R.dimen.appcx_bottom_sheet_max_height_from_top_of_screen) + (int) mResources.getDimension(R.dimen.appcx_bottom_sheet_top_safe_area_height)));
            int bottomShadowVisibility = isFullScreen ? View.VISIBLE : View.GONE;
            if (mTopChromeViewBottomShadow.getVisibility() != bottomShadowVisibility) {
                mTopChromeViewBottomShadow.setVisibility(bottomShadowVisibility);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mInitialTouchY = event.getY();
                    mIsOnTouchMode = true;

                    // Dragging starts with the parent padding at 0.
                    updateMainContentBottomPadding(0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    float currentTouchY = event.getY();
                    float heightDelta = currentTouchY - mInitialTouchY;
                    // Dragging down gives a positive delta and shrinks the sheet: start 600, down
                    // at y 40, move to y 70 gives 570.
                    int newHeight = (int) (startingHeight - heightDelta);
                    // Don't let the height go below zero
                    updateBottomSheetHeight(newHeight >= 0 ? newHeight : 0);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mInitialTouchY = 0;
                    mIsOnTouchMode = false;

                    // On release, a sheet that is at full-screen height stays at the full-screen
                    // height.
                    if (isFullScreen) {
                        updateBottomSheetHeight(fullScreenHeight);
                    } else {
                        // With mCurrentHeight 800, a release below 400, or below the collapsed
                        // height with minimum content, is too small. It dismisses through
                        // dismiss() directly, not through the parent's dismissBottomSheet as the
                        // close button does, or otherwise collapses.
                        boolean isHeightTooSmall = startingHeight < mCurrentHeight / 2;
                        boolean isBelowMinHeight = startingHeight < getCollapsedHeightWithMinContent();

                        // Height is too low: close if drag down to close is enabled, otherwise collapse
                        if (isHeightTooSmall || isBelowMinHeight) {
                            if (mConfig.isDragDownToCloseEnabled()) {
                                dismiss(activity, container);
                            } else {
                                updateBottomSheetHeight(getCollapsedHeight());
                            }
                        } else {
                            // Otherwise restore the current height
                            updateBottomSheetHeight(mCurrentHeight);
                        }
                    }
                    break;

                default:
                    break;
            }

            return true;
        });
    }

    /**
     * True only when the content is a web fragment whose WebView is the event's view and whose
     * current URL equals the event URL.
     */
    boolean isShowingPage(PageLoadEvent pageLoadEvent) {
        return mContent instanceof MASHWebFragment
                && pageLoadEvent.getView() == ((MASHWebFragment) mContent).getWebView()
                && pageLoadEvent.getUrl().equals(((MASHWebFragment) mContent).getCurrentUrl());
    }

    /**
     * Web counterpart of the layout listener, called with the web content's height. It casts
     * mContent to MASHWebFragment, so it only applies to web content. It turns off nested
     * scrolling on the WebView, then reveals, sizes and times the sheet.
     */
    void completeFragmentTransactionForWebview(int height) {
        mContent.startPostponedEnterTransition();
        WebView webView = ((MASHWebFragment) mContent).getWebView();
        if (webView != null) {
            webView.setNestedScrollingEnabled(false);
        }
        setVisibility(View.VISIBLE);
        mCurrentHeight = getHeight(height);
        updateBottomSheetHeight(mCurrentHeight);
        recordPresentationLatency();
    }

    /**
     * Empty hook, called by addContent after the content area is cleared and before the fragment
     * transaction is created.
     */
    protected void wrapContentViewWithScrollView() {
    }
}
