/*
 * Builds the swipeable pager of mode screens, picks the page to start on, and keeps the mode label
 * strip, image-crop state, drawer layout and mode metrics in step with page changes. The given
 * modes are filtered by FragmentFactory, which resolves one fragment per mode from the supplied
 * map or through a static getInstance call; PagerAdaptor serves those fragments to the ViewPager.
 * The constructor settles mCurrentItem before the adapter is attached, then wires the page
 * listener, the label presenter, the touch handler and the initial mode, in that order. Page
 * changes flow through onPageSelected, which flips the active flags, logs how the change was made
 * and notifies PagerActionListener.
 */
package com.amazon.vsearch.v2;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraZoomProvider;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModePagerLockListener;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.FragmentContainerInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.GalleryShareInterface;
import com.amazon.vsearch.modes.ui.PagerInterface;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.v2.PagerActionListener;
import com.amazon.vsearch.modes.v2.config.ModesConfigProviderV2;
import com.amazon.vsearch.util.BaseLabelPresenter;
import com.amazon.vsearch.v2.prominentIngress.ProminentIngressTabsLabelPresenter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * controlling swipable views for each modes, and control mode launch
 */
public class PagerPresenter {

    // for label scrolling
    private int mOffsetX;
    /**
     * Position of the selected page in FragmentFactory's lists; it only changes in onPageSelected,
     * and the public navigation methods compare against it.
     */
    private int mCurrentItem;

    private final PagerActionListener mModeChangeListener;
    private final FeaturesProvider mProvider;
    private ModesManager mModesManager;

    private final LockableViewPager mPager;
    private final FragmentFactory mFragmentFactory;
    private final PagerAdaptor mAdaptor;
    private final BaseLabelPresenter mLabel;
    private final ViewPager.SimpleOnPageChangeListener mPagerListener;

    /**
     * These three flags record how a page change began; onPageSelected reads them to pick the
     * metric type and then clears them.
     */
    private boolean mModesMenuScrolled;
    private boolean mModesMenuTapped;
    private boolean mPagerScrolled;
    /**
     * Index of the first mode that supports gallery share, or DEFAULT_MODE_INDEX when none does.
     */
    private int mUploadPhotoModeIndex = 0;
    /**
     * Looked up lazily in backToProductSearch; -1 means not looked up yet.
     */
    private int mProductSearchIndex = -1;
    private A9CameraFragmentT1.ScaleListener mScaleListener;
    private CameraZoomProvider mCameraZoomProvider;
    /**
     * Registered with ModesManager at the end of the constructor, so a mode can stop or allow
     * swiping.
     */
    private ModePagerLockListener mPagerLockListener = new ModePagerLockListener() {
        @Override
        public void lockPager(final boolean shouldLock) {
            mPager.setLocked(shouldLock);
        }
    };

    /**
     * Fallback page for failed lookups, missing sticky modes and out-of-range start positions.
     */
    private static final int DEFAULT_MODE_INDEX = 1;
    /**
     * Change types handed to logModesChangeMetrics; OTHERS logs only the display event.
     */
    private static final int MODES_CHANGE_TYPE_TAP = 0;
    private static final int MODES_CHANGE_TYPE_SWIPE = 1;
    private static final int MODES_CHANGE_TYPE_SCROLL = 2;
    private static final int MODES_CHANGE_TYPE_OTHERS = -1;
    /**
     * Keeps up to five pages on each side of the current one alive.
     */
    private static final int MODES_OFF_SCREEN_PAGE_LIMIT = 5;

