/*
 * Runs a failure landing page shown as a drawer, driven by a bottom-sheet style behavior attached
 * to the error view in the activity layout. The constructor sets everything up in order: an
 * optional horizontal carousel of configured content, a drawer callback that scales a scrim and
 * calls close() when the drawer reaches state 5, and click handlers on the page's buttons. Each
 * handler logs a metric, moves the drawer to state 5 and notifies the FLPListener. show() opens
 * the drawer only while ModesManager reports an idle drawer status, and close() releases that
 * shared status again. For international locales, an alert dialog offers the same try-again and
 * type-search choices.
 */
package com.amazon.vsearch.failure.failurelanding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.failure.FailureLandingPageBehavior;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.ModesDrawerController;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.SearchPageType;
import com.amazon.vsearch.modes.config.LandingPageContent;
import com.amazon.vsearch.modes.config.ModesConfigProvider;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.productsearch.ProductSearchMetricsLogger;
import com.amazon.vsearch.modes.metrics.results.BaseFSEResultsMetricsLogger;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.ui.BottomSheetBehavior;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.uploadphoto.UploadPhotoActivity;
import com.amazon.vsearch.util.SearchUtil;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FailureLandingPagePresenter {

    /**
     * Attached to mErrorLandingPageView in initializeFlpDrawer. Its states 3 and 5 drive the
     * scrim, and state 5 also triggers close().
     */
    private FailureLandingPageBehavior<ErrorLandingPageView> mBehavior;

    private static final int DRAWER_SCRIM_ALPHA_MIN = 0;
    /**
     * Upper bound of the scrim alpha. onSlide scales it by the slide offset, so an offset of 0.5
     * gives 96.
     */
    private static final int DRAWER_SCRIM_ALPHA_MAX = 192; // out of 255
    protected FragmentActivity mActivity;
    private final FLPListener mFLPListener;
    private ModesHeaderView mModesHeaderView;
    private ModesDrawerController mModesDrawerController;

    /**
     * Set on the first slide below API 23 so offsets are nudged only once per opening. It is
     * cleared in initializeFlpDrawer and close().
     */
    private boolean mRefreshRequested;

    public static final int INDEX_FIRST_PAGE = 0;
    /**
     * The carousel needs at least this many content items and shows exactly this many. With fewer,
     * setRecyclerItems leaves the adapter unset.
     */
    public static final int MAX_PAGES = 5;

    public static final int WIDTH_OF_DIVIDER = 8;

    private View mFlpHeader;

    private View mScrimView;
    private View mBackToCamera;
    private TextView mFlpTryAgain;
    private TextView mFlpUploadPhoto;
    protected View mFlpTypeSearch;

    private boolean mIsUploadPhotoEnabledForCurrentMode;
    private boolean mIsFromUploadPhoto;
    private boolean mIsFromGalleryShare;

    /**
     * Configured contents, shuffled in place by setRecyclerItems. Carousel positions index
     * straight into this list because the adapter receives its leading MAX_PAGES entries. It stays
     * null when the carousel is hidden.
     */
    private List<LandingPageContent> mContent;

    private final ModesWeblabHelper mModesWeblabHelper;


    /**
     * Looked up by R.id.flp_drawer in the constructor, so the activity layout must already hold
     * it. Every other view in setup is found through it, apart from the scrim.
     */
    private ErrorLandingPageView mErrorLandingPageView;

    public FailureLandingPagePresenter(@NonNull final FragmentActivity activity,
            @NonNull final ModesHeaderView modesHeaderView,
            boolean isUploadPhotoEnabledForCurrentMode,
            final FLPListener flpListener,  boolean isFromUploadPhoto,  boolean isFromGalleryShare) {
        // The error view must be found before the carousel, drawer and header setup run, since
        // each of them reads child views from it. mBehavior is usable only after
        // initializeFlpDrawer returns.
        mActivity = activity;
        mFLPListener = flpListener;
        mModesHeaderView = modesHeaderView;
        mIsUploadPhotoEnabledForCurrentMode = isUploadPhotoEnabledForCurrentMode;
        mIsFromUploadPhoto = isFromUploadPhoto;
        mIsFromGalleryShare = isFromGalleryShare;
        mErrorLandingPageView = (ErrorLandingPageView) activity.findViewById(R.id.flp_drawer);

        mModesWeblabHelper = new ModesWeblabHelper();
        final ModesWeblabHelper modesWeblabHelper = new ModesWeblabHelper();

        // When this check passes, the carousel is hidden and mContent stays null; the scroll
        // listener and label code check for null before using it.
        if (modesWeblabHelper.isModesINEnabled()) {
            mErrorLandingPageView.hideViewPager();
        } else {
            setupViewPager();
        }

        // Initialize the view behavior
        initializeFlpDrawer();

        // Initialize the listeners
        initializeFlpHeader();
    }

    /**
     * Optional. show() and close() skip the controller when it is null.
     */
    public void setDrawer(final ModesDrawerController modesDrawerController) {
        mModesDrawerController = modesDrawerController;
    }

    /**
     * If the drawer is in any state other than 5, moves it to 5 and returns true, so a back press
     * dismisses the page first. If it is already in 5, returns false so the caller handles the
     * press.
     */
    public boolean onBackPressed() {
        boolean onBackPressedHandled = false;
        if (mBehavior.getState() != 5) {
            mBehavior.setState(5);
            onBackPressedHandled = true;
        }
        return onBackPressedHandled;
    }

    /**
     * Helper method to keep track of the initialization of the failure landing page drawer
     */
    private void initializeFlpDrawer() {
        mBehavior = (FailureLandingPageBehavior<ErrorLandingPageView>) FailureLandingPageBehavior
                .from(mErrorLandingPageView);

        // Set the ui behavior here
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
                // State 3 sets the scrim to full darkness. State 5 clears it and runs close(), so
                // every route to state 5 (back press, buttons, header) resets the shared status
                // through this callback.
                switch (newState) {
                    case 3: {
                        updateScrim(DRAWER_SCRIM_ALPHA_MAX);
                        break;
                    }
                    case 5:
                    {
                        updateScrim(DRAWER_SCRIM_ALPHA_MIN);
                        close();
                        break;
                    }
                }
            }

            @Override
            public void onSlide(@NonNull final View bottomSheet, final float slideOffset,
                    final boolean translucent) {
                // Update the darkness of the scrim view
                final int alpha = (int) (DRAWER_SCRIM_ALPHA_MAX * slideOffset);
                // Scrim darkness follows the slide offset linearly: an offset of 0.25 gives
                // (int)(192 × 0.25) = 48.
                updateScrim(alpha);
                // Below API 23, the first slide event nudges the sheet and its parent so their
                // offsets refresh. The flag then blocks repeats until close() clears it.
                if (needUpdate()) {
                    mRefreshRequested = true;
                    updateOffsets(bottomSheet);
                }

                // The fade value is forwarded only when the activity implements
                // ModesCommonListeners; getAlpha comes from the callback's base type.
                if(mActivity instanceof ModesCommonListeners) {
                    ((ModesCommonListeners) mActivity).getModesManager()
                            .onDrawerFadeUpdate(this.getAlpha(slideOffset));
                }
            }
        });

        mBackToCamera = mErrorLandingPageView.findViewById(R.id.back_to_camera);
        // The scrim lives in the activity layout, not in the drawer view, and starts fully
        // transparent.
        mScrimView = mActivity.findViewById(R.id.drawer_scrim);
        mScrimView.setVisibility(View.VISIBLE);
        updateScrim(DRAWER_SCRIM_ALPHA_MIN);

        // Initialize buttons
        mFlpTryAgain = (TextView) mErrorLandingPageView.findViewById(R.id.flp_try_again);
        mFlpUploadPhoto = (TextView) mErrorLandingPageView.findViewById(R.id.flp_upload_photo);
        mFlpTypeSearch = mErrorLandingPageView.findViewById(R.id.flp_type_your_search);
        // When the current mode does not allow upload, the upload button is hidden and
        // setUpListeners attaches no handler to it.
        mFlpUploadPhoto.setVisibility(mIsUploadPhotoEnabledForCurrentMode ? View.VISIBLE : View.GONE);

        // When the page came from photo upload, the try-again button gets an upload-specific label
        // instead of the layout's text.
        if(mIsFromUploadPhoto){
            mFlpTryAgain.setText(mActivity.getResources().getString(R.string.a9vs_modes_upload_photo_back_to_product_search));
        }

        // Initialize states
        mRefreshRequested = false;

        // A marquee scrolls only on a single-line TextView that is selected, so all three calls
        // are needed for long carousel titles.
        if (mErrorLandingPageView.mCarouselTitle != null) {
            mErrorLandingPageView.mCarouselTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mErrorLandingPageView.mCarouselTitle.setSingleLine(true);
            mErrorLandingPageView.mCarouselTitle.setSelected(true);
        }
        // Runs last because the listeners reference the buttons found above.
        setUpListeners();
    }

    /**
     * Helper method to set up all the listeners needed in the class
     */
    public void setUpListeners() {
        // Every handler here moves the drawer to state 5 before notifying the listener, so close()
        // has also run through the drawer callback.
        mBackToCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(mIsFromUploadPhoto){
                    ProductSearchMetricsLogger.getInstance().logPhotoFailurePhotoSelected();
                }else {
                    ProductSearchMetricsLogger.getInstance().logFailureBackToCamera();
                }
                mBehavior.setState(5);

                if (mFLPListener != null) {
                    mFLPListener.onFLPClose();
                }
            }
        });

        // Add listeners to new buttons
        mFlpTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The metric depends on two flags: upload plus gallery share logs a try-again
                // camera search, upload alone logs a photo-failure back to camera, and neither
                // logs a plain failure back to camera.
                if(mIsFromUploadPhoto) {
                    if(mIsFromGalleryShare) {
                        ProductSearchMetricsLogger.getInstance().logPhotoFailureTryAgainCameraSearchSelected();
                    }else {
                        ProductSearchMetricsLogger.getInstance().logPhotoFailureBackToCamera();
                    }
                }else {
                    ProductSearchMetricsLogger.getInstance().logFailureBackToCamera();
                }
                mBehavior.setState(5);
                if (mFLPListener != null) {
                    mFLPListener.onFLPTryAgain();
                }
            }
        });

        if (mIsUploadPhotoEnabledForCurrentMode) {
            mFlpUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mIsFromUploadPhoto) {
                        ProductSearchMetricsLogger.getInstance().logPhotoFailurePhotoSelected();
                    } else {
                        ProductSearchMetricsLogger.getInstance().logFailurePhotoSelected();
                    }
                    mBehavior.setState(5);
                    // UploadPhotoActivity starts only when the page did not come from upload. The
                    // listener is notified in both cases.
                    if (!mIsFromUploadPhoto) {
                        onPhotoSearch();
                    }
                    if (mFLPListener != null) {
                        mFLPListener.onFLPUploadPhoto();
                    }
                }
            });
        }

        mFlpTypeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(mIsFromUploadPhoto){
                    ProductSearchMetricsLogger.getInstance().logPhotoFailureTypeSearch();
                }else {
                    ProductSearchMetricsLogger.getInstance().logFailureTypeSearch();
                }
                mBehavior.setState(5);
                // Opens a text search with an empty query.
                SearchUtil.launchBlankSearch("");
                if (mFLPListener != null) {
                    mFLPListener.onFLPTypeYourSearch();
                }
            }
        });

    }

    /**
     * Show the failure landing page drawer
     */
    public void show() {
        // Does nothing unless the drawer status is idle, so a second show, or a show while the
        // international dialog holds status 4, is ignored. The status is set to 3 before the
        // drawer is opened.
        if (ModesManager.isDrawerStatusIdle()) {
            if(mIsFromUploadPhoto) {
                BaseFSEResultsMetricsLogger.getInstance().logPhotoFailureDisplayed();
            }else {
                BaseFSEResultsMetricsLogger.getInstance().logFailureDisplayed();
            }
            headerViewOnResultsOpen();
            ModesManager.setDrawerStatus(3);
            mBehavior.setState(3);
            if (mModesDrawerController != null) {
                mModesDrawerController.setIsFLPShowing(true);
            }
        }
    }

    /**
     * Helper method to handle the setup of the header of the failure landing page
     */
    private void initializeFlpHeader() {
        mFlpHeader = mErrorLandingPageView.findViewById(R.id.flp_header_container);
        // The header container may be absent from the layout, in which case no handler is
        // attached.
        if (mFlpHeader != null) {
            mFlpHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mBehavior.setState(5);
                    // The photo-failure metric is logged only when both the upload flag is set and
                    // a listener exists; otherwise the back-to-camera metric is logged.
                    if (mIsFromUploadPhoto && mFLPListener != null) {
                        ProductSearchMetricsLogger.getInstance().logPhotoFailurePhotoSelected();
                    }else {
                        ProductSearchMetricsLogger.getInstance().logFailureBackToCamera();
                    }
                    if (mFLPListener != null) {
                        mFLPListener.onFLPClose();
                    }
                }
            });
        }
    }

    /**
     * Helper method to update the darkness of the scrim view.
     *
     * @param alphaValue The darkness of the scrim view
     */
    private void updateScrim(final int alphaValue) {
        // The drawer callback is registered before mScrimView is assigned, so slide or state
        // events can arrive while it is still null.
        if (mScrimView != null) {
            mScrimView.getBackground().setAlpha(alphaValue);
        }
    }

    /**
     * Reached from the state-5 callback. It clears the refresh flag so the next opening can nudge
     * offsets again on old APIs, and it resets the shared drawer status so show() can run again.
     */
    protected void close() {
        headerViewOnResultsClose();
        if (mModesDrawerController != null) {
            mModesDrawerController.setIsFLPShowing(false);
        }
        mRefreshRequested = false;
        ModesManager.resetDrawerStatus();
    }

    /**
     * When the drawer opens make sure to hide the bounding box
     */
    private void headerViewOnResultsOpen() {
        if (mModesHeaderView != null) {
            View bb = mModesHeaderView.getBoundingBoxView();
            if (bb != null) {
                bb.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * When the drawer closes make sure to reshow the bounding box and clear the scrim,
     * unless the results view is still showing
     */
    private void headerViewOnResultsClose() {

        // When the results view is still showing, the early return keeps the bounding box hidden
        // and leaves the scrim untouched.
        if(mActivity instanceof ModesCommonListeners){
            final ResultsView resultsView = ((ModesCommonListeners) mActivity).getResultsView();

            if (resultsView != null && resultsView.isResultViewShowing()){
                return;
            }
        }

        if (mModesHeaderView != null) {
            View bb = mModesHeaderView.getBoundingBoxView();
            // The bounding box is restored only if either weblab check passes; otherwise it stays
            // as headerViewOnResultsOpen left it.
            if (bb != null && (mModesWeblabHelper.isBoundingBoxINEnabled() ||
                                mModesWeblabHelper.isBoundingBoxEnabledForNonIN())) {
                bb.setVisibility(View.VISIBLE);
            }
        }
        updateScrim(DRAWER_SCRIM_ALPHA_MIN);
    }

    public void stopScanning() {
        // Does nothing when no BaseModesFragment is found in the container.
        final BaseModesFragment fragment = findCurrentModeFragment();
        if (fragment != null) {
            fragment.stopScanning();
        }
    }

    private BaseModesFragment findCurrentModeFragment() {
        // Returns null when the container is empty. The cast throws ClassCastException if the
        // container holds a fragment of another type.
        final BaseModesFragment modesFragment = (BaseModesFragment) mActivity
                .getSupportFragmentManager().findFragmentById(R.id.modes_fragment_container);

        return modesFragment;
    }

    protected void onPhotoSearch() {
        startUploadPhotoActivity();

    }
    protected void startUploadPhotoActivity() {
        Intent intent = new Intent(mActivity, UploadPhotoActivity.class);
        mActivity.startActivity(intent);
    }



    private void setupViewPager() {
        // Content is read through the application context. Items are set first, then first-page
        // labels, then layout and listeners, and each step reads mContent.
        Context context = VSearchApp.getInstance().getContext();
        ModesConfigProvider modesConfigProvider = ModesConfigProvider.getInstance(context);
        mContent = Arrays.asList(modesConfigProvider.getFLPContents());
        setRecyclerItems();
        setRecyclerLabelsForFirstPage();
        setRecyclerViewProperties();
    }

    private void setRecyclerItems() {

        // With, for example, four configured items this returns without an adapter, yet
        // setRecyclerLabelsForFirstPage still sets the title from item 0.
        if (mContent == null || mContent.size() < MAX_PAGES) {
            return;
        }

        // Shuffling in place works on the Arrays.asList view because that list supports set, so
        // the carousel shows a random five out of the configured set.
        Collections.shuffle(mContent);

        mErrorLandingPageView.mRecyclerView.setAdapter(new LandingPageContentListAdapter(
                mActivity.getApplicationContext(),
                mActivity,
                mContent.subList(0, MAX_PAGES),
                SearchPageType.getType(mIsFromGalleryShare, mIsFromUploadPhoto)));
    }

    private void setRecyclerLabelsForFirstPage() {
        // The indicator always starts at page 0. The title is set only when content exists.
        mErrorLandingPageView.setPageIndicator(INDEX_FIRST_PAGE);
        if(mContent != null && !mContent.isEmpty()) {
            mErrorLandingPageView.mCarouselTitle
                    .setText(mContent.get(INDEX_FIRST_PAGE).getTitle());
        }
    }

    /**
     * Records scroll direction from onScrolled. When a fling starts settling, it uses that
     * direction to update the page indicator, title and display metrics.
     */
    class ScrollLabelListener extends RecyclerView.OnScrollListener {

        private boolean isScrollingLeft = false;

        public ScrollLabelListener() {
            super();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING: {
                    // The position is taken from the first visible item. When moving right, the
                    // next item is the one settling: if the first visible item is 1 while
                    // scrolling right, the position is 2. Scrolling left keeps 1.
                    int currentPosition = ((LinearLayoutManager) mErrorLandingPageView
                            .mRecyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    if(!isScrollingLeft) {
                        currentPosition++;
                    }
                    mErrorLandingPageView.setPageIndicator(currentPosition);
                    // Two metrics are logged per settle, one per position and one per module at
                    // that position. The category is PhotoFailure for upload pages and Failure
                    // otherwise.
                    if(mIsFromUploadPhoto) {
                        A9VSMetricsHelper.getInstance().logMetric(
                                A9VSMetricsHelper.getInstance()
                                        .getA9VSMetricEvent(
                                                "ModuleAtPos" + currentPosition + "Displayed",
                                                "PhotoFailure",
                                                true));
                    }else {
                        A9VSMetricsHelper.getInstance().logMetric(
                                A9VSMetricsHelper.getInstance()
                                .getA9VSMetricEvent("ModuleAtPos" + currentPosition + "Displayed",
                                        "Failure",
                                        true));
                    }

                    // The module id and title are read from mContent at the same position, which
                    // matches the adapter order because the adapter holds mContent's leading
                    // sublist.
                    if(mContent != null && !mContent.isEmpty()){
                        if(mIsFromUploadPhoto) {
                            A9VSMetricsHelper.getInstance().logMetric(A9VSMetricsHelper.getInstance()
                                    .getA9VSMetricEvent(
                                            "Module" + mContent
                                                    .get(currentPosition)
                                                    .getModuleId() + "AtPos" + currentPosition
                                                    + "Displayed",
                                            "PhotoFailure",
                                            true));
                        }else {
                            A9VSMetricsHelper.getInstance().logMetric(A9VSMetricsHelper.getInstance()
                                    .getA9VSMetricEvent(
                                            "Module" + mContent
                                                    .get(currentPosition)
                                                    .getModuleId() + "AtPos" + currentPosition
                                                    + "Displayed",
                                            "Failure",
                                            true));
                        }


                        mErrorLandingPageView.mCarouselTitle
                                .setText(mContent.get(currentPosition).getTitle());
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A dx of zero leaves the previous direction in place.
            if(dx > 0) {
                isScrollingLeft = false;
            } else if (dx < 0) {
                isScrollingLeft = true;
            }
        }
    }

    private void setRecyclerViewProperties() {
        // Turning off child clipping lets carousel items draw outside the error view's bounds.
        mErrorLandingPageView.setClipChildren(false);
        mErrorLandingPageView.mRecyclerView
                .setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,
                        false));
        // Registers the listener that keeps the indicator and title in sync with scrolling.
        mErrorLandingPageView.mRecyclerView.addOnScrollListener(new ScrollLabelListener());
        mErrorLandingPageView.mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,
                WIDTH_OF_DIVIDER));
    }

    /**
     * Creates the failureDialog to show when INT supported locale's encounter a failure error.
     */
    public void showInternationalFailureDialog() {
        // Uses the same idle guard as show() and sets status 4 while the dialog is up, so show()
        // is blocked until the dialog is dismissed.
        if (ModesManager.isDrawerStatusIdle()) {
            /**
             * Negative button text = res/strings/flp_type_your_search
             * Postive button text = res/strings/flp_try_again
             */
            final ModesDialogUtil modesDialogUtil = new ModesDialogUtil(mActivity);

            final String alertDialogTitle = mActivity.getResources()
                    .getString(R.string.view_it_error_still_no_object_found_title);
            final String alertDialogNegativeText = mActivity.getResources()
                    .getString(R.string.flp_type_your_search);
            final String alertDialogPositiveText = mActivity.getResources()
                    .getString(R.string.flp_try_again);

            // The positive button maps to try again. The negative button logs the type-search
            // metric, opens a blank search and notifies the listener.
            modesDialogUtil.addListener(
                    new ModesDialogUtil.AlertDialogListener() {
                        @Override
                        public void positiveLogic() {
                            if (mFLPListener != null) {
                                mFLPListener.onFLPTryAgain();
                            }
                        }

                        @Override
                        public void negativeLogic() {
                            ProductSearchMetricsLogger
                                    .getInstance().logFailureTypeSearch();
                            SearchUtil.launchBlankSearch("");
                            if (mFLPListener != null) {
                                mFLPListener.onFLPTypeYourSearch();
                            }
                        }
                    });

            final AlertDialog alertDialog = modesDialogUtil.makeOtherDialogs(alertDialogTitle, null,
                    alertDialogNegativeText, alertDialogPositiveText, 200, 200,
                    true);

            ModesManager.setDrawerStatus(4);

            // A cancel counts as try again. The status reset inside this handler needs a listener,
            // but the dismiss handler below resets the status in every case.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mFLPListener != null) {
                        mFLPListener.onFLPTryAgain();
                        ModesManager.resetDrawerStatus();
                    }
                }
            });


            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ModesManager.resetDrawerStatus();
                }
            });
        }
    }

    // Below API 23 the offsets are refreshed once per slide
    private boolean needUpdate() {
        // On API 22 with no refresh yet this returns true; on API 23 and above it always returns
        // false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !mRefreshRequested;
    }

    private void updateOffsets(@NonNull final View child) {
        // Invalidates the sheet, then its parent, but only when the parent is itself a View.
        tickleInvalidationFlag(child);
        final ViewParent viewParent = child.getParent();
        if (viewParent instanceof View) {
            tickleInvalidationFlag((View)viewParent);
        }
    }

    // Nudges the translation and restores it to force the view to invalidate
    private void tickleInvalidationFlag(@NonNull View child) {
        // Moves the view down by one pixel and back, leaving the net translation unchanged while
        // still invalidating the view.
        final float y = ViewCompat.getTranslationY(child);
        ViewCompat.setTranslationY(child, y + 1);
        ViewCompat.setTranslationY(child, y);
    }

}
