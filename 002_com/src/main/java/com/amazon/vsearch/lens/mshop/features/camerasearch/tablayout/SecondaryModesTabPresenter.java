/*
 * Binds a TabLayout to the secondary-modes view pager, fills each tab with an inflated icon view,
 * and keeps one shared title TextView in step with the selected mode. The constructor finds its
 * views in the activity, links the tabs to the pager, decorates them, registers the selection
 * listener, and then waits for the first layout to widen the current tab and log a menu metric.
 * Selection arrives either from taps routed through simpleTabTapListener, which maps a touch X to
 * a tab, or from setActive, which scrolls to and selects a tab and stores the last used mode ID on
 * a background thread. mModeIDList is indexed by tab position, so it needs an entry for every
 * pager page.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.tablayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.vsearch.lens.mshop.config.util.SecondaryModesIdentifier;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesCommonListeners;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.LensPreference;
import com.amazon.vsearch.lens.mshop.features.camerasearch.viewpager.SecondaryModesViewPager;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsUtil;
import com.amazon.vsearch.lens.ui.R;
import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter class for render secondary modes tab list view UI and interaction
 */
public class SecondaryModesTabPresenter {

    private Context mContext;

    private final SecondaryModesViewPager secondaryModesViewPager;

    private final TabLayout mModeTabListView;

    private final LinearLayout mModeTabListViewContainer;

    /**
     * Mode IDs in pager order; tab i shows the icon, description and title of mModeIDList.get(i).
     */
    private final List<String> mModeIDList;

    private final boolean mIsStyleSnapEnabled;

    private static final int INVALID_INDEX = -1;

    private static final int SINGLE_TAB_INDEX = 0;

    private LabelSelectionListener mLabelSelectionListener;

    private final SecondaryModesIdentifier secondaryModesIdentifier;

    private SecondaryModesCommonListeners secondaryModesCommonListeners;

    private TextView mLabelTitle;

    /**
     * Index of the active tab, set by the constructor and setActive and read on the first layout.
     */
    private int mCurrentItem;

