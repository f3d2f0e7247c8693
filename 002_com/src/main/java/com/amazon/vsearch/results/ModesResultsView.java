/*
 * Runs the bottom-sheet results drawer for a camera search screen. Search callbacks are packed
 * into messages and posted to a Handler. Its handleMessage calls the matching private handle
 * method, which swaps a result fragment into the drawer's container and moves the drawer between
 * numbered states. A pending SEARCH_RESULT_EXPAND_DRAWER message acts as the shared timer that
 * opens the drawer, either after the accumulation timeout or shortly after the final result page
 * ends. ModesManager.isImageCropEnabled() chooses between two layouts: one with a scrim, header
 * and back button, and one with a peeking drawer, arrow and search text. Flags such as
 * mIsFinalSearch, mIsResultsAccumulating and mHasVibrated carry state between those messages, and
 * the constructor must create the Handler before its closing hide() call.
 */
package com.amazon.vsearch.results;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.util.DetailsPageLauncher;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.retailsearch.android.ui.resultheader.ResultsInfoBar;
import com.amazon.retailsearch.android.ui.results.layout.VerticalStackView;
import com.amazon.retailsearch.android.ui.results.layout.view.ContentRow;
import com.amazon.retailsearch.android.ui.results.views.messaging.Sponsored;
import com.amazon.retailsearch.android.ui.search.SearchResultView;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.authenticity.AuthCodeMode;
import com.amazon.vsearch.modes.listeners.DrawerStateListener;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ResultsViewListener;
import com.amazon.vsearch.modes.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.results.BaseFSEResultsMetricsLogger;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.results.TagsView;
import com.amazon.vsearch.modes.results.reactnative.ReactNativeResponseHelper;
import com.amazon.vsearch.modes.ui.BottomSheetBehavior;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.tags.TagsLayout;
import com.amazon.vsearch.uploadphoto.failure.UploadPhotoFailureListener;
import com.amazon.vsearch.util.SearchUtil;
import com.amazon.vsearch.util.SomeArgs;
import com.amazon.vsearch.util.VibratorUtil;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ModesResultsView implements ResultsView {
    private static final String TAG = ModesResultsView.class.getSimpleName();

    // Defining items that we want to handle on the UI Thread.
    private static final int DRAWER_REFRESH = 0;
    private static final int DRAWER_SHOW_BLANK_RESULT = 1;
    private static final int DRAWER_HIDE_BLANK_RESULT = 2;
    private static final int SEARCH_RESULT_INITIAL = 3;
    private static final int SEARCH_RESULT_FINAL = 4;
    private static final int SEARCH_DISPLAY_DETAIL_PAGE = 5;
    private static final int SEARCH_RESULT_SHOW_WEB_VIEW = 6;
    private static final int SEARCH_DISPLAY_AUTH_CODE_DIALOG = 7;
    private static final int SEARCH_URL_RESULT = 8;
    private static final int SEARCH_NO_RESULT = 9;
    /**
     * Drawer event codes start at 101 and search codes run 0 to 9. All of them share one switch in
     * ResultHandler.handleMessage, so every value must stay distinct.
     */
    private static final int SEARCH_RESULT_DRAWER_OPENED = 101;
    private static final int SEARCH_RESULT_DRAWER_CLOSED = 102;
    private static final int SEARCH_RESULT_DRAWER_REGISTER_LISTENER = 103;
    private static final int SEARCH_RESULT_DRAWER_UNREGISTER_LISTENER = 104;
    private static final int SEARCH_RESULT_EXPAND_DRAWER = 105;

    //set opacity of different search results
    private static final float RESULT_OPACITY_COLLAPSED = 0.25f;
    /**
     * setResultOpacity applies these alphas to the search-for, see-more and fragment container
     * views: 0.25 while results are only collecting, 1.0 once the drawer is opened with results.
     */
    private static final float RESULT_OPACITY_EXPANDED = 1.0f;

    /**
     * Used in two ways. In the non-crop layout it sizes the header as a fraction of screen height,
     * so a 2000 px screen gives a 500 px header. In the crop layout it is a threshold on the
     * drawer's top against the drawer's own height, which decides whether tags or search text are
     * shown.
     */
    private static final float DRAWER_HEADER_RATIO = 0.25f;

    private static final int DRAWER_SCRIM_ALPHA_MIN = 0x00;
    /**
     * The scrim's background drawable takes alpha on the 0..255 scale, so the scrim never goes
     * past 192, about three quarters opaque.
     */
    private static final int DRAWER_SCRIM_ALPHA_MAX = 0xC0;

    //Creating vibration milliseconds
    private static final int VIBRATION_MILLISECONDS = 500;

    protected final FragmentActivity activity;

    /**
     * Gate for vibratePhone: the phone buzzes once, then stays quiet until resetVibrationState
     * clears this.
     */
    private boolean mHasVibrated = false;
    /**
     * Set true by handleSearchResults and cleared by hide() and the expand message. mCallback
     * schedules a drawer expansion on end-of-page or end-of-results events only while this is
     * true.
     */
    private boolean mIsFinalSearch = false;
    /**
     * True while interim results may still arrive. Final results and clearMessages set it false,
     * and the drawer-closed message sets it back to true. While true, a drag logs the
     * results-selected metric and clearMessages dismisses the results.
     */
    private boolean mIsResultsAccumulating = true;
    /**
     * Only stored and read back through setDetailsPageHasBeenInitiated and
     * getIfDetailsPageHasBeenInitiated here.
     */
    private boolean mDetailsPageHasBeenInitiated = false;


    /**
     * Created in initializeResultFragment, which runs inside the constructor. hide() and every
     * posting method dereference it without a null check.
     */
    private Handler mHandler;

    /**
     * Given to each new ModesSearchResultFragment and detached in removeSearchResultsFragment, so
     * a removed fragment can no longer schedule an expansion.
     */
    protected ModesSearchResultFragment.Callback mCallback = new ModesSearchResultFragment.Callback() {

        @Override
        public void onEndPage() {

            if (mIsFinalSearch) {
                if (mHandler.hasMessages(SEARCH_RESULT_EXPAND_DRAWER)) {
                    mHandler.removeMessages(SEARCH_RESULT_EXPAND_DRAWER);
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SEARCH_RESULT_EXPAND_DRAWER), DELAY_MS_EXPAND_DRAWER);
                hideInfoBar();
            }
        }

        @Override
        public void onEndResult() { //triggered at the end of results for last keyword search.
            if (mIsFinalSearch) {
                if (mHandler.hasMessages(SEARCH_RESULT_EXPAND_DRAWER)) {
                    mHandler.removeMessages(SEARCH_RESULT_EXPAND_DRAWER);
                }
                mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_EXPAND_DRAWER));
                hideInfoBar();
            }
        }
    };
    private static final int DELAY_MS_EXPAND_DRAWER = 200;

    private View mResultHeader; // Header part that contains the "Back to Camera" and "Swipe to See Results" buttons
    private View mBackToCamera; // Back to Camera button
    /**
     * Swipe-up handle. updateDrawerHintView shows it whenever the back button is hidden, and hides
     * it whenever the back button is shown, in the non-crop layout.
     */
    private View mSwipeUp;
    private View mResultSearchForLayout; // "SEARCH RESULTS FOR"
    private View mResultSeeMoreLayout; // "See more >"
    /**
     * Both the native result fragment and an ssnap feature fragment replace into this container.
     * findSearchResultsFragment returns whichever of them is currently there.
     */
    private View mSearchFragmentContainer;
    private View mDrawerView; // Whole result drawer
    private View mScrimView; // Dimmed scrim behind drawer

    private TextView mSearchTagsText; // Shows the text of search keywords by user
    private TagsLayout mTagsLayout;
    /**
     * Joins selected tags into the search text. It is attached to mTagsLayout only in the crop
     * layout and set to null otherwise.
     */
    private TagsView.SelectedTagsUpdateListener mSelectedTagsUpdateListener;
    private FragmentManager mFragmentManager;
    private ModesSearchResultFragment mResultFragment;
    private ResultDrawerBehavior<View> mBehavior;
    private ResultsView.BackCallback mBackCallback;
    private ResultsViewListener mResultsViewListener;
    private ModesHeaderView mModesHeaderView;

    private boolean mWebViewShowing; // Checks if user tapped the drawer and we opened a web view to navigate to product page

    /**
     * Height given to the search text when showSearchingText receives singleTouch true. When
     * singleTouch is false, the drawer's peek height is used instead.
     */
    private int mSearchTextSingleLineHeight;
    /**
     * Milliseconds to wait after the first interim results before the drawer expands by itself.
     * The four-argument constructor passes 10000.
     */
    private int mSearchAccumulationTimeout;

    /**
     * Added to, removed from and iterated only inside ResultHandler messages, so all changes are
     * ordered with the open and close notifications.
     */
    private List<ResultsDrawerListener> mResultsListeners;
    private final boolean mIsUploadPhoto;
    private final ModesWeblabHelper mModesWeblabHelper;

    /**
     * Crop-layout peek height read from a dimension resource. Only updateImageCrop applies it; the
     * constructor's crop branch leaves the behavior's peek height untouched.
     */
    private int mPeekHeight;
    private View mArrow;

    /**
     * Expects the activity's content to already contain the drawer, the scrim and their child
     * views, since each is looked up and dereferenced without a null check. Setup order matters:
     * views are found, the layout mode is applied, callbacks are installed, the Handler is created
     * and finally the drawer is hidden.
     */
    public ModesResultsView(FragmentActivity activity, ModesHeaderView modesHeaderView, TagsLayout tagsLayout, boolean isUploadPhoto, int searchAccumulationTimeout) {
        this.activity         = activity;
        this.mTagsLayout      = tagsLayout;
        this.mModesHeaderView = modesHeaderView;

        mIsUploadPhoto = isUploadPhoto;
        mModesWeblabHelper = new ModesWeblabHelper();
        mWebViewShowing = false;
        mFragmentManager = activity.getSupportFragmentManager();
        mDrawerView = activity.findViewById(R.id.drawer);
        mResultHeader = mDrawerView.findViewById(R.id.result_header_container);
        mSearchFragmentContainer = mDrawerView.findViewById(R.id.search_frag_container);
        mResultSearchForLayout = mDrawerView.findViewById(R.id.search_for_layout);
        mResultSeeMoreLayout = mDrawerView.findViewById(R.id.see_more_layout);
        mSearchTagsText = (TextView)mDrawerView.findViewById(R.id.search_tags_text);
        mPeekHeight = activity.getResources().getDimensionPixelSize(com.amazon.vsearch.modes.R.dimen.crop_image_result_peek_height);
        mSearchTextSingleLineHeight = activity.getResources().getDimensionPixelSize(com.amazon.vsearch.modes.R.dimen.crop_image_search_bar_height);

        mSearchAccumulationTimeout = searchAccumulationTimeout;

        //Create behavior
        mBehavior =  (ResultDrawerBehavior<View>) ResultDrawerBehavior.from(mDrawerView);

        if (!ModesManager.isImageCropEnabled()) {
            // setup peek height
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Example: with heightPixels 2000 the header becomes 500 px and the peek height 500 +
            // 2000/4 = 1000 px, so half the screen shows when collapsed.
            int drawerHeaderPx = (int) (dm.heightPixels * DRAWER_HEADER_RATIO);
            mResultHeader.getLayoutParams().height = drawerHeaderPx;
            mBehavior.setPeekHeight(drawerHeaderPx + dm.heightPixels / 4);
        } else {
            // Crop layout: the collapsed state and the bar are not skipped, and the tall header is
            // removed entirely.
            mBehavior.setSkipCollapsed(false);
            mResultHeader.setVisibility(View.GONE);
            mBehavior.setSkipBar(false);
        }

        //Sets the callback that reacts to state changes and slides of the Bottom sheet.
        initBottomSheetBehavior(false);

        //Setting up OnClick Listeners on the buttons.
        mBackToCamera = mDrawerView.findViewById(R.id.back_to_camera);
        mBackToCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is hidden and scanning stopped before the back callback runs, so the
                // callback sees the results already torn down.
                stopSearchAndHide();
                if (mBackCallback != null) {
                    mBackCallback.onBackClicked();
                }
            }
        });

        this.mSwipeUp = mDrawerView.findViewById(R.id.swipe_up_handle);

        // Tapping the header only hides the drawer; unlike the back button, it does not invoke
        // mBackCallback.
        mResultHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSearchAndHide();
            }
        });

        this.mScrimView = activity.findViewById(com.amazon.vsearch.modes.R.id.drawer_scrim);

        mSelectedTagsUpdateListener = new TagsView.SelectedTagsUpdateListener() {
            @Override
            public void onUpdate(Set<String> selectedTags) {
                // Example: the selected tags {"red", "shoe"} produce "red shoe", in the Set's
                // iteration order. A null or empty set gives "", which showSearchingText treats as
                // a request to clear and hide the text.
                StringBuilder sb = new StringBuilder();
                // add the selected tags if they are not empty
                if (selectedTags!=null && !selectedTags.isEmpty()) {
                    for (String selectedTag : selectedTags) {
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(selectedTag);
                    }
                }
                showSearchingText(sb.toString(), true);
            }
        };

        // In the crop layout, the search text stands in for the scrim, back button, tags and swipe
        // handle.
        if (ModesManager.isImageCropEnabled()) {
            mScrimView.setVisibility(View.GONE);
            mBackToCamera.setVisibility(View.GONE);
            mTagsLayout.setVisibility(View.GONE);
            mSwipeUp.setVisibility(View.GONE);
            mTagsLayout.setSelectedTagsUpdateListener(mSelectedTagsUpdateListener);
            mSearchTagsText.setVisibility(View.VISIBLE);
        } else {
            updateScrim(DRAWER_SCRIM_ALPHA_MIN);
            mSearchTagsText.setVisibility(View.GONE);
            mTagsLayout.setSelectedTagsUpdateListener(null);
        }

        this.mResultsListeners = new ArrayList<>();

        // Initializing the Fragment.
        initializeResultFragment();

        // Start in the accumulating state, so the first drag logs a metric and clearMessages knows
        // to dismiss results.
        mIsFinalSearch = false;
        mIsResultsAccumulating = true;


        //By Default the Bottom Drawer is hidden.
        hide();

        mArrow = mDrawerView.findViewById(R.id.result_drawer_arrow_up);
        // The up arrow exists only in the crop layout. handleBottomSheetSlide toggles it
        // afterwards.
        mArrow.setVisibility(ModesManager.isImageCropEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Constructor
     *
     * @param activity      : Activity instance required for various purposes in the class
     *                      such as finding views
     * @param modesHeaderView
     * @param tagsLayout
     * @param isUploadPhoto true if running in uploadPhoto mode, false it running in fullScreenScan
     *                      mode.
     */
    public ModesResultsView(FragmentActivity activity, ModesHeaderView modesHeaderView, TagsLayout tagsLayout, boolean isUploadPhoto) {
        // Uses a 10000 ms accumulation timeout before the drawer expands by itself.
        this(activity, modesHeaderView, tagsLayout, isUploadPhoto, 10000);
    }

    @Override
    public void hide() {
        // Requests state 5 only when the drawer is not already in it. That state is also what
        // stopSearchAndHide and onBackPressed treat as closed.
        if ( mBehavior!= null && mBehavior.getState() != 5) {
            mBehavior.setState(5);
        }

        // A pending expansion is dropped so the drawer is not reopened by a timer started earlier.
        if (mHandler.hasMessages(SEARCH_RESULT_EXPAND_DRAWER)) {
            mHandler.removeMessages(SEARCH_RESULT_EXPAND_DRAWER);
        }
        // Clearing the flag makes mCallback ignore end events from a fragment still running.
        mIsFinalSearch = false;
        removeSearchResultsFragment();
    }

    @Override
    public void updateImageCrop() {
        if(mBehavior==null){
            return;
        }
        if (ModesManager.isImageCropEnabled()) {
            mBehavior.setSkipCollapsed(false);
            mResultHeader.setVisibility(View.GONE);
            mBehavior.setSkipBar(false);
            mScrimView.setVisibility(View.GONE);
            mBackToCamera.setVisibility(View.GONE);
            mTagsLayout.setVisibility(View.GONE);
            mSwipeUp.setVisibility(View.GONE);
            mTagsLayout.setSelectedTagsUpdateListener(mSelectedTagsUpdateListener);
            mSearchTagsText.setVisibility(View.VISIBLE);
            mBehavior.setPeekHeight(mPeekHeight);
        } else {
            mBehavior.setSkipCollapsed(true);
            mResultHeader.setVisibility(View.VISIBLE);
            mBehavior.setSkipBar(true);
            mScrimView.setVisibility(View.VISIBLE);
            mArrow.setVisibility(View.GONE);

            mBackToCamera.setVisibility(View.VISIBLE);
            mTagsLayout.setVisibility(View.VISIBLE);
            mSwipeUp.setVisibility(View.VISIBLE);
            mTagsLayout.setSelectedTagsUpdateListener(null);

            // set initial background opacity to 0
            updateScrim(DRAWER_SCRIM_ALPHA_MIN);
            // reset search tags text
            mSearchTagsText.setVisibility(View.GONE);

            // setup peek height
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int drawerHeaderPx = (int) (dm.heightPixels * DRAWER_HEADER_RATIO);
            mResultHeader.getLayoutParams().height = drawerHeaderPx;
            mBehavior.setPeekHeight(drawerHeaderPx + dm.heightPixels / 4);
        }
    }

    @Override
    public void clearMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // If results were accumulating when interruption occurred,
        // we should dismiss results and ensure that results didn't
        // continue accumulating underneath the dialog.
        if(mIsResultsAccumulating) {
            dismissResults();
            mIsResultsAccumulating = false;
        }

        //Reset the vibration state to support the vibration of the first results received
        resetVibrationState();
    }


    @Override
    public View getResultDrawer() {
        return mDrawerView;
    }

    public void setResultsViewListener(ResultsViewListener resultsViewListener) {
        this.mResultsViewListener = resultsViewListener;
    }


    /**
     * Each call replaces the previous callback. With overrideDefaultOffset true, slide handling
     * always receives offset 0, so the scrim stays at (1+0)/2*192 = 96 and the fade alpha at
     * getAlpha(0), whatever the drag. The movement listener still gets the real position.
     */
    private void initBottomSheetBehavior(final boolean overrideDefaultOffset) {

        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {


            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                handleBottomSheetStateChange(bottomSheet, newState);
            }

            @Override
            public void onSlide(View bottomSheet, float bottomSheetOffset, boolean isResultOpen) {
                if(!overrideDefaultOffset) {
                    handleBottomSheetSlide(bottomSheet, bottomSheetOffset, isResultOpen);
                }
                else{
                    handleBottomSheetSlide(bottomSheet, 0.0f, isResultOpen);
                }

                // Drawer movement is forwarded only when the activity implements
                // ModesCommonListeners. The drawer's current y and the behavior's min, max and bar
                // offsets are read fresh on every slide.
                if (activity instanceof ModesCommonListeners) {
                    ModesManager modesManager = ((ModesCommonListeners) activity).getModesManager();

                    DrawerStateListener.MovementListener.Offset offset = new DrawerStateListener.MovementListener.Offset();
                    offset.y = mDrawerView.getY();
                    offset.min = mBehavior.getMinOffset();
                    offset.max = mBehavior.getMaxOffset();
                    offset.bar = mBehavior.getBarOffset();

                    modesManager.onDrawerMovement(offset);
                }
            }
        });
    }

    /**
     * Reacts to the behavior's numeric states. Any state without a case, such as 2, changes
     * nothing here.
     */
    private void handleBottomSheetStateChange(View bottomSheet, int newState) {
        switch (newState) {
            // State 5 is the one hide() requests. headerViewOnResultsClose resets the scrim and
            // the drawer status, which lets updateDrawerMeasurements run again next time.
            case 5: {
                // Force the layout to redraw so that fresh results are shown after the drawer opens again.
                bottomSheet.requestLayout();
                bottomSheet.invalidate();
                headerViewOnResultsClose();

                // In the non-crop layout INVISIBLE keeps the button's layout space while hiding
                // it; the crop layout removes it with GONE.
                mBackToCamera.setVisibility(ModesManager.isImageCropEnabled() ? View.GONE : View.INVISIBLE);

                // Listeners are notified through the handler, and that message also sets
                // mIsResultsAccumulating back to true.
                mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_DRAWER_CLOSED));
                break;
            }
            // The results-selected metric is logged only for drags made while results are still
            // accumulating.
            case 1: {
                if(mIsResultsAccumulating) {
                    logResultsSelected();
                }
                // Example: with a drawer 1600 px tall, tags replace the search text once the
                // drawer's top is above 400 px.
                if(ModesManager.isImageCropEnabled() && mDrawerView.getTop() < mDrawerView.getHeight() * DRAWER_HEADER_RATIO)
                    showTagsOrSearchingText(true);
                break;
            }
            // Both states show the swipe handle and hide the back button. In the crop layout they
            // also switch back to the search text if it is not already visible.
            case 4:
            case 6: {
                updateDrawerHintView(false);
                if (ModesManager.isImageCropEnabled() && mSearchTagsText.getVisibility() != View.VISIBLE) {
                    showTagsOrSearchingText(false);
                }
                break;
            }

            // Listeners hear of the opening through the handler, and the back button becomes
            // visible in the non-crop layout.
            case 3: {
                mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_DRAWER_OPENED));
                updateDrawerHintView(true);

                if (ModesManager.isImageCropEnabled()) {
                    ModesMetricsWrapper.logPhotoCropResultsScrolled();
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Maps the slide offset to scrim alpha. For example, an offset of -1 gives 0, 0 gives 96 and 1
     * gives 192, after truncation to int. updateScrim ignores the value in the crop layout.
     */
    private void handleBottomSheetSlide(View bottomSheet, float bottomSheetOffset, boolean isResultOpen) {

        updateScrim((int) ((1.0f + bottomSheetOffset)/2.0f * DRAWER_SCRIM_ALPHA_MAX));

        if (activity instanceof ModesCommonListeners) {
            ((ModesCommonListeners) activity).getModesManager().onDrawerFadeUpdate(
                BottomSheetBehavior.BottomSheetCallback.getAlpha(bottomSheetOffset));
        }

        if (ModesManager.isImageCropEnabled()) {
            // Example: with a 48 px arrow, the arrow hides once the drawer's top rises above 96
            // px, and it reappears below that.
            if (mDrawerView.getTop() < mArrow.getHeight() * 2) {
                mArrow.setVisibility(View.GONE);
            } else {
                mArrow.setVisibility(View.VISIBLE);
            }
            showTagsOrSearchingText(mDrawerView.getTop() < mDrawerView.getHeight() * DRAWER_HEADER_RATIO);
        }
    }

    /**
     * True shows the tags and hides the search text; false does the reverse. Each view is skipped
     * if it is null.
     */
    private void showTagsOrSearchingText(boolean val) {
        if(mTagsLayout != null) mTagsLayout.setVisibility(val ? View.VISIBLE : View.GONE);
        if(mSearchTagsText != null) mSearchTagsText.setVisibility(val ? View.GONE : View.VISIBLE);
    }

    private void logResultsSelected() {
        BaseFSEResultsMetricsLogger fseResultsMetricsLogger = BaseFSEResultsMetricsLogger.getInstance();
        fseResultsMetricsLogger.logResultsSelected();
    }

    /**
     * A non-null launch configuration selects an ssnap feature fragment; otherwise the native
     * search fragment runs the query.
     */
    private void searchWithFragment(String searchTags, List<String> aggVisualTags, String searchImageQueryId,
            ReactNativeResponseHelper launchConfiguration) {
        if (launchConfiguration != null) {
            searchUsingSsnapFeatureFragment(launchConfiguration);
        } else {
            searchUsingFragment(searchTags, aggVisualTags, searchImageQueryId);
        }
    }

    /**
     * The upload-photo searching text is looked up on every call. It is hidden only in the
     * non-crop layout, and skipped if the activity has no such view.
     */
    private void headerViewOnResultsOpen() {
        if(mResultsViewListener != null) {
            mResultsViewListener.onResultsViewOpen();
        }

        View uploadPhotoSearchingText = activity.findViewById(R.id.upload_photo_searching_text);
        if (uploadPhotoSearchingText != null && !ModesManager.isImageCropEnabled()) {
            uploadPhotoSearchingText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when the drawer reaches state 5. Resetting the drawer status here lets
     * updateDrawerMeasurements act again on the next result set.
     */
    private void headerViewOnResultsClose() {
        if(mResultsViewListener != null) {
            mResultsViewListener.onResultsViewClose();
        }

        updateScrim(DRAWER_SCRIM_ALPHA_MIN);
        ModesManager.resetDrawerStatus();
    }

    /**
     * Changes the alpha of the scrim's background drawable, and only in the non-crop layout; in
     * the crop layout the scrim is GONE.
     */
    private void updateScrim(int alpha) {
        if (!ModesManager.isImageCropEnabled() && mScrimView != null) {
            mScrimView.getBackground().setAlpha(alpha);
        }
    }

    @Override
    public void onSearchResultsInitiated(String searchTags, List<String> aggVisualTags, String searchImageQueryId) {

        if (mIsUploadPhoto) {
            return;
        }
        mIsFinalSearch = false;
        mIsResultsAccumulating = true;

        SomeArgs arg = SomeArgs.obtain();
        arg.arg1 = searchTags;
        arg.arg2 = aggVisualTags;
        arg.arg3 = searchImageQueryId;
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_INITIAL, arg));

        /* Vibrate phone for visual feedback as soon as to let user know that server found something. */
        vibratePhone();
    }

    /**
     * Handle processing for Initialize the Modes results display process.
     *
     * @param searchTags     : string of full search tags
     * @param aggVisualTags    : list of tags
     * @param searchId       : search id
     */
    private void handleSearchResultInitiated(String searchTags, List<String> aggVisualTags, String searchId) {
        // Returns before touching the timer or the drawer when both the tags and the string are
        // empty.
        if(!areResultsAvailable(searchTags, aggVisualTags)) {
            return;
        }

        // The timer starts only if none is pending, so later interim results do not push back the
        // automatic expansion.
        if (!mHandler.hasMessages(SEARCH_RESULT_EXPAND_DRAWER)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SEARCH_RESULT_EXPAND_DRAWER),
                    mSearchAccumulationTimeout);
        }

        // Clean up previous fragment if it exists
        removeSearchResultsFragment();

        // stopSearchAndHide also removes the timer that was just started.
        if(ModesManager.isImageCropInProgress()){
            stopSearchAndHide();
            return;
        }

        // False asks for the collapsed opacity of 0.25, and moves the drawer to state 4 only if it
        // was in state 5.
        updateDrawerMeasurements(false);

        // The blank view is hidden by a later handler message, after this one finishes.
        hideBlankResultsView();

        // Add new fragment with latest extracted tags
        searchUsingFragment(searchTags, aggVisualTags, searchId);
    }

    @Override
    public void setBackCallback(BackCallback backCallback) {
        this.mBackCallback = backCallback;
    }

    @Override
    public void onResetResults() {}

    @Override
    public void onSearchResults(String searchTags, List<String> aggVisualTags, String searchImageQueryId, ReactNativeResponseHelper launchConfiguration) {
        if(areResultsAvailable(searchTags, aggVisualTags)) {
            SomeArgs arg = SomeArgs.obtain();
            arg.arg1 = searchTags;
            arg.arg2 = aggVisualTags;
            arg.arg3 = searchImageQueryId;
            arg.arg4 = launchConfiguration;
            mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_FINAL, arg));
        }
    }

    @Override
    public void onSearchResultsFromUrl(String jsonUrl) {
        SomeArgs arg = SomeArgs.obtain();
        arg.arg1 = jsonUrl;
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_URL_RESULT, arg));

        /* Vibrate phone for visual feedback as soon as to let user know that server found something. */
        vibratePhone();
        resetVibrationState();

        if(jsonUrl != null && !jsonUrl.isEmpty()) headerViewOnResultsOpen();
    }

    /**
     *  Handle processing for ending the modes results display process.
     * @param searchTags     : string of full search tags.
     * @param aggVisualTags    : list of tags.
     * @param searchId       : search id.
     * @param launchConfig   : provided ssnap feature launch configuration data
     */
    private void handleSearchResults(String searchTags, List<String> aggVisualTags, String searchId, ReactNativeResponseHelper launchConfig) {
        // The flags are set before the new fragment exists, so its end-of-page and end-of-results
        // events go on to schedule the expansion.
        mIsFinalSearch = true;
        mIsResultsAccumulating = false;

        removeSearchResultsFragment();

        if(ModesManager.isImageCropInProgress()){
            stopSearchAndHide();
            return;
        }

        // When the drawer is already in state 3, remeasuring and the ResultsDisplayedListener
        // notification are skipped.
        if(mBehavior.getState()!=3) {
            // Measuring Drawer Height
            updateDrawerMeasurements(true);
        }

        // Reinstalls the real-offset slide handling, undoing the fixed offset the URL path may
        // have set.
        initBottomSheetBehavior(false);
        hideBlankResultsView();
        // Fetching Search results
        searchWithFragment(searchTags, aggVisualTags, searchId, launchConfig);
 
    }

    /**
     * Handle the result from url
     */
    private void handleSearchResultsFromURL(String jsonUrl) {

        // The crop check runs before the URL check, so a crop in progress hides the drawer even
        // for an empty URL.
        if(ModesManager.isImageCropInProgress()){
            stopSearchAndHide();
            return;
        }

        if((jsonUrl == null || jsonUrl.isEmpty())) {
            return;
        }

        // Clean up previous fragment if it exists
        removeSearchResultsFragment();
        
        // URL results open the drawer straight away, and the slide callback is then fixed at
        // offset 0.
        updateDrawerMeasurements(true);

        initBottomSheetBehavior(true);

        searchUsingFragmentFromUrl(jsonUrl);
    }

    private void updateDrawerMeasurements(boolean isResultOpened) {
        // The activity is told the drawer is opening even when the measuring below is skipped.
        if (isResultOpened && activity != null && activity instanceof ResultsDisplayedListener) {
            ((ResultsDisplayedListener) this.activity).onResultsDrawerOpen();
        }

        // DrawerStatus whether measured its measurements. If it is not idle, then do it later.
        if (ModesManager.isDrawerStatusIdle() || ModesManager.getDrawerStatus() == 2) {
            /* Set Drawer status to remeasuring, so that we can avoid any other resetting of Measurement*/
            ModesManager.setDrawerStatus(2);

            setResultOpacity(isResultOpened ? RESULT_OPACITY_EXPANDED : RESULT_OPACITY_COLLAPSED);

            // Outcomes: opening in the crop layout from any state but 3 peeks at state 4 and still
            // sends the opened message. Opening otherwise goes to state 3. A collapse request from
            // state 5 goes to state 4. A collapse request in any other state only changes opacity.
            if (isResultOpened || mBehavior.getState() == 5) {
                //expanding or collapsing
                if (ModesManager.isImageCropEnabled() && mBehavior.getState() != 3) {
                    mBehavior.setState(4);
                    mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_DRAWER_OPENED));
                } else {
                    mBehavior.setState(
                        isResultOpened ? 3 : 4);
                }
            }
        }
    }

    /*
        Hides the infoBar and the stack view header, and scrolls to the
        last row that shows a sponsored label.
     */
    private void hideInfoBar() {
        // Crop layout only. Any missing fragment, view or wrong view type ends the method quietly.
        if(ModesManager.isImageCropEnabled()) {
            if (mResultFragment == null) {
                return;
            }

            View view = mResultFragment.getView();
            if (view == null) {
                return;
            }

            View searchResultView = view.findViewById(com.amazon.retailsearch.R.id.rs_search_result_view);
            if (!(searchResultView instanceof SearchResultView)) {
                return;
            }

            SearchResultView resultView = (SearchResultView) searchResultView;

            View vsv = resultView.findViewById(com.amazon.retailsearch.R.id.rs_vertical_stack_view);

            if (!(vsv instanceof VerticalStackView)) {
                return;
            }

            VerticalStackView vsvd = (VerticalStackView) vsv;

            ResultsInfoBar infoBar = (ResultsInfoBar) resultView.findViewById(com.amazon.retailsearch.R.id.results_info_bar);
            if (infoBar != null) {
                infoBar.setVisibility(View.GONE);
            }

            // Keeps the last row with a non-empty sponsored label. Example: with labels on rows 1
            // and 3 of five, the list is scrolled to row 3. With no labels it scrolls to row 0.
            int sponsoredListIndex = 0;
            int listLength = vsvd.getAdapter().getCount();

            // The loop bound comes from the adapter count, while rows are fetched as child views
            // by the same index.
            for (int idx = 0; idx < listLength; ++idx) {
                View row = vsvd.getChildAt(idx);

                if (row instanceof ContentRow ) {
                    View sponsoredRowLabelView = row.findViewById(com.amazon.retailsearch.R.id.rs_results_sponsored_message);
                    Sponsored sponsoredMsg = (Sponsored) sponsoredRowLabelView;

                    // check if row has sponsored label
                    if (!TextUtils.isEmpty(sponsoredMsg.getText())) {
                        // if there is sponsored label get the index
                        sponsoredListIndex = idx;
                    }
                }
            }

            // The stack header is removed before setSelection, so the chosen row is positioned
            // without it.
            View headerView = vsvd.findViewById(com.amazon.retailsearch.R.id.rs_stack_view_header);
            if (headerView != null) {
                vsvd.removeHeaderView(headerView);
            }
            vsvd.setSelection(sponsoredListIndex);
        }
    }

    /*
     * Sets the opacity of result fragment's layouts.
     * */
    private void setResultOpacity(float opacity) {
        mResultSearchForLayout.setAlpha(opacity);
        mResultSeeMoreLayout.setAlpha(opacity);
        mSearchFragmentContainer.setAlpha(opacity);
    }

    @Override
    public void onDetailsPageDisplayed() {
        // Posted so the teardown runs inside the handler's message loop.
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_DISPLAY_DETAIL_PAGE));
    }


    /**
     * Handle display of details page
     */
    private void handleDetailPageDisplayed() {
        // In upload-photo mode without crop, showing a product page also finishes this activity.
        stopSearchAndHide();
        if(mIsUploadPhoto && !ModesManager.isImageCropEnabled()) {
            activity.finish();
        }
    }

    @Override
    public void setDetailsPageHasBeenInitiated(boolean detailsPageLaunched) {
        this.mDetailsPageHasBeenInitiated = detailsPageLaunched;
    }
    
    @Override
    public boolean getIfDetailsPageHasBeenInitiated() {
        return mDetailsPageHasBeenInitiated;
    }

    @Override
    public void onNoResults() {
        // The handler hands this to the activity's showTimerBasedFailure when it implements
        // TimerBasedFailureListener; otherwise nothing happens.
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_NO_RESULT));
    }

    @Override
    public void showBlankResultsView() {
        // Visibility changes happen later in the handler, so isBlankResultsViewShowing can still
        // report the old state right after this call.
        mHandler.sendMessage(mHandler.obtainMessage(DRAWER_SHOW_BLANK_RESULT));
    }


    @Override
    public void hideBlankResultsView() {
        mHandler.sendMessage(mHandler.obtainMessage(DRAWER_HIDE_BLANK_RESULT));
    }


    @Override
    public boolean isBlankResultsViewShowing() {
        boolean _isBlankResultsShowing = false;
        FragmentActivity activity = getActivity();

        if (activity != null) {
            View _blankResultsView = activity.findViewById(R.id.search_results_blank);
            if (_blankResultsView != null && _blankResultsView.getVisibility() == View.VISIBLE) {
                _isBlankResultsShowing = true;
            }
        }

        return _isBlankResultsShowing;
    }

    /**
     * For triggering of Back Press from Modes Activity.
     *
     * @return true if the Results View Closes, else returns false.
     */
    public boolean onBackPressed() {
        // Returns true when the drawer was open in any state but 5. In the crop layout a fully
        // open drawer at state 3 drops to the peek state 4 instead of hiding.
        if(mBehavior.getState() != 5) {
            if(ModesManager.isImageCropEnabled() && mBehavior.getState() == 3){
                mBehavior.setState(4);
            }
            else {
                stopSearchAndHide();
            }
            return true;
        }
        return false;
    }

    /**
     * Wrapper method for obtaining the Activity instance
     *
     * @return Activity instance
     */
    private FragmentActivity getActivity() {
        // Returns null when the activity is finishing. The local variable shadows the field of the
        // same name.
        FragmentActivity activity = null;

        if (this.activity != null && !this.activity.isFinishing()) {
            activity = this.activity;
        }

        return activity;
    }

    @Override
    public void openWebview(Context context, String asin, String clickStreamTag, boolean completeSearch) {
        SomeArgs arg = SomeArgs.obtain();
        arg.arg1 = context;
        arg.arg2 = asin;
        arg.arg3 = clickStreamTag;
        mWebViewShowing = true;

        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_SHOW_WEB_VIEW, arg));

        if (completeSearch) {
            vibratePhone();
            resetVibrationState();
        }
    }

    /**
     * Handle opening of Webview
     */
    private void handleOpenWebView(Context context, String asin, String clickStreamTag) {
        // The URL is opened before the drawer is hidden. In upload-photo mode without crop, the
        // activity is then finished.
        redirectUrl(context, asin, clickStreamTag);
        stopSearchAndHide();
        if(mIsUploadPhoto && !ModesManager.isImageCropEnabled()) {
        activity.finish();
        }
    }

    /**
     * Redirect to url based on clickStreamTag
     */
    private void redirectUrl(Context context, String url, String clickStreamTag) {
        // A non-empty tag is appended as a ref query parameter, using ? when the URL has no query
        // and & when it does.
        if (clickStreamTag != null && !(clickStreamTag.isEmpty())) {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("ref", clickStreamTag);
            url = uriBuilder.build().toString();
        }

        // The navigation rule engine gets the first chance as a user navigation. Only when it
        // declines does WebUtils open a web view; otherwise the showing flag is cleared because no
        // web view was opened here.
        boolean overridden = NavigationRuleConfiguration.getNavigationRuleEngine(context).handle(
                new NavigationRequest(Uri.parse(url), NavigationType.USER_NAV, 0L, new MASHWebView(context)));
        if (!overridden) {
            WebUtils.openWebview(context, url);
        } else {
            mWebViewShowing = false;
        }
    }

    @Override
    public String getDetailsPageURL(Context context, String ASIN, String clickStreamTag, int... widgetPosition) {
        // Builds a product controller tagged with clickStreamTag and asks DetailsPageLauncher for
        // its details URL.
        ProductController productController = getProductControllerForAsin(context, ASIN,
                new ClickStreamTag(clickStreamTag));

        return DetailsPageLauncher.getDetailsUrl(context, productController, null);
    }

    private ProductController getProductControllerForAsin(Context context, String ASIN, ClickStreamTag toclickStreamTag) {
        // When a tag is given, the controller is set to a fresh ClickStreamTag built from that
        // tag's string.
        ProductController productController = new ProductController(ASIN, toclickStreamTag);
        if (toclickStreamTag != null) {
            productController.setClickStreamTag(new ClickStreamTag(toclickStreamTag.getTag()));
        }

        return productController;
    }

    @Override
    public boolean isResultsViewInitiated() {
        // True only for states 3, 2 and 4; state 5, 1, 6 or any other value gives false.
        return mBehavior.getState() == 3 ||
                mBehavior.getState() == 2 ||
                mBehavior.getState() == 4;
    }
    @Override
    public boolean isResultViewShowing() {
        // Unlike isResultsViewInitiated, this is true for every state except 5 and 2, so a drag
        // state counts as showing.
        return mBehavior.getState() != 5 &&
                mBehavior.getState() != 2;
    }

    @Override
    public boolean isWebViewShowing() {
        return mWebViewShowing;
    }

    @Override
    public void resetWebViewShowingStatus() {
        mWebViewShowing = false;
    }

    @Override
    public boolean isActivityStillRunning() {
        // Check to see if the activity is still running.
        if (activity == null)  return false;

        boolean result;

        //The activity is running if it is not finishing.
        result = !activity.isFinishing();

        // isDestroyed exists only from API 17, so older platforms check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //On newer platforms the activity must also not be destroyed.
            result = result && !activity.isDestroyed();
        }

        return result;
    }

    @Override
    public TagsView getTagsView() {
        return mTagsLayout;
    }

    @Override
    public void showPublicAuthCodeDialog(String authCode) {
        // The dialog is shown from the handler, where the current mode fragment is looked up.
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_DISPLAY_AUTH_CODE_DIALOG, authCode));
    }

    /*
        Shows the authentication code in the dialog in case of public mode authentication
        called from showPublicAuthCodeDialog()
     */

    private void handleShowAuthCodeDialog(String authCode) {
        // Does nothing unless the current mode fragment implements AuthCodeMode. Once the dialog
        // is shown, scanning stops.
        BaseModesFragment baseModesFragment = findCurrentModeFragment();
        if (! (baseModesFragment instanceof AuthCodeMode)) {
            return;
        }

        ((AuthCodeMode) baseModesFragment).showPublicAuthCodeModeDialog(authCode);
        stopScanning();
    }

    /**
     * Helper for searching for results
     *
     * @param searchTags
     * @param aggVisualTags
     * @return
     */
    protected boolean areResultsAvailable(String searchTags, List<String> aggVisualTags) {
        // True when either the tag list or the tag string is non-null and not empty by
        // Util.isEmpty; both null gives false.
        if ((aggVisualTags != null && !Util.isEmpty(aggVisualTags)) ||
            (searchTags != null && !Util.isEmpty(searchTags))) {
            return true;
        } else {
            return false;
        }
    }



    protected void searchUsingFragment(String searchTags, List<String> aggVisualTags, String searchImageQueryId) {
        // The fragment is added first. If that fails, the activity is told through
        // UploadPhotoFailureListener and no query runs.
        if (!addNativeSearchResultsFragment()) {
            notifyUploadPhotoFailure();
            return;
        }

        RetailSearchQuery retailSearchQuery = SearchUtil.getRetailSearchQuery(aggVisualTags, searchTags, searchImageQueryId);
        // A null query only logs, which leaves the new, empty fragment in the container.
        if(retailSearchQuery == null) {
            Log.e(TAG, "Null RetailSearchQuery");
            return;
        }

        mResultFragment.search(retailSearchQuery);
    }



    public void searchUsingFragmentFromUrl(String jsonUrl) {
        // Same flow as searchUsingFragment, but the query is parsed from the URL by
        // RetailSearchQuery.fromUrl.
        if (!addNativeSearchResultsFragment()) {
            notifyUploadPhotoFailure();
            return;
        }

        RetailSearchQuery retailSearchQuery = RetailSearchQuery.fromUrl(jsonUrl);

        if(retailSearchQuery == null) {
            Log.e(TAG, "Null RetailSearchQuery");
            return;
        }

        mResultFragment.search(retailSearchQuery);
    }


    private void notifyUploadPhotoFailure() {
        // Only activities that implement UploadPhotoFailureListener are told; others get no
        // signal.
        if (activity instanceof UploadPhotoFailureListener) {
            ((UploadPhotoFailureListener) activity).onFailureExit();
        }
    }

    private void searchUsingSsnapFeatureFragment(ReactNativeResponseHelper launchConfiguration) {
        SsnapFragment ssnapFragment = null;

        // Whatever getSsnapService().get() returns is cast to SsnapService before the launch
        // manager is read.
        LaunchManager launchManager = ((SsnapService) PhoneLibShopKitModule.getComponent().getSsnapService().get()).getLaunchManager();
        //Launch feature if found
        if (launchManager != null && launchConfiguration != null) {
            Bundle bundle = launchConfiguration.createBundleFromJsonString();
            ssnapFragment = launchManager.fragmentForFeature(launchConfiguration.getFeatureName(),
                    launchConfiguration.getLaunchPoint(), bundle);
        }

        startSsnapFragment(ssnapFragment);
    }

    /**
     * Handles launching the ssnap fragment in mode results
     *
     * @param fragment The fragment get to ssnap to be launched.
     */
    private void startSsnapFragment(Fragment fragment) {
        // Runs the replace synchronously, so the fragment is in place on return.
        // commitAllowingStateLoss does not throw after the activity saved its state.
        // mResultFragment is not updated here, but removeSearchResultsFragment still finds this
        // fragment through the container.
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.search_frag_container, fragment)
                    .commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    private boolean addNativeSearchResultsFragment() {
        boolean success = false;

        try {
            // Add fragment
            mResultFragment = new ModesSearchResultFragment();
            mResultFragment.setCallback(mCallback);
            // commit throws IllegalStateException once the activity's state has been saved. That
            // case is caught and reported as false.
            mFragmentManager.beginTransaction()
                                .replace(R.id.search_frag_container, mResultFragment)
                                .commit();

            mFragmentManager.executePendingTransactions();
            success = true;
        }
        catch (IllegalStateException e) {
            Log.e(TAG, "Exception while adding fragment. " + e);
            success = false;
        }

        return success;
    }

    public void removeSearchResultsFragment() {
        // Whatever sits in the container is removed, native or ssnap.
        Fragment resultFragment = findSearchResultsFragment();
        if (resultFragment == null) {
            return;
        }

        try {
            // The callback is detached only when the container holds the native fragment, so a
            // removed fragment cannot schedule expansions.
            if(mResultFragment != null && mResultFragment.equals(resultFragment)) {
                //Removing Callback listener to avoid reference leaks
                mResultFragment.setCallback(null);
            }

            mFragmentManager.beginTransaction()
                            .remove(resultFragment)
                            .commit();
            // Executing pending transactions makes the removal finish before the caller adds a
            // replacement.
            mFragmentManager.executePendingTransactions();

            mResultFragment = null;
        } catch (Exception e) {
            Log.e(TAG, "Exception in removing fragment", e);
        }
    }

    /**
     * Finds the search result fragment, if it exists
     * @return
     */
    private Fragment findSearchResultsFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.search_frag_container);
    }

    /**
     * Stop search and hide results drawer
     */
    private void stopSearchAndHide() {
        // Order: request state 5, drop every pending message, including the timer, queued results
        // and listener register requests, then remove the fragment and stop scanning.
        mBehavior.setState(5);
        mHandler.removeCallbacksAndMessages(null);
        removeSearchResultsFragment();
        stopScanning();
    }

    public void stopScanning() {
        // Only an active mode fragment is asked to stop; a null or inactive one is left alone.
        BaseModesFragment currentModesFragment = findCurrentModeFragment();
        if (currentModesFragment != null && currentModesFragment.isActive()){
            currentModesFragment.stopScanning();
        }
    }

    private BaseModesFragment findCurrentModeFragment() {
        BaseModesFragment baseModesFragment = null;
        // Asks the activity when it implements ModesCommonListeners, where a fragment of another
        // type yields null. Otherwise the fragment is read from modes_fragment_container and cast.
        if(activity instanceof ModesCommonListeners){
            Fragment currentFragment = ((ModesCommonListeners) activity).getCurrentFragment();
            baseModesFragment = currentFragment instanceof BaseModesFragment ?
                    (BaseModesFragment) currentFragment : null;
        } else {
            FragmentManager fragmentManage = activity.getSupportFragmentManager();
            baseModesFragment = (BaseModesFragment) fragmentManage.findFragmentById(R.id.modes_fragment_container);
        }
        return baseModesFragment;
    }

    @Override
    public void registerResultsDrawerListener(ResultsDrawerListener listener) {
        // Registration goes through the handler so the listener list changes on the same thread,
        // and in the same order, as the open and close notifications that iterate it.
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_DRAWER_REGISTER_LISTENER, listener));
    }

    @Override
    public void unregisterResultsDrawerListener(ResultsDrawerListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(SEARCH_RESULT_DRAWER_UNREGISTER_LISTENER, listener));
    }

    @Override
    public void dismissResults(){ stopSearchAndHide(); }

    @Override
    public void showSearchingText(String message, boolean singleTouch){
        if(mSearchTagsText != null) {
            if (!TextUtils.isEmpty(message) ) {
                //show searching text
                mSearchTagsText.setText(message.toLowerCase());
                mSearchTagsText.setVisibility(View.VISIBLE);
                //update the height of searching tag
                updateSearchTagHeight(singleTouch ? mSearchTextSingleLineHeight : mBehavior.getPeekHeight());
            } else {
                //reset and hide searching text
                mSearchTagsText.setText("");
                //reset the height of searching tag
                updateSearchTagHeight(0);
                mSearchTagsText.setVisibility(View.GONE);
            }
        }
    }

    private void updateSearchTagHeight(int height){
        // Setting the layout params back on the view makes it lay out again with the new height.
        ViewGroup.LayoutParams searchTextlp = mSearchTagsText.getLayoutParams();
        searchTextlp.height = height;
        mSearchTagsText.setLayoutParams(searchTextlp);
    }

    /*General Initializations for the Results Fragment: executed at the time of creation*/
    private void initializeResultFragment() {
        // The no-argument Handler constructor binds to the Looper of the thread running the
        // constructor, so every message is handled on that thread.
        mHandler = new ResultHandler(activity, this);
        mBackToCamera.setVisibility(ModesManager.isImageCropEnabled() ? View.GONE : View.INVISIBLE);
    }

    /* Updates visibility of mBackToCamera and mSwipeUp based on whether user sees the results or no.
     *
     * @param showResults : Indicates whether user is seeing results or not.
     */
    private void updateDrawerHintView(boolean showResults) {
        if (ModesManager.isImageCropEnabled()) {
            mBackToCamera.setVisibility(View.GONE);
            mSwipeUp.setVisibility(View.GONE);
        } else {
            mBackToCamera.setVisibility(showResults ? View.VISIBLE : View.INVISIBLE);
            mSwipeUp.setVisibility(showResults ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Refresh drawer Layout on the UI thread.
     */
    private void refreshDrawer() {
        // Any earlier pending refresh is dropped, so at most one refresh waits in the queue.
        mHandler.removeMessages(DRAWER_REFRESH);
        mHandler.sendMessage(mHandler.obtainMessage(DRAWER_REFRESH, mDrawerView));
    }

    /**
     * Vibrate the phone
     */

    private void vibratePhone() {
        if(!mHasVibrated) {
            VibratorUtil.getInstance(activity)
                    .vibratePhone(VIBRATION_MILLISECONDS);
            mHasVibrated = true;
        }
    }

    /**
     * Reset the vibration state
     */
    private void resetVibrationState() {
        mHasVibrated = false;
    }

    /**
     * Holds the activity weakly, so messages that arrive after the activity is collected are
     * ignored. It holds the results view strongly.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<FragmentActivity> mActivity;
        private final ModesResultsView mResultView;

        public ResultHandler(FragmentActivity activity, ModesResultsView resultView) {
            this.mActivity = new WeakReference<>(activity);
            this.mResultView = resultView;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivity.get();
            if(activity == null) {
                return;
            }

            // The blank-results view is looked up on every message; the show and hide cases skip
            // it when it is absent.
            View view = activity.findViewById(R.id.search_results_blank);
            switch (msg.what) {
                case DRAWER_REFRESH:
                    View drawerView = (View) msg.obj;
                    if (drawerView != null) {
                        drawerView.requestLayout();
                        drawerView.invalidate();
                    }
                    break;
                case DRAWER_SHOW_BLANK_RESULT:
                    if(view != null) view.setVisibility(View.VISIBLE);
                    break;
                case DRAWER_HIDE_BLANK_RESULT:
                    if(view != null) view.setVisibility(View.GONE);
                    break;
                case SEARCH_RESULT_INITIAL:
                    // The casts match the SomeArgs fields set in onSearchResultsInitiated: tag
                    // string, tag list and query id.
                    SomeArgs arg = (SomeArgs) msg.obj;
                    String searchTags       = (String) arg.arg1;
                    List<String> visualTags  = (List<String>) arg.arg2;
                    String searchId         = (String) arg.arg3;
                    mResultView.handleSearchResultInitiated(searchTags, visualTags, searchId);
                    break;
                case SEARCH_RESULT_FINAL:
                    SomeArgs arg1 = (SomeArgs) msg.obj;
                    String searchTagsUpdated       = (String) arg1.arg1;
                    List<String> visualTagsUpdated  = (List<String>) arg1.arg2;
                    String searchIdUpdated         = (String) arg1.arg3;
                    ReactNativeResponseHelper configuration = (ReactNativeResponseHelper) arg1.arg4;
                    mResultView.handleSearchResults(searchTagsUpdated, visualTagsUpdated, searchIdUpdated, configuration);
                    // Runs after handleSearchResults returns, even when it returned early because
                    // a crop was in progress.
                    if (activity instanceof ModesCommonListeners) {
                        ((ModesCommonListeners) activity).successfulScanResult();
                    }
                    break;
                case SEARCH_DISPLAY_DETAIL_PAGE:
                    mResultView.handleDetailPageDisplayed();
                    break;
                case SEARCH_URL_RESULT:
                    SomeArgs args = (SomeArgs) msg.obj;
                    String jsonUrl = (String) args.arg1;
                    mResultView.handleSearchResultsFromURL(jsonUrl);
                    break;
                case SEARCH_RESULT_SHOW_WEB_VIEW:
                    SomeArgs arg2 = (SomeArgs) msg.obj;
                    Context context = (Context) arg2.arg1;
                    String asin     = (String) arg2.arg2;
                    String clickStreamTag = (String) arg2.arg3;
                    mResultView.handleOpenWebView(context, asin, clickStreamTag);
                    break;
                case SEARCH_DISPLAY_AUTH_CODE_DIALOG:
                    String authCode = (String) msg.obj;
                    mResultView.handleShowAuthCodeDialog(authCode);
                    break;
                case SEARCH_NO_RESULT:
                    if(activity instanceof TimerBasedFailureListener) {
                        ((TimerBasedFailureListener) activity).showTimerBasedFailure();
                    }
                    break;
                case SEARCH_RESULT_DRAWER_OPENED:
                    for (ResultsDrawerListener listener : mResultView.mResultsListeners) {
                        listener.onResultsDrawerOpened();
                    }
                    break;
                case SEARCH_RESULT_DRAWER_CLOSED:
                    // Closing restarts accumulation, so the next drag logs the results-selected
                    // metric again.
                    mResultView.mIsResultsAccumulating = true;
                    for (ResultsDrawerListener listener : mResultView.mResultsListeners) {
                        listener.onResultsDrawerClosed();
                    }
                    // Reported to the activity as a user interaction.
                    activity.onUserInteraction();
                    break;
                case SEARCH_RESULT_DRAWER_REGISTER_LISTENER:
                    ResultsDrawerListener startListener = (ResultsDrawerListener) msg.obj;
                    if (startListener != null){
                        mResultView.mResultsListeners.add(startListener);
                    }
                    break;
                case SEARCH_RESULT_DRAWER_UNREGISTER_LISTENER:
                    ResultsDrawerListener stopListener = (ResultsDrawerListener) msg.obj;
                    if (stopListener != null){
                        mResultView.mResultsListeners.remove(stopListener);
                    }
                    break;
                case SEARCH_RESULT_EXPAND_DRAWER:
                    // Clearing the flag stops later end-of-page events from scheduling another
                    // expansion. The drawer then opens, scanning stops, and the vibration gate
                    // resets for the next run.
                    mResultView.mIsFinalSearch = false;
                    mResultView.updateDrawerMeasurements(true);
                    mResultView.stopScanning();
                    mResultView.headerViewOnResultsOpen();
                    mResultView.resetVibrationState();
                    break;
                default:
                    break;
            }
        }
    }

}
