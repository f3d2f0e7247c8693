/*
 * Sets up and drives the horizontal pager of camera-search modes. The constructor picks the
 * starting page, builds the fragment factory and adapter, and wires a page-change listener, a tab
 * presenter and a touch listener. It then activates the first mode. Page changes come from swipes,
 * tab taps or setCurrentItem calls, and reach onPageSelected. That method deactivates the old
 * fragment, logs a metric classified by flags the gesture paths set, and activates the new
 * fragment. It also toggles image cropping around the upload photo mode and notifies the pager
 * listener and tab presenter. mCurrentItem, the shared record of the selected page, changes only
 * in the constructor and onPageSelected. A lock listener registered with the modes manager lets
 * modes block swipes, and onDestroy posts the teardown.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.presenter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.a9.cameralibrary.CameraZoomProvider;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.lens.mshop.config.util.SecondaryModesIdentifier;
import com.amazon.vsearch.lens.mshop.features.camerasearch.SecondaryModesManager;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModePagerLockListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesCommonListeners;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesPagerListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.modes.productsearch.SecondaryModeInterface;
import com.amazon.vsearch.lens.mshop.features.camerasearch.tablayout.SecondaryModesTabPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.viewpager.SecondaryModesFragmentFactory;
import com.amazon.vsearch.lens.mshop.features.camerasearch.viewpager.SecondaryModesViewPager;
import com.amazon.vsearch.lens.mshop.features.camerasearch.viewpager.SecondaryModesViewPagerAdaptor;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.GalleryShareInterface;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.lens.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondaryModesPagerPresenter {
    private static final String TAG = "SecondaryModesPagerPresenter";
    /**
     * ViewPager keeps this many pages attached on each side of the current one, so nearby mode
     * fragments are not rebuilt on every swipe.
     */
    private static final int MODES_OFF_SCREEN_PAGE_LIMIT = 3;
    /**
     * Position 1 is the starting page whenever more than one mode exists, and position 0 when
     * there is only one.
     */
    private static final int DEFAULT_MODE_INDEX = 1;
    private static final int SINGLE_MODE_INDEX = 0;
    /**
     * Codes passed to logModesChangeMetrics. Any code other than tap, swipe or scroll logs only
     * the display metric, with no from/to event.
     */
    private static final int MODES_CHANGE_TYPE_OTHERS = -1;
    private static final int MODES_CHANGE_TYPE_TAP = 0;
    private static final int MODES_CHANGE_TYPE_SWIPE = 1;
    private static final int MODES_CHANGE_TYPE_SCROLL = 2;

    private CameraZoomProvider mCameraZoomProvider;

    private SecondaryModesCommonListeners secondaryModesCommonListeners;
    private LensCommonListeners lensCommonListeners;
    private SecondaryModesIdentifier secondaryModesIdentifier;
    private SecondaryModesViewPagerAdaptor secondaryModesViewPagerAdaptor;
    private SecondaryModesViewPager secondaryModesViewPager;
    private SecondaryModesTabPresenter secondaryModesTabPresenter;
    private SecondaryModesManager secondaryModesManager;
    private SecondaryModesPagerListener modeChangeListener;

    /**
     * Position of the selected page as last handled by onPageSelected. The pager callback reads
     * the old value before replacing it.
     */
    private int mCurrentItem;
    /**
     * Flags read by onPageSelected to classify a page change. The tap flag is set by the label
     * listener and the swipe flag by onPageScrolled.
     */
    private boolean mModesMenuTapped;
    private boolean mModesMenuScrolled;
    private boolean mPagerScrolled;
    /**
     * Signed pixel distance of the current scroll from the selected page, reset to 0 after each
     * selection.
     */
    private int mOffsetX;

    private final SecondaryModesFragmentFactory mFragmentFactory;
    private final ViewPager.SimpleOnPageChangeListener pagerListener;
    /**
     * Index of the "apparelhome" entry, or -1 when the list has none.
     */
    private int mUploadPhotoModeIndex = 0;
    /**
     * Product search position, looked up lazily and cached by backToProductSearch; -1 means not
     * yet resolved.
     */
    private int mProductSearchIndex = -1;
    private List<String> modesList;
    /**
     * Written by the lock listener and read on every touch event to decide whether scrolls and
     * flings are swallowed.
     */
    private boolean isPagerLocked = false;


    /**
     * A mode calls lockPager both to record the state for the touch listener and to lock the pager
     * view itself.
     */
    private SecondaryModePagerLockListener mPagerLockListener = new SecondaryModePagerLockListener() {
        @Override
        public void lockPager(boolean isLocked) {
            isPagerLocked = isLocked;
            secondaryModesViewPager.setLocked(isPagerLocked);
        }
    };


    /**
     * Linear scan returning the first matching index, or -1. For example,
     * ["apparelhome","product_search"] gives 0. The result is used as a pager position.
     */
    private int getUploadPhotoModeIndex(List<String> modesList){
        for (int i=0; i < modesList.size(); i++){
            if (modesList.get(i).equals("apparelhome") ){
                return i;
            }
        }
        return -1;
    }

    /**
     * Initialises the pager, its tabs and touch handling
     */
    @SuppressLint("ClickableViewAccessibility")
    public SecondaryModesPagerPresenter(final FragmentActivity activity,
                                        final SecondaryModesCommonListeners secondaryModesCommonListeners,
                                        final SecondaryModesPagerListener secondaryModesPagerListener,
                                        final SecondaryModesIdentifier secondaryModesIdentifier,
                                        final ScaleGestureDetector.OnScaleGestureListener scaleListener,
                                        final GestureDetector.SimpleOnGestureListener simpleOnGestureListener,
                                        final FragmentManager childFragmentManager,
                                        final List<String> modesList,
                                        boolean isDeepLinkedGalleryImage, Uri galleryImageUri,
                                        String defaultMode, HashMap<String, Fragment> modeList,
                                        boolean showTabsMenu,
                                        boolean isSnapInitiated) {

        // The list, listeners and manager must be stored first, because the start-page choice and
        // the fragment factory below depend on them.
        this.modesList = modesList;
        this.mUploadPhotoModeIndex = getUploadPhotoModeIndex(modesList);
        this.secondaryModesCommonListeners = secondaryModesCommonListeners;
        this.lensCommonListeners = this.secondaryModesCommonListeners.getLensCommonListeners();
        this.secondaryModesIdentifier = secondaryModesIdentifier;
        this.secondaryModesManager = this.secondaryModesCommonListeners.getSecondaryModesManager();

        // payload will contain tabs other than single mode
        // hence, if it containes more that one item then set mCurrentItem to DEFAULT_MODE_INDEX other wise set it to SINGLE_MODE INDEX
        this.mCurrentItem = modesList.size() > 1 ? DEFAULT_MODE_INDEX : SINGLE_MODE_INDEX;

        this.modeChangeListener = secondaryModesPagerListener;
        this.mFragmentFactory = new SecondaryModesFragmentFactory(modesList, modeList, secondaryModesIdentifier, showTabsMenu, lensCommonListeners.isBarcodeNavEnabled());

        // The start page is chosen in order: the named default mode, then the first fragment in
        // modeList reporting itself active, then a range clamp. HashMap iteration order is
        // unspecified, so if several fragments are active, which one wins is not fixed.
        if (null != defaultMode) {
            mCurrentItem = mFragmentFactory.getModePosition(defaultMode);
        }
        if (null != modeList && !modeList.isEmpty()) {
            for (Map.Entry<String, Fragment> it : modeList.entrySet()) {
                Fragment frag = it.getValue();
                if (frag instanceof SecondaryModesStateListener && ((SecondaryModesStateListener) frag).isActive()) {
                    mCurrentItem = mFragmentFactory.getModePosition(it.getKey());
                    break;
                }
            }
        }
        // If the chosen position is past the factory's page count, it falls back to 0 for a single
        // page or 1 otherwise. For example, with count 3 and position 5 it becomes 1; with count 1
        // and position 1 it becomes 0.
        mCurrentItem = mCurrentItem >= mFragmentFactory.getCount() ? (mFragmentFactory.getCount() == 1 ? SINGLE_MODE_INDEX : DEFAULT_MODE_INDEX) : mCurrentItem;
        secondaryModesViewPagerAdaptor = new SecondaryModesViewPagerAdaptor(childFragmentManager, mFragmentFactory);

        // The cast requires the view with this id to be a SecondaryModesViewPager.
        this.secondaryModesViewPager = (SecondaryModesViewPager) activity.findViewById(R.id.secondary_mode_pager);
        this.secondaryModesViewPager.setOffscreenPageLimit(MODES_OFF_SCREEN_PAGE_LIMIT);
        this.secondaryModesViewPager.setAdapter(secondaryModesViewPagerAdaptor);
        // The page-change listener is attached only later, so this initial selection fires no
        // onPageSelected. Activation of the first page is done by initializeMode instead.
        this.secondaryModesViewPager.setCurrentItem(mCurrentItem);

        // Records and logs the display of the starting mode here, since the pager callback will
        // not do it for this page.
        String currentModeMetricsKey = secondaryModesIdentifier.getModeMetricsKey(mFragmentFactory.getModeID(mCurrentItem));
        ModesMetricsWrapper.setsCurrentModeMetricsKey(currentModeMetricsKey);
        VSearchApp.getInstance().setCurrentMode(this.secondaryModesCommonListeners.getHelpParam());
        ModesMetricsWrapper.logModeDisplayed(currentModeMetricsKey);

        // Zoom is available only when the listeners object also implements CameraZoomProvider.
        // Otherwise isZoomEnabled is false and pinches fall through to the other detectors.
        if (this.secondaryModesCommonListeners != null &&
                this.secondaryModesCommonListeners instanceof CameraZoomProvider) {
            mCameraZoomProvider = (CameraZoomProvider) this.secondaryModesCommonListeners;
        }

        // Captured once from modesList, not from the factory's page count, and used by the
        // listener for its whole life.
        final boolean multipleItem = modesList.size() > 1;

        this.pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Re-selecting the page already recorded causes no deactivation, metrics or
                // notification.
                if (SecondaryModesPagerPresenter.this.mCurrentItem == position) {
                    return;
                }

                // The outgoing fragment is deactivated before the range check below. With a single
                // mode, nothing is deactivated.
                if (multipleItem && secondaryModesViewPagerAdaptor.getItem(mCurrentItem) instanceof SecondaryModesStateListener) {
                    ((SecondaryModesStateListener) secondaryModesViewPagerAdaptor.getItem(mCurrentItem)).setActive(false);
                }

                if (position >= secondaryModesViewPagerAdaptor.getCount()) {
                    return;
                }

                // Tap takes precedence over menu scroll, which takes precedence over swipe. With
                // no flag set, as after a programmatic setCurrentItem, the change type is OTHERS
                // and only the display is logged.
                logModesChangeMetrics(mCurrentItem, position,
                        mModesMenuTapped ? MODES_CHANGE_TYPE_TAP : mModesMenuScrolled ? MODES_CHANGE_TYPE_SCROLL
                                : mPagerScrolled ? MODES_CHANGE_TYPE_SWIPE : MODES_CHANGE_TYPE_OTHERS);

                // Only these two flags are cleared here. mPagerScrolled is cleared inside
                // logModesChangeMetrics, and only when both indices are in range.
                mModesMenuTapped = mModesMenuScrolled = false;

                VSearchApp.getInstance().setCurrentMode(SecondaryModesPagerPresenter.this.secondaryModesCommonListeners.getHelpParam());
                if (secondaryModesViewPagerAdaptor.getItem(position) instanceof SecondaryModesStateListener) {
                    ((SecondaryModesStateListener) secondaryModesViewPagerAdaptor.getItem(position)).setActive(true);
                }

                // Both tests use the old mCurrentItem, which is updated only below. Leaving upload
                // mode sets image source 1 and disables cropping, entering it enables cropping,
                // and in either case the drawer layout is refreshed.
                if (multipleItem && (mCurrentItem == mUploadPhotoModeIndex || position == mUploadPhotoModeIndex)) {
                    if (mCurrentItem == mUploadPhotoModeIndex) {
                        ModesMetricsWrapper.setCurrentImageSource(1);
                        SecondaryModesManager.setImageCropEnabled(false);
                    }
                    if (position == mUploadPhotoModeIndex) {
                        SecondaryModesManager.setImageCropEnabled(true);
                    }
                    modeChangeListener.onUpdateDrawerLayout();
                }

                // The position is stored only after the old value has served for deactivation,
                // metrics and the upload-mode checks.
                SecondaryModesPagerPresenter.this.mCurrentItem = position;
                String modeID = mFragmentFactory.getModeID(mCurrentItem);
                // When snap was initiated at construction, every selection of the "product_search"
                // page calls the features provider's trigger again.
                if (isSnapInitiated && modeID.equals("product_search")){
                    lensCommonListeners.getFeaturesProvider().triggerSnapPhotoMeasurementWeblab();
                    DebugUtil.Log.d(TAG, "trigger SnapPhotoMeasurementWeblab");
                }
                modeChangeListener.onPageSelected(modeID, mFragmentFactory.getFragment(mCurrentItem));
                if (secondaryModesTabPresenter != null) {
                    secondaryModesTabPresenter.setActive(mCurrentItem);
                }

                // Resets the offset so that the next scroll is measured from the newly selected
                // page.
                mOffsetX = 0;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For example, with current page 1, width 1000, position 0 and 300 offset pixels,
                // the offset is -700. Settled on the current page with no pixels, it is 0. Any
                // nonzero value marks the change as a swipe.
                int offsetX = (position - mCurrentItem) * secondaryModesViewPager.getWidth() + positionOffsetPixels;
                int previousOffsetX = mOffsetX;
                mOffsetX = offsetX;

                if (secondaryModesTabPresenter != null) {
                    secondaryModesTabPresenter.onPagerScrolled(position);
                }
                if (mOffsetX != 0) {
                    mPagerScrolled = true;
                }
            }
        };

        // Removes any listeners already on this pager view, so only this presenter's listener gets
        // page callbacks.
        secondaryModesViewPager.clearOnPageChangeListeners();
        secondaryModesViewPager.addOnPageChangeListener(pagerListener);

        // The pager callbacks null-check this field, because it is assigned only after the
        // listener is attached.
        secondaryModesTabPresenter = new SecondaryModesTabPresenter(
                activity,
                secondaryModesCommonListeners,
                secondaryModesViewPager,
                secondaryModesIdentifier,
                mFragmentFactory.getModeList(),
                mCurrentItem,
                new SecondaryModesTabPresenter.LabelSelectionListener() {
                    @Override
                    public void onLabelSelected(int position) {
                        // Tapping the label of the current page leaves the flag false, so no tap
                        // metric is logged; the pager then smooth-scrolls to the tapped page.
                        mModesMenuTapped = position != SecondaryModesPagerPresenter.this.mCurrentItem;
                        SecondaryModesPagerPresenter.this.secondaryModesViewPager.setCurrentItem(position, true);
                    }
                }
        );
        View tabListContainer = activity.findViewById(R.id.secondary_modes_tabs_label_list_container);
        tabListContainer.setVisibility(View.VISIBLE);
        this.secondaryModesViewPager.setLabelView(activity.findViewById(R.id.secondary_modes_tab_label_list));

        // The scale detector receives only multi-pointer events, and only while zoom is enabled.
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(activity, scaleListener);
        GestureDetector gestureDetector = simpleOnGestureListener == null ? null : new GestureDetector(activity, simpleOnGestureListener);

        // don't pass gestures to the viewpager if it is being locked
        GestureDetector gestureDetector1 = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return isPagerLocked;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return isPagerLocked;
            }
        });
        GestureDetector tabTapListener = new GestureDetector(activity, secondaryModesTabPresenter.simpleTabTapListener);
        // Handlers are checked in order: pinch zoom, lock blocking, tab taps (only when unlocked),
        // then the caller's optional detector. Returning false lets the ViewPager handle the event
        // itself, which is how unlocked swipes still page.
        this.secondaryModesViewPager.setOnTouchListener((v, event) -> {
            if (event.getPointerCount() > 1 && isZoomEnabled()) {
                scaleDetector.onTouchEvent(event);
                return true;
            }

            // check if we have to consume the event for preventing page swipes even if page is locked
            if (gestureDetector1.onTouchEvent(event)) {
                return true;
            }

            if (!isPagerLocked && tabTapListener.onTouchEvent(event)) {
                return true;
            }

            return (gestureDetector != null && gestureDetector.onTouchEvent(event));
        });

        // Must run after mCurrentItem is final and the factory exists, since it activates the
        // fragment at that position.
        initializeMode(isDeepLinkedGalleryImage, galleryImageUri);

        // listen for "lock pager" calls from mode implementations
        this.secondaryModesManager.registerModePagerLockListener(mPagerLockListener);
    }

    /**
     * Launches given mode page from deeplinking
     */
    public void deepLinkTo(String deepLink) {
        // Jumps without smooth scrolling. The pager callback fires if the page differs, and the
        // tab presenter is set directly in any case.
        int selectedPosition = mFragmentFactory.getModePosition(deepLink);
        secondaryModesViewPager.setCurrentItem(selectedPosition);
        secondaryModesTabPresenter.setActive(selectedPosition);
    }

    public void showModesLabel(boolean shouldShow) {
        secondaryModesTabPresenter.showModesLabel(shouldShow);
    }

    public void stopScanning() {
        // Reads the position from the pager view rather than from mCurrentItem, and asks only
        // fragments implementing SecondaryModeInterface to stop.
        Fragment fragment = mFragmentFactory.getFragment(secondaryModesViewPager.getCurrentItem());
        if (fragment instanceof SecondaryModeInterface) {
            ((SecondaryModeInterface) fragment).stopScanning();
        }
    }

    /**
     * when in upload photo mode, switch back to product search mode if it exists
     * otherwise to the default mode
     */
    public void backToProductSearch() {
        // Acts only when the current page is upload mode and there is more than one page. For
        // example, with ["apparelhome","product_search"] the target is 1; if no "product_search"
        // entry exists, it falls back to 1 and caches that value.
        if(mCurrentItem == mUploadPhotoModeIndex && secondaryModesViewPagerAdaptor.getCount() > 1){
            if(mProductSearchIndex == -1){
                mProductSearchIndex = getModeIndexFromModeId("product_search");
            }
            mProductSearchIndex = mProductSearchIndex == -1 ? DEFAULT_MODE_INDEX : mProductSearchIndex;
            secondaryModesViewPager.setCurrentItem(mProductSearchIndex, true);
            secondaryModesTabPresenter.setActive(mProductSearchIndex);
        }
    }

    /**
     * Returns the list index of the first exact match, or -1 when there is none.
     */
    public int getModeIndexFromModeId(String modeId){
        for (int i=0; i<modesList.size(); i++ ){
            if(modesList.get(i).equals(modeId)){
                return i;
            }
        }
        return -1;
    }

    public void resetDefault() {
        // Switches without animation, and only when more than one page exists. onPageSelected then
        // handles deactivation and metrics.
        if (mCurrentItem != DEFAULT_MODE_INDEX && secondaryModesViewPagerAdaptor.getCount() > 1) {
            secondaryModesViewPager.setCurrentItem(DEFAULT_MODE_INDEX);
        }
    }

    public void reset() {
        // Reactivates the current mode only while its fragment is attached to an activity.
        Fragment fragment = mFragmentFactory.getFragment(mCurrentItem);
        if (fragment.getActivity() != null) {
            if (fragment instanceof SecondaryModesStateListener) {
                ((SecondaryModesStateListener) fragment).setActive(true);
            }
        }
    }

    /**
     * Checks if StyleSnap experience can be shown
     *
     * @return true if enabled
     */
    private boolean checkIsStyleSnapEnabled() {
        // Returns false when the listeners are null; otherwise defers to the features provider.
        return lensCommonListeners != null && lensCommonListeners.getFeaturesProvider().isStyleSnapEnabled();
    }

    /**
     * Switches to the upload photo mode
     */
    public void startUploadPhoto() {
        // Smooth-scrolls to upload mode. The pager listener then handles cropping, metrics and the
        // drawer update.
        secondaryModesViewPager.setCurrentItem(mUploadPhotoModeIndex, true);
    }

    public void startGalleryShare(Uri uri) {
        // The URI is handed to the upload fragment first. The pager then moves only if that mode
        // is not already selected, since re-selecting it would trigger no callback.
        Fragment fragment = mFragmentFactory.getFragment(mUploadPhotoModeIndex);
        if (fragment instanceof GalleryShareInterface) {
            ((GalleryShareInterface) fragment).setGalleryShare(uri);
        }
        if (mCurrentItem != mUploadPhotoModeIndex) {
            secondaryModesViewPager.setCurrentItem(mUploadPhotoModeIndex, true);
        }
    }

    public void onDestroy() {
        // The teardown is posted to the current thread's looper, so it runs after the message now
        // in progress. Detaching the adapter and unregistering the lock listener both happen at
        // that later point.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (null != secondaryModesViewPager) {
                    secondaryModesViewPager.setAdapter(null);
                }

                // unregister lister for pager lock calls
                if (null != mPagerLockListener && null != secondaryModesManager) {
                    secondaryModesManager.unregisterModePagerLockListener(mPagerLockListener);
                }
            }
        });
    }

    /**
     * Kick starts the selected mode and activates the mode
     * and if isDeepLinkedGalleryImage is set then hands the gallery image to it
     */
    private void initializeMode(boolean isDeepLinkedGalleryImage, Uri galleryImageUri) {
        // Activates the starting fragment, since no page callback fires for it. For a deep-linked
        // gallery image, enables cropping and passes the URI when the fragment accepts gallery
        // shares. Notifies through updateMode rather than onPageSelected.
        Fragment selectedFragment = mFragmentFactory.getFragment(mCurrentItem);
        if (selectedFragment instanceof SecondaryModesStateListener) {
            ((SecondaryModesStateListener) selectedFragment).setActive(true);
        }
        if (isDeepLinkedGalleryImage && selectedFragment instanceof GalleryShareInterface) {
            SecondaryModesManager.setImageCropEnabled(true);
            ((GalleryShareInterface) selectedFragment).setGalleryShare(galleryImageUri);
        }
        if (null != modeChangeListener) {
            modeChangeListener.updateMode(mFragmentFactory.getModeID(mCurrentItem), selectedFragment);
        }
    }

    /**
     * to log metrics for mode change
     */
    private void logModesChangeMetrics(int from, int to, int modesChangeType) {
        // If either index is out of range, all logging is skipped and mPagerScrolled stays set for
        // the next change.
        if (mFragmentFactory != null && from < mFragmentFactory.getCount() && to < mFragmentFactory.getCount()) {
            String fromKey = secondaryModesIdentifier.getModeMetricsKey(mFragmentFactory.getModeID(from));
            String toKey = secondaryModesIdentifier.getModeMetricsKey(mFragmentFactory.getModeID(to));
            ModesMetricsWrapper.setsCurrentModeMetricsKey(toKey);
            ModesMetricsWrapper.logModeDisplayed(toKey);
            switch (modesChangeType) {
                case MODES_CHANGE_TYPE_TAP:
                    ModesMetrics.getInstance().logModesMenuTappedFromTo(fromKey, toKey);
                    break;
                case MODES_CHANGE_TYPE_SWIPE:
                    ModesMetrics.getInstance().logModesMenuSwipedFromTo(fromKey, toKey);
                    break;
                case MODES_CHANGE_TYPE_SCROLL:
                    ModesMetrics.getInstance().logModesMenuScrolledFromTo(fromKey, toKey);
                    break;
                default:
                    break;
            }
            // Clears the swipe flag so that the next change is not counted as a swipe unless new
            // scrolling occurs.
            mPagerScrolled = false;
        }
    }


    public boolean isZoomEnabled() {
        // Returns false when no zoom provider was found in the constructor.
        return mCameraZoomProvider != null ? mCameraZoomProvider.isZoomEnabled() : false;
    }

    /**
     * Gets the default mode position for the given number of modules
     *
     * @param modulesCount number of modules
     * @return either 0 or 1
     */
    private int getDefaultModeIndex(int modulesCount) {
        // For example, a count of 0 or 1 gives 0, and a count of 4 gives 1.
        return modulesCount <= DEFAULT_MODE_INDEX ? SINGLE_MODE_INDEX : DEFAULT_MODE_INDEX;
    }


}