    /**
     * One daemon thread, so preference writes leave the UI thread, run in submit order and do not
     * keep the process alive.
     */
    private ExecutorService mSecondaryTabPresenterService = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder()
                    .setNameFormat("mSecondaryTabPresenterService")
                    .setDaemon(true).build());

    /**
     * On tap event listener which will handle tap events on tab list label.
     */
    public final GestureDetector.SimpleOnGestureListener simpleTabTapListener = new GestureDetector.SimpleOnGestureListener() {

        // Handle on touch event on label name, behave same as tab selection
        private boolean handleTaps(MotionEvent event) {
            float currentOnTouchPositionX = event.getX();
            float currentOnTouchPositionY = event.getY();
            int[] listYPosition = new int[2];
            secondaryModesViewPager.getLocationInWindow(listYPosition);

            // Touches above the tab list are ignored so they fall through to other handlers.
            if (!touchInside(currentOnTouchPositionY, listYPosition[1]))
                return false;

            int labelIndexTouched = getTouchedLabelIndex(currentOnTouchPositionX);

            if (labelIndexTouched != INVALID_INDEX
                    && mModeTabListView.getTabAt(labelIndexTouched) != null) {
                // Selecting fires onTabSelected, which updates the title and notifies
                // mLabelSelectionListener.
                mModeTabListView.getTabAt(labelIndexTouched).select();
                return true;
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // True only when a tab was selected, which consumes the tap.
            return handleTaps(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // A long press selects a tab just like a tap; the result is dropped because
            // onLongPress returns nothing.
            handleTaps(event);
        }
    };

    public SecondaryModesTabPresenter(Activity context, SecondaryModesCommonListeners commonListeners,
                                      SecondaryModesViewPager secondaryModesViewPager,
                                      SecondaryModesIdentifier modeProvider,
                                      List<String> listOfModeIDs,
                                      int indexOfCurrentModeInPager,
                                      LabelSelectionListener listener) {
        mContext = context;
        mModeIDList = listOfModeIDs;
        mCurrentItem = indexOfCurrentModeInPager;
        // Read once here; scrollNameList passes it to the camera permission check.
        mIsStyleSnapEnabled = commonListeners.getLensCommonListeners().getFeaturesProvider().isStyleSnapEnabled();
        this.secondaryModesCommonListeners = commonListeners;
        this.secondaryModesViewPager = secondaryModesViewPager;
        this.secondaryModesIdentifier = modeProvider;
        this.mLabelSelectionListener = listener;
        mModeTabListViewContainer = context.findViewById(R.id.secondary_modes_tabs_label_list_container);
        mModeTabListView = context.findViewById(R.id.secondary_modes_tab_label_list);
        mLabelTitle = context.findViewById(R.id.labelTitle);
        // setupWithViewPager creates one tab per pager page, so it must run before setUpTabs
        // decorates those tabs.
        mModeTabListView.setupWithViewPager(secondaryModesViewPager);
        mModeTabListView.setVisibility(View.VISIBLE);
        setUpTabs(indexOfCurrentModeInPager, modeProvider);
        // The listener goes on after setUpTabs, and it ignores tabs without a custom view.
        setUpTabListener();
        mModeTabListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("ResourceType")
                  @Override
                  public void onGlobalLayout() {
                      // Removed at once, so this runs on the first layout only, once the tab views
                      // exist.
                      mModeTabListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                      if (mModeTabListView.getTabAt(mCurrentItem) != null
                              && mModeTabListView.getTabAt(mCurrentItem).view != null) {
                          mModeTabListView.getTabAt(mCurrentItem).view.setMinimumWidth(context.getResources()
                                  .getDimensionPixelSize(R.dimen.secondary_modes_tab_selected_min_width));
                          // Replaces the title left by setUpTabs, which shows the last tab's
                          // label, with the current mode's.
                          mLabelTitle.setText(modeProvider.getModeLabelTitleRes(mModeIDList.get(mCurrentItem)));
                      }
                      // The menu metric is logged when at least one tab exists and the first mode
                      // is not the barcode scanner.
                      if(mModeTabListView.getTabCount() >= 1 &&
                        !mModeIDList.get(0).equals("barcode_scanner")) {
                          ModesMetrics.getInstance().logModesMenuDisplayed();
                      }
                  }});
    }

    private void setUpTabs(int indexOfCurrentModeInPager, SecondaryModesIdentifier modeProvider) {
        for (int i = 0; i < mModeTabListView.getTabCount(); i++) {
            LinearLayout secondaryModesLabelItem = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.secondary_modes_label_item, null);
            ImageView modeIcon = secondaryModesLabelItem.findViewById(R.id.secondary_mode_image);
            secondaryModesLabelItem.setContentDescription(modeProvider.getModeContentDescription(mModeIDList.get(i)));
            // Each pass overwrites the title, so after the loop it holds the last tab's label
            // until the first layout resets it.
            mLabelTitle.setText(modeProvider.getModeLabelTitleRes(mModeIDList.get(i)));
            modeIcon.setBackgroundResource(modeProvider.getSecondaryModeImage(mModeIDList.get(i)));
            mModeTabListView.getTabAt(i).setCustomView(secondaryModesLabelItem);
        }
    }

    private void setUpTabListener() {
        // Clearing first leaves this listener as the only one registered at this point.
        mModeTabListView.clearOnTabSelectedListeners();
        mModeTabListView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                int position = tab.getPosition();

                mLabelTitle.setText(secondaryModesIdentifier.getModeLabelTitleRes(mModeIDList.get(position)));
                mLabelSelectionListener.onLabelSelected(position);
                // Selected tabs get the wider minimum width and onTabUnselected restores the
                // narrower one, so the two widths follow the selection.
                tab.view.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.secondary_modes_tab_selected_min_width));
            }

            @SuppressLint("ResourceType")
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.view.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.secondary_modes_tab_unselected_min_width));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (secondaryModesCommonListeners == null) {
                    return;
                }
                // Reselecting the current tab is reported to the shared listeners instead of
                // changing the mode.
                secondaryModesCommonListeners.onSecondaryModesTabSelected();
            }
        });
    }

    public void setActive(int position) {
        mCurrentItem = position;
        // Unlike a tap, this path also moves the tab list and saves the mode as last used.
        scrollNameList(position);
    }

    public void onPagerScrolled(int position) {
    }

    private boolean touchInside(float currentTouchPositionY, int listYPosition) {
        if(mModeTabListView == null) return false;
        int[] tabListPosition = new int[2];
        mModeTabListView.getLocationInWindow(tabListPosition);
        // Only a lower bound: the touch counts when its Y is at least the tab list's window Y
        // minus the pager's window Y. With the pager at 100 and the tab list at 1500, the bound is
        // 1400, so 1450 passes and 1300 fails.
        return currentTouchPositionY >= (tabListPosition[1] - listYPosition);
    }

    public void showModesLabel(boolean isVisible) {
        if (mModeTabListViewContainer == null) {
            return;
        }

        boolean onlyBarcodeMode = mModeIDList.size() == 1
                && "barcode_scanner".equals(mModeIDList.get(0));

        // If barcode mode is the only mode, hide tabs without further check
        if (onlyBarcodeMode) {
            mModeTabListViewContainer.setVisibility(View.GONE);
            return;
        }

        mModeTabListViewContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            // Showing the tabs also snaps the container back in case it was moved.
            resetMenuPosition();
        }
    }

    private void scrollNameList(int position) {
        mCurrentItem = position;
        resetMenuPosition();
        String modeID = mModeIDList.get(position);
        if (mModeTabListView != null) {
            mLabelTitle.setText(secondaryModesIdentifier.getModeLabelTitleRes(modeID));
            // setScrollPosition moves the strip and indicator without firing selection listeners;
            // selection is handled below.
            mModeTabListView.setScrollPosition(position,  0f, true);
            // The last used mode is stored only when camera permission is granted, and the write
            // runs on the single-thread executor.
            if (LensPermissionsUtil.hasCameraPermissions(mContext, mIsStyleSnapEnabled)) {
                mSecondaryTabPresenterService.submit(() -> {
                    LensPreference.setLastUsedSecondaryModeId(modeID);
                });
            }
            // Skipping an already selected tab avoids onTabReselected, which would report a
            // reselection to the shared listeners.
            if (mModeTabListView.getTabAt(position).isSelected())
                return;
            mModeTabListView.getTabAt(position).select();
        }
    }

    /**
     * Redraws the tabs and moves their container back to its laid-out top position.
     */
    private void resetMenuPosition() {
        mModeTabListViewContainer.getRootView().postInvalidate();
        mModeTabListViewContainer.invalidate();
        mModeTabListView.invalidate();
        // Setting Y to the laid-out top clears any vertical translation applied to the container.
        mModeTabListViewContainer.setY(mModeTabListViewContainer.getTop());
    }

    /**
     * With one tab, any X maps to index 0. Otherwise each tab counts as a fixed circle-size span
     * starting at its X minus the list's scroll: a tab at X 600 with scroll 400 and size 120
     * covers 200 to 320, so a touch at 250 picks it.
     */
    private int getTouchedLabelIndex(float currentPositionX) {
        if(mModeTabListView == null) return INVALID_INDEX;
        if (mModeTabListView.getTabCount() == 1) {
            return SINGLE_TAB_INDEX;
        }

        for (int i = 0; i <= mModeTabListView.getTabCount(); i++) {
            // The TabLayout's first child is the strip that holds the tab views.
            ViewGroup tabViewGroup  = (ViewGroup) mModeTabListView.getChildAt(SINGLE_TAB_INDEX);
            View singleTabView = tabViewGroup.getChildAt(i);

            if (singleTabView == null) {
                continue;
            }

            float singleTabStartPositionX = singleTabView.getX() - mModeTabListView.getScrollX();
            int singleTabWidth = (int)mContext.getResources().getDimension(R.dimen.secondary_mode_selected_circle_size);
            float singleTabEndPositionX = singleTabStartPositionX + singleTabWidth;
            if (singleTabStartPositionX <= currentPositionX && singleTabEndPositionX >= currentPositionX) {
                return i;
            }

        }

        // The touch lies between or outside every tab span.
        return INVALID_INDEX;
    }

    public interface LabelSelectionListener {
        /**
         * Called with the tab position on each selection, after the title is updated.
         */
        void onLabelSelected(int position);
    }
}