    public PagerPresenter(final FragmentActivity activity, final ModesManager modesManager,
            final FeaturesProvider provider,
            final PagerActionListener modeChangeListener,
            final List<Mode> modes,
            final boolean isScreenBeingRestored,  // true if there was home/backgrounding, false after onCreate first time
            final boolean isInGalleryShareMode,   // true if in gallery share flow, entered via adb shell intent, not by user tapping styleSnap
            final Uri galleryShareUri,
            final Mode mode,
            final HashMap<String, Fragment> fragmentHashMap) {

        mUploadPhotoModeIndex = getUploadPhotoModeIndex(modes);
        mModesManager = modesManager;
        mProvider = provider;
        // With one mode the pager starts at 0; with several it starts on the upload mode in
        // gallery share, otherwise on page 1.
        mCurrentItem = (modes.size() > 1) ?
                (isInGalleryShareMode ? mUploadPhotoModeIndex : DEFAULT_MODE_INDEX) : 0;

        mModeChangeListener = modeChangeListener;
        mFragmentFactory = new FragmentFactory(modes, fragmentHashMap);

        // An explicit mode overrides that choice; an unknown name falls back to page 1.
        if (mode != null) {
            mCurrentItem = mFragmentFactory.getModePosition(mode);
        }

        // check if there are any active fragments
        if (fragmentHashMap != null && !fragmentHashMap.isEmpty()) {
            for (final Map.Entry<String, Fragment> entry : fragmentHashMap.entrySet()) {
                final Fragment fragment = entry.getValue();
                if (fragment instanceof PagerInterface && ((PagerInterface) fragment).isActive()) {
                    // there is at least one active fragment, lets check it out
                    mCurrentItem = mFragmentFactory.getModesPosition(entry.getKey());
                    break;
                }
            }
        }

        // check if this is prominent ingress experiment and if we should use remembered sticky mode
        if (mProvider.isProminentIngressesEnabled() && !isScreenBeingRestored && !isInGalleryShareMode) {
            try {
                if (ModesPreference.getProminentIngressStickyMode(activity) < modes.size()) {
                    if (checkIsStyleSnapEnabled()) {
                        mCurrentItem = ModesPreference.getProminentIngressStickyMode(activity);
                    } else {
                        if (ModesPreference.getProminentIngressStickyMode(activity) > 0) {
                            mCurrentItem = ModesPreference.getProminentIngressStickyMode(activity);
                        } else {
                            mCurrentItem = DEFAULT_MODE_INDEX;
                        }
                    }
                } else {
                    mCurrentItem = DEFAULT_MODE_INDEX;
                }
            } catch (final IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        // Clamped against the unfiltered modes list size.
        if (mCurrentItem >= modes.size()) {
            mCurrentItem = DEFAULT_MODE_INDEX;
        }

        // The adapter must be attached before setCurrentItem; the page listener is added later, so
        // this first selection fires no onPageSelected.
        mAdaptor = new PagerAdaptor(activity.getSupportFragmentManager());
        mPager = (LockableViewPager) activity.findViewById(R.id.mode_pager);
        mPager.setAdapter(mAdaptor);
        mPager.setCurrentItem(mCurrentItem);
        mPager.setOffscreenPageLimit(MODES_OFF_SCREEN_PAGE_LIMIT);

        // The current metrics key is set even on restore, but the display event is logged only on
        // a fresh, non-gallery start.
        final String metricsKey = mFragmentFactory.getMode(mCurrentItem).getMetricsKey();
        ModesMetricsWrapper.setsCurrentModeMetricsKey(metricsKey);
        if (!isScreenBeingRestored && !isInGalleryShareMode) {
            ModesMetricsWrapper.logModeDisplayed(metricsKey);
        }

        // Zoom is optional; without a provider isZoomEnabled is false and two-finger touches reach
        // the pager.
        if (activity instanceof CameraZoomProvider) {
            mCameraZoomProvider = (CameraZoomProvider) activity;
        }

        final boolean multipleItem = (modes.size() > 1);
        mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {

            // Reselecting the current page does nothing.
            if (mCurrentItem == position) {
                return;
            }

                // The outgoing page is deactivated before the range check below, so an
                // out-of-range position still leaves it inactive.
                if (multipleItem) {
                    if (mAdaptor.getItem(mCurrentItem) instanceof PagerInterface) {
                        ((PagerInterface) mAdaptor.getItem(mCurrentItem)).setActive(false);
                    }
                }

                // Out of range: mCurrentItem, the label and the listener are left as they were.
                if (position >= mAdaptor.getCount()) {
                    return;
                }

                // Priority is tap, then label scroll, then swipe; e.g. a label tap that also moved
                // the pager is logged as a tap.
                logModesChangeMetrics(mCurrentItem, position, mModesMenuTapped ? PagerPresenter.MODES_CHANGE_TYPE_TAP
                    : mModesMenuScrolled ? PagerPresenter.MODES_CHANGE_TYPE_SCROLL
                    : (mPagerScrolled ? PagerPresenter.MODES_CHANGE_TYPE_SWIPE : MODES_CHANGE_TYPE_OTHERS));

                // mPagerScrolled is not cleared here; logModesChangeMetrics clears it once it has
                // logged.
                mModesMenuTapped = false;
                mModesMenuScrolled = false;

                if (mAdaptor.getItem(position) instanceof PagerInterface) {
                    ((PagerInterface) mAdaptor.getItem(position)).setActive(true);
                }

                // Leaving the upload mode sets image source 1 and turns cropping off; entering it
                // turns cropping on; either way the drawer layout is refreshed.
                if (multipleItem && (mCurrentItem == mUploadPhotoModeIndex || position == mUploadPhotoModeIndex)) {
                    //reset the drawer lock because we might be going from 1 mode to a different mode.
                    if (mCurrentItem == mUploadPhotoModeIndex) {
                        ModesMetricsWrapper.setCurrentImageSource(1);
                        ModesManager.setImageCropEnabled(false);
                    }

                    if (position == mUploadPhotoModeIndex) {
                        ModesManager.setImageCropEnabled(true);
                    }

                    mModeChangeListener.onUpdateDrawerLayout();
                }

                // Updated before the listener and label calls so both see the new page.
                mCurrentItem = position;
                // launch the fragment
                mModeChangeListener.onPageSelected(mFragmentFactory.getMode(mCurrentItem), mFragmentFactory.getFragment(mCurrentItem));
                mLabel.setActive(mCurrentItem);
                // Resets the scroll baseline so the next delta is measured from the new page.
                mOffsetX = 0;
            }

            @Override
            public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
                // Offset relative to the selected page; e.g. current 1, width 1000, position 0 and
                // 700 pixels give -300, and a previous -200 sends a delta of -100 to the label.
                final int offsetX = offsetPixels + ((position - mCurrentItem) * mPager.getWidth());
                final int diffX = offsetX - mOffsetX;
                mOffsetX = offsetX;
                mLabel.onPagerScrolled(diffX);

                // Any nonzero offset marks the change as a swipe for metrics.
                if (mOffsetX != 0) {
                    mPagerScrolled = true;
                }
            }
        };

        provider.triggerProminentIngressesExperiment();
        mPager.addOnPageChangeListener(mPagerListener);

        // The prominent-ingress label gets mode ids and no selection callback; the classic label
        // reports taps back through the listener below.
        if (provider.isProminentIngressesEnabled()) {
            mLabel = new ProminentIngressTabsLabelPresenter(activity, modesManager, mFragmentFactory.getModeLabelList(), mFragmentFactory.mModeIDList, mCurrentItem);
            activity.findViewById(R.id.prominent_ingres_root).setVisibility(View.VISIBLE);
            mPager.setLabelView(activity.findViewById(R.id.prominent_ingress_tabs_label_list));
        } else {
            activity.findViewById(R.id.prominent_ingres_root).setVisibility(View.GONE);
            mLabel = new LabelPresenter(
                activity,
                modesManager,
                new LabelPresenter.LabelSelectionListener() {
                    @Override
                    public void onLabelSelected(final int position) {
                        // Set before moving the pager so onPageSelected logs the change as a tap.
                        mModesMenuTapped = true;
                        mPager.setCurrentItem(position, true);
                    }
                },
                mFragmentFactory.getModeLabelList(), mCurrentItem);

            mPager.setLabelView(activity.findViewById(R.id.mode_label_list));
        }

        // The detector is used only inside this touch listener.
        mScaleListener = new A9CameraFragmentT1.ScaleListener();
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(activity, mScaleListener);

        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent event) {

                final int action = event.getAction();
                // A multi-finger touch during no swipe, with zoom enabled, goes to the scale
                // detector and is consumed so the pager does not page.
                if (event.getPointerCount() > 1 && isZoomEnabled() && !mPagerScrolled) {
                    scaleDetector.onTouchEvent(event);
                    return true;
                }

                final float x = event.getX();
                final float y = event.getY();

                // find out the bounds for the Transparent View
                final int[] location = new int[2];
                mPager.getLocationInWindow(location);

                // Keep reading info from the event, but disable intercepting it
                switch (action) {
                // A press inside the label strip marks a label scroll and passes the x position
                // on.
                case MotionEvent.ACTION_DOWN: {
                    if (mLabel.touchInside(y, location[1])) {
                        mModesMenuScrolled = true;
                        mLabel.touchDown(x);
                    }
                    break;
                }

                // Release is forwarded only if the gesture began in the label strip and ends
                // inside it.
                case MotionEvent.ACTION_UP: {
                    if (mModesMenuScrolled && mLabel.touchInside(y, location[1])) {
                        mLabel.touchUp(x);
                    }
                    break;
                }
                }

                // Returning false lets the ViewPager still handle the event.
                return false;
            }
        });

        // The initial page gets no onPageSelected, so initializeMode activates it and reports it.
        initializeMode(isInGalleryShareMode, galleryShareUri);
        modesManager.registerModePagerLockListener(mPagerLockListener);
    }

    /**
     * Scans the list as given, not FragmentFactory's filtered list, so it indexes the given order.
     */
    private int getUploadPhotoModeIndex(final List<Mode> modes) {
        final int listSize = modes.size();
        for (int i = 0; i < listSize; i ++) {
            if (modes.get(i).isGalleryShareSupported()) {
                return i;
            }
        }

        return DEFAULT_MODE_INDEX;
    }

    /**
     * The listener is told the mode and its fragment first; moving the pager then triggers
     * onPageSelected unless the mode is already shown.
     */
    public void deepLinkTo(final Mode mode) {
        mModeChangeListener.updateMode(mode, mFragmentFactory.getFragmentFromName(mode.getFragmentClassName()));
        mPager.setCurrentItem(mFragmentFactory.getModePosition(mode));
    }

    public void showModesLabel(final boolean show) {
        mLabel.showModesLabel(show);
    }

    public void stopScanning() {
        // Uses the pager's own current item, not mCurrentItem.
        final Fragment fragment = mFragmentFactory.getFragment(mPager.getCurrentItem());
        if (fragment instanceof BaseModesFragment) {
            ((BaseModesFragment) fragment).stopScanning();
        }
    }

    public void onStoragePermissionResult(final boolean permissionSuccess) {
        // Denied permission leaves the pager where it is.
        if (permissionSuccess) {
            mPager.setCurrentItem(mUploadPhotoModeIndex, true);
        }
    }

    public void backToProductSearch() {
        // Only acts from the upload mode with more than one page; a missing product search mode
        // falls back to page 1.
        if (mCurrentItem == mUploadPhotoModeIndex && mAdaptor.getCount() > 1) {

            if (mProductSearchIndex == -1) {
                mProductSearchIndex = mModesManager.getModeIndexFromModeIdV2("product_search");
            }

            mProductSearchIndex = (mProductSearchIndex == -1) ? DEFAULT_MODE_INDEX : mProductSearchIndex;
            mPager.setCurrentItem(mProductSearchIndex, true);
            // The label and mode label scroll are updated directly as well as through
            // onPageSelected.
            mLabel.setActive(mProductSearchIndex);
            mModesManager.scrollModeLabel();
        }
    }

    public void resetDefault() {
        // With a single page nothing moves.
        if (mCurrentItem != DEFAULT_MODE_INDEX && mAdaptor.getCount() > 1) {
            mPager.setCurrentItem(DEFAULT_MODE_INDEX);
        }
    }

    public void startGalleryShare(final Uri uri) {
        // The URI is handed over before switching so the fragment already has it when selected.
        final Fragment fragment = mFragmentFactory.getFragment(mUploadPhotoModeIndex);
        if (fragment instanceof GalleryShareInterface) {
            ((GalleryShareInterface) fragment).setGalleryShare(uri);
        }

        final int galleryPosition = mUploadPhotoModeIndex;
        if (mCurrentItem != galleryPosition) {
            // user is not on the gallery share page yet
            mPager.setCurrentItem(galleryPosition);
        }

    }

    public void resetStyleSnapItemState() {
        // Guards against an upload index beyond the fragment list and runs only when a style snap
        // flag is on.
        if (mFragmentFactory.mFragmentList.size() > mUploadPhotoModeIndex && checkIsStyleSnapEnabled()) {
            final Fragment fragment = mFragmentFactory.getFragment(mUploadPhotoModeIndex);
            if (fragment instanceof FragmentContainerInterface) {
                ((FragmentContainerInterface) fragment).resetStateToDefault();
                // The label is shown again only when the fragment was reset.
                showModesLabel(true);
            }
            mPager.setCurrentItem(mUploadPhotoModeIndex);
        }
    }

    private boolean checkIsStyleSnapEnabled() {
        // Either style snap flag counts; without a provider it is false.
        return (mProvider != null) && (mProvider.isStyleSnapEnabled() || mProvider.isEU5StyleSnapEnabled());
    }

    public void startUploadPhoto() {
        mPager.setCurrentItem(mUploadPhotoModeIndex, true);
    }

    /**
     * Detaching the adapter releases the pager's hold on the fragments.
     */
    public void onDestroy() {
        if (mLabel != null) {
            mLabel.onDestroy();
        }

        if (mPager != null) {
            mPager.setAdapter(null);
        }
    }


    private void initializeMode(final boolean isGalleryShareEnabled, final Uri uri) {
        final Fragment fragment = mFragmentFactory.getFragment(mCurrentItem);
        if (fragment instanceof PagerInterface) {
            ((PagerInterface) fragment).setActive(true);
        }

        // In gallery share on a StyleFragment, cropping is enabled and the drawer refreshed before
        // the URI is set.
        if (isGalleryShareEnabled && fragment instanceof StyleFragment) {
            ModesManager.setImageCropEnabled(true);
            if (mModeChangeListener != null) {
                mModeChangeListener.onUpdateDrawerLayout();
            }
            ((StyleFragment) fragment).setGalleryShare(uri);
        }

        // Reports the starting mode and fragment to the listener.
        if (mModeChangeListener != null) {
            mModeChangeListener.updateMode(mFragmentFactory.getMode(mCurrentItem), fragment);
        }
    }

    private void logModesChangeMetrics(final int fromPosition,
                                       final int toPosition,
                                       final int changeType) {
        // Logs only when both positions are within the fragment list; otherwise mPagerScrolled
        // stays set.
        if (mFragmentFactory != null && fromPosition < mFragmentFactory.getCount() && toPosition < mFragmentFactory.getCount()) {
            final String metricFrom = mFragmentFactory.getMode(fromPosition).getMetricsKey();
            final String metricTo = mFragmentFactory.getMode(toPosition).getMetricsKey();
            ModesMetricsWrapper.setsCurrentModeMetricsKey(metricTo);
            ModesMetricsWrapper.logModeDisplayed(metricTo);
            switch(changeType) {
                case MODES_CHANGE_TYPE_TAP:
                    // The metric calls take the destination first, then the source.
                    ModesMetrics.getInstance().logModesMenuTappedFromTo(metricTo, metricFrom);
                    break;

                case MODES_CHANGE_TYPE_SCROLL:
                    ModesMetrics.getInstance().logModesMenuScrolledFromTo(metricTo, metricFrom);
                    break;

                case MODES_CHANGE_TYPE_SWIPE:
                    ModesMetrics.getInstance().logModesMenuSwipedFromTo(metricTo, metricFrom);
                    break;

                case MODES_CHANGE_TYPE_OTHERS:
                    break;

            }

            mPagerScrolled = false;
        }
    }

    public void updateLabelPosition(final float percent, final boolean disableEvent) {
        mLabel.setModesLabelPosition(percent, disableEvent);
    }

    public void setBackToTopClickListener(final View.OnClickListener listener) {
        mLabel.setBackToTopClickListener(listener);
    }

    public void animateLabelPosition(final float position, final boolean disableEvent) {
        mLabel.animateModesLabelPosition(position, disableEvent);
    }

    public boolean isZoomEnabled() {
        // False when the activity is not a CameraZoomProvider.
        return mCameraZoomProvider != null ? mCameraZoomProvider.isZoomEnabled() : false;
    }

    /**
     * Both zoom callbacks are no-ops without a zoom provider.
     */
    protected void onZoomBegin() {
        if (mCameraZoomProvider != null) {
            mCameraZoomProvider.onZoomBegin();
        }
    }

    protected void onZoomEnd() {
        if (mCameraZoomProvider != null) {
            mCameraZoomProvider.onZoomEnd();
        }
    }

    /**
     * Keeps parallel mode, mode id and fragment lists; the same index refers to the same mode in
     * each.
     */
    private class FragmentFactory {
        private static final String GET_INSTANCE_METHOD = "getInstance";
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<Mode> mModeList = new ArrayList<Mode>();
        private final List<String> mModeIDList = new ArrayList<String>();
        private final HashMap<String, Fragment> mFragmentMap;

        FragmentFactory(final List<Mode> modes, final HashMap<String, Fragment> map) {
            mFragmentMap = map;
            // create fragments from the filtered and sorted mode list
            for (final Mode m : modes) {
                // Modes with an empty V2 name are dropped, which shifts the positions of later
                // modes.
                if (!TextUtils.isEmpty(m.getModeNameV2())) {
                    mModeList.add(m);
                    mModeIDList.add(m.getModeId());
                }
            }
            // Fragments are resolved in a second pass; a failed resolution leaves null at that
            // position.
            for (final Mode m : mModeList) {
                mFragmentList.add(getFragmentFromName(m.getFragmentClassName()));
            }
        }

        Fragment getFragment(final int i) {
            return mFragmentList.get(i);
        }

        Mode getMode(final int i) {
            return mModeList.get(i);
        }

        List<String> getModeLabelList() {
            final List<String> result = new ArrayList<>();
            for (final Mode m : mModeList) {
                String translation;
                // The display name source depends on the prominent-ingress flag; an empty
                // translation falls back to the V2 mode name.
                if (mProvider.isProminentIngressesEnabled()) {
                    translation = ModesConfigProviderV2.getTranslation(
                        ModesConfigProviderV2.getProminentIngressModesDisplayName(m.getModeId()));
                } else {
                     translation = ModesConfigProviderV2.getTranslation(
                         ModesConfigProviderV2.getModesDisplayName(m.getModeId()));
                }

                if (TextUtils.isEmpty(translation)) {
                    translation = m.getModeNameV2();
                }
                result.add(translation);
            }
            return result;
        }

        int getCount() {
            return mFragmentList.size();
        }

        private Fragment getFragmentFromName(final String className) {

            // A fragment already in the supplied map is reused before reflection is tried.
            if (mFragmentMap.containsKey(className)) {
                return mFragmentMap.get(className);
            }

            Fragment result = null;
            try {
                // Otherwise the class's public static no-argument getInstance is invoked; any
                // failure is printed and yields null.
                Class<?> myClass = Class.forName(className);
                final Method getInstance = myClass.getMethod(GET_INSTANCE_METHOD);
                result = (Fragment) getInstance.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Matches on getModeName, not the V2 name; no match gives page 1.
         */
        int getModePosition(final Mode mode) {
            for (int i = 0; i < mModeList.size(); i++) {
                if (mode.getModeName().equals(mModeList.get(i).getModeName())) {
                    return i;
                }
            }

            return DEFAULT_MODE_INDEX;
        }

        /**
         * Matches on fragment class name; no match gives page 1.
         */
        int getModesPosition(final String fragmentClass) {
            for (int i = 0; i < mModeList.size(); i++) {
                if (fragmentClass.equals(mModeList.get(i).getFragmentClassName())) {
                    return i;
                }
            }

            return DEFAULT_MODE_INDEX;
        }
    }

    /**
     * Serves the factory's fragments in order, so adapter positions equal FragmentFactory
     * positions.
     */
    private class PagerAdaptor extends FragmentStatePagerAdapter {

        PagerAdaptor(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int i) {
            return mFragmentFactory.getFragment(i);
        }

        @Override
        public int getCount() {
            return mFragmentFactory.getCount();
        }
    }
}
