/*
 * Coordinates the fling tray. It builds the list adapter, placeholder manager, item animators,
 * item menu and status views around the tray list view, and passes adapter update events on to its
 * own registered listeners before calling refresh(). refresh() re-notifies the adapter and chooses
 * which status views (zero-item, single-item, transition) to show. The clear-all and
 * wish-list-change paths hold back that relay so the transition message stays up for a configured
 * minimum time, measured from timestamps recorded by removeAllItems and onSwitchList.
 * updateFocusBar marks the item whose asin matches the binding's current asin as selected once the
 * next layout pass is done. destroy() nulls most collaborators, which is why many methods check
 * for null before they act.
 */
package com.amazon.windowshop.fling.tray;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.androidmotion.lifecycle.AnimatorTracker;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.mShop.fling.FlingBindingManager;
import com.amazon.mShop.fling.FlingData;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.FlingWebViewEventHandler;
import com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.TrayItemAnimators;
import com.amazon.windowshop.fling.cache.AbsListViewImageCache;
import com.amazon.windowshop.fling.cache.ImageDownloader;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.menu.TrayItemMenuManager;
import com.amazon.windowshop.fling.menu.TrayItemMenuSelectionListener;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholderManager;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;
import com.amazon.windowshop.fling.tutorial.popup.TutorialState;
import com.amazon.windowshop.fling.util.FlingTimingEventType;
import com.amazon.windowshop.fling.util.TimerUtil;
import com.amazon.windowshop.fling.util.ViewUtil;
import com.amazon.windowshop.fling.wishlist.WishListUpdateListener;
import com.amazon.windowshop.fling.wishlist.WishListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays three listener roles: it handles item-menu choices from TrayItemMenuManager, updates from
 * its own adapter (it registers on it in the constructor), and wish-list updates from the web view
 * event handler.
 */
public class TrayManager  implements TrayItemMenuSelectionListener, TrayListViewUpdateListener,
        WishListUpdateListener {
    private FragmentActivity mActivity;
    private FlingManager mFlingManager;
    private TrayListView mTrayListView;
    private TrayItemMenuManager mTrayItemMenuManager;
    private AnimatorTracker mEndOnPauseAnimators;
    private FlingWebViewEventHandler mWebViewEventHandler;
    private TrayItemAnimators mTrayItemAnimators;
    private TrayItemPlaceholderManager mTrayItemPlaceholderManager;
    private DataSourceWrapper mDataSource;
    private TrayListViewAdapter mTrayListViewAdapter;
    private TrayStatusHandler mTrayStatusHandler;
    /**
     * Listeners that receive adapter events relayed by this manager; addTrayUpdateListener skips
     * duplicates, and destroy() nulls the list.
     */
    private List<TrayListViewUpdateListener> mTrayListViewUpdateListeners;
    private Resources mResources;
    private String mDefaultWishListTitle;
    /**
     * Minimum time in milliseconds the transition message should stay visible, read once from an
     * integer resource.
     */
    private final int mTrayTransitionMessageDuration;
    private TutorialManager mTutorialManager;
    /**
     * One of the conditions in handleTraySingleItemView; it is set by onResume or setNewFlingUser.
     */
    private boolean isNewFlingUser;
    /**
     * Passed to the metrics logger each time addItem adds an item.
     */
    private String mPageType;

    public TrayManager(FragmentActivity activity, FlingManager flingManager, FlingFragment.ViewHolder flingViewHolder,
                       AnimatorTracker endOnPauseAnimators, String pageType) {
        mActivity = activity;
        mFlingManager = flingManager;
        mTrayListView = flingViewHolder.trayListView;

        mTrayItemMenuManager = new TrayItemMenuManager(mActivity, flingViewHolder);
        mTrayItemMenuManager.setTrayItemMenuSelectionListener(this);

        mEndOnPauseAnimators = endOnPauseAnimators;

        mWebViewEventHandler = new FlingWebViewEventHandler(mFlingManager);
        mWebViewEventHandler.setWishListUpdateListener(this);
        // Paired with the unregisterReceiver call in destroy(); getContext() returns mActivity, so
        // mActivity must already be assigned at this point.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mWebViewEventHandler, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);

        mTrayItemAnimators = new TrayItemAnimators(this);

        mTrayItemPlaceholderManager = new TrayItemPlaceholderManager(activity, this);

        mDataSource = DataSourceWrapper.getInstance();
        // The placeholder manager is passed in here, so it must be built before the adapter.
        mTrayListViewAdapter = new TrayListViewAdapter(activity, this, mTrayItemPlaceholderManager, mDataSource);
        mTrayStatusHandler = new TrayStatusHandler(flingViewHolder.trayZeroItemView,
                flingViewHolder.traySingleItemView, flingViewHolder.trayTransitionView);
        mTrayListViewUpdateListeners = new ArrayList<TrayListViewUpdateListener>();
        // The adapter will now call this manager's onItemAdded and the other update methods, which
        // relay to mTrayListViewUpdateListeners; that list is created on the line above so it
        // exists before any callback arrives.
        mTrayListViewAdapter.addTrayUpdateListener(this); // register itself as a update listener first

        mResources = mActivity.getResources();
        // Picks the shopping-list or wish-list default title resource, depending on
        // WishListUtils.isShoppingListEnabled().
        mDefaultWishListTitle =  activity.getString(WishListUtils.isShoppingListEnabled()
            ?  R.string.fling_wishlist_default_shopping_list_title
            :  R.string.fling_wishlist_default_wishlist_title);

        mTrayTransitionMessageDuration =
                mResources.getInteger(R.integer.fling_tray_transition_message_least_duration_ms);

        mTrayListView.setAdapter(mTrayListViewAdapter);
        mTutorialManager = TutorialManager.getInstance();

        mPageType = pageType;
    }

    /**
     * Stores the flag before handleTraySingleItemView reads it; updateFocusBar(true) also scrolls
     * the selected item to the center after the next layout.
     */
    public void onResume(boolean isNewFlingUser) {
        this.isNewFlingUser = isNewFlingUser;
        updateFocusBar(true);
        handleTraySingleItemView();
    }

    public void destroy() {
        // The image cache is reached through the adapter, so it has to be destroyed before
        // mTrayListViewAdapter is nulled below.
        AbsListViewImageCache<TrayItem> imageCache = getImageCache();
        if (imageCache != null) {
            imageCache.destroy();
        }
        mTrayItemMenuManager.destroy();
        mEndOnPauseAnimators = null;
        mTrayListView.setAdapter(null);
        mTrayListView = null;
        mTrayStatusHandler.destroy();
        mTrayStatusHandler = null;
        mTrayItemAnimators.destroy();
        mTrayItemAnimators = null;
        mTrayItemPlaceholderManager.destroy();
        mTrayItemPlaceholderManager = null;
        // Unhooks this manager from the adapter before the adapter is destroyed, so no update
        // event reaches a half-torn-down manager.
        mTrayListViewAdapter.removeTrayUpdateListener(this);
        mTrayListViewAdapter.destroy();
        mTrayListViewAdapter = null;
        mTrayListViewUpdateListeners = null;
        // Uses mActivity, so this must run before mActivity is nulled on the next lines;
        // afterwards refresh() does nothing because the adapter and status handler are null.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mWebViewEventHandler);
        mWebViewEventHandler = null;
        mActivity = null;
    }

    /**
     * Must be called after construction; the list view's init receives the adapter only after the
     * adapter has its downloader.
     */
    public void setImageDownloader(ImageDownloader imageDownloader) {
        mTrayListViewAdapter.setImageDownloader(imageDownloader);
        mTrayListView.init(mActivity, mTrayListViewAdapter);
    }

    public void addTrayUpdateListener(TrayListViewUpdateListener listener) {
        if (!mTrayListViewUpdateListeners.contains(listener)) {
            mTrayListViewUpdateListeners.add(listener);
        }
    }

    public void addTrayStatusListener(TrayStatusListener listener) {
            mTrayStatusHandler.addTrayStatusListener(listener);
    }

    /**
     * Relays to every listener first, then redraws the focus bar without scrolling, but only when
     * the binding currently reports a non-null asin.
     */
    @Override
    public void onItemAdded(TrayItem trayItem, int trayItemCount) {
        for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemAdded(trayItem, trayItemCount);
        }
        if(FlingBindingManager.getInstance().binding().bActivityHelpers.getAsin() != null) {
            updateFocusBar(false);
        }
        refresh();
    }

    @Override
    public void onItemRemoved(TrayItem trayItem) {
        for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemRemoved(trayItem);
        }
        refresh();
    }

    /**
     * Example: if the minimum is 1000 ms and 300 ms have passed since RemovingAllItemsStart, the
     * relay is delayed 700 ms; if no start time was recorded (null) or more than 1000 ms have
     * passed, the delay is 0.
     */
    @Override
    public void onAllItemsRemoved() {
        // Keep the transition message up for at least its minimum duration
        Integer durationInMilliseconds =
                TimerUtil.getTimeElapsed(FlingTimingEventType.RemovingAllItemsStart.name());
        int postDelayDuration = 0;
        if (durationInMilliseconds != null &&
                durationInMilliseconds <= mTrayTransitionMessageDuration) {
            postDelayDuration = mTrayTransitionMessageDuration-durationInMilliseconds;
        }

        // A no-argument Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // mActivity is null after destroy(), so a relay that was posted before teardown is
                // dropped; it also runs only while the fling fragment is added.
                if(mActivity != null && mActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.fling_fragment).isAdded()) {
                    for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
                        listener.onAllItemsRemoved();
                    }
                    // refresh() hides the transition view, which is why it is held back until the
                    // minimum display time has passed.
                    refresh();
                }
            }
        }, postDelayDuration);
    }

    @Override
    public void onItemMoved(TrayItem trayItem, String origin, boolean success) {
        for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemMoved(trayItem, origin, success);
        }
        refresh();
    }

    /**
     * Same delay calculation as onAllItemsRemoved, timed from the WishListLoadingStart event that
     * onSwitchList records.
     */
    @Override
    public void onWishListChanged(ListList wishList) {
        // Keep the transition message up for at least its minimum duration
        Integer durationInMilliseconds =
                TimerUtil.getTimeElapsed(FlingTimingEventType.WishListLoadingStart.name());
        int postDelayDuration = 0;
        if (durationInMilliseconds != null &&
                durationInMilliseconds <= mTrayTransitionMessageDuration) {
            postDelayDuration = mTrayTransitionMessageDuration-durationInMilliseconds;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mActivity != null && mActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.fling_fragment).isAdded()) {
                    for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
                        listener.onWishListChanged(wishList);
                    }
                    refresh();
                }
            }
        }, postDelayDuration);

        // Runs straight away and is not tied to the delayed relay above; the focus bar updates
        // after the next layout pass and scrolls to the selected item.
        updateFocusBar(true);
    }

    @Override
    public void onTrayRefresh() {
        refresh();
    }

    /**
     * The refresh is posted instead of run inline, so it happens after the work currently queued
     * on this thread.
     */
    @Override
    public void onNewWishListPageLoaded() {
        updateFocusBar(false);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onWishListUpdated() {
        if (mDataSource != null) {
            // Reloads the current list by switching to the list that is already current.
            mDataSource.switchToWishList(mDataSource.getCurrentWishList());
        }
    }

    public void showTransitionMessage(String message) {
        // The message is shown only while the fling UI is visible and not collapsed; otherwise the
        // call does nothing.
        if (mFlingManager != null && mTrayStatusHandler != null && mFlingManager.isVisible() &&
                !mFlingManager.isCollapsed()) {
            mTrayStatusHandler.showTrayTransitionView(message);
        }
    }

    public Context getContext() {
        return mActivity;
    }

    public TrayItemAnimators getTrayItemAnimators() {
        return mTrayItemAnimators;
    }

    public AnimatorTracker getAnimatorTracker() {
        return mEndOnPauseAnimators;
    }

    public AbsListViewImageCache<TrayItem> getImageCache() {
        // Returns null after destroy(), since the adapter reference is cleared.
        return mTrayListViewAdapter == null ? null : mTrayListViewAdapter.getImageCache();
    }

    public TrayListView getTrayListView() {
        return mTrayListView;
    }

    public List<TrayItem> getItems() {
        return mTrayListViewAdapter == null ? null : mTrayListViewAdapter.getItems();
    }

    public void setItems(List<TrayItem> trayItems) {
        if (mTrayListViewAdapter != null) {
            mTrayListViewAdapter.setItems(trayItems);
            refresh();
        }
    }

    public int getItemCount() {
        // Returns 0 after destroy(), which handleTraySingleItemView and refresh read as an empty
        // tray.
        return mTrayListViewAdapter == null ? 0 : mTrayListViewAdapter.getCount();
    }

    /**
     * Every guarded field must be present. The transition view is always hidden, the zero-item
     * view appears only for an empty tray while the UI is visible and expanded, and then the
     * single-item tutorial view is re-evaluated.
     */
    public void refresh() {
        if (mTrayListViewAdapter != null && mTrayStatusHandler != null &&
                mFlingManager != null && mDataSource != null) {
            mTrayListViewAdapter.notifyDataSetChanged();
            mTrayStatusHandler.hideTrayTransitionView();
            if (getItemCount() == 0 && mFlingManager.isVisible() && !mFlingManager.isCollapsed()) {
                mTrayStatusHandler.showTrayZeroItemView(mDataSource.getCurrentWishList());
            } else {
                mTrayStatusHandler.hideTrayZeroItemView();
            }
            handleTraySingleItemView();
        }
    }

    public Drawable getPlaceHolderDrawable() {
        return mTrayItemPlaceholderManager.getBiscuitizedFlingTarget();
    }

    /**
     * With items already in the tray the placeholder is added with animation; with an empty tray
     * any leftover placeholders are cleared and the new one is added without animation.
     */
    public void addPlaceholder(FlingData flingData, long animationDuration) {
        if (mTrayListViewAdapter != null) {
            if (mTrayListViewAdapter.getCount() > 0) {
                mTrayItemPlaceholderManager.addPlaceholderAnimated(flingData, animationDuration);
            } else {
                mTrayItemPlaceholderManager.removeAllPlaceholders();
                mTrayItemPlaceholderManager.addPlaceholder(flingData);
            }
        }
    }

    public void removePlaceholder(FlingData flingData) {
        if (mTrayItemPlaceholderManager != null) {
            mTrayItemPlaceholderManager.removePlaceholder(flingData);
        }
    }

    public void removePlaceholder(FlingData flingData, long animationDuration,
                                  ResetAnimatorSetBuilder animatorSetBuilder) {
        if (mTrayItemPlaceholderManager != null) {
            mTrayItemPlaceholderManager.removePlaceholderAnimated(flingData,
                    animationDuration, animatorSetBuilder);
        }
    }

    public void cancelPlaceholder(FlingData flingData) {
        if (mTrayItemPlaceholderManager != null) {
            mTrayItemPlaceholderManager.cancelPlaceholder(flingData);
        }
    }

    public void beginTransitionToRegularItem(FlingData flingData, Rect itemBounds,
                                             long animationDuration, float distance,
                                             FlingAnimatorSetBuilder animatorSetBuilder) {
        if (mTrayItemPlaceholderManager != null) {
            mTrayItemPlaceholderManager.beginTransitionToRegularItem(
                    flingData, itemBounds, animationDuration, distance, animatorSetBuilder);
        }
    }

    /**
     * Returns null once the placeholder manager is gone after destroy().
     */
    public TrayItem finalizeTransitionToRegularItem(FlingData flingData) {
        return mTrayItemPlaceholderManager != null ?
                mTrayItemPlaceholderManager.finalizeTransitionToRegularItem(flingData) : null;
    }

    /**
     * A null item is ignored entirely; for any non-null item the add metric is logged with the
     * page type, whether or not the adapter still exists.
     */
    public void addItem(TrayItem trayItem) {
        if (trayItem != null) {
            if (mTrayListViewAdapter != null) {
                mTrayListViewAdapter.addItem(trayItem);
            }
            FlingMetricsLogger.getInstance().logAddAnItem(mPageType);
        }
    }

    /**
     * Removal is animated, and the remove metric is logged whether or not the adapter exists.
     */
    public void removeItem(TrayItem trayItem) {
        if (mTrayListViewAdapter != null) {
            mTrayListViewAdapter.removeItemAnimated(trayItem);
        }
        FlingMetricsLogger.getInstance().logRemoveAnItem();
    }

    public void removeAllItems() {
        if (mTrayListViewAdapter != null) {
            // Records the start time that onAllItemsRemoved uses to keep the transition message up
            // for its minimum duration.
            TimerUtil.recordEventTime(FlingTimingEventType.RemovingAllItemsStart.name());
            mTrayListViewAdapter.removeAllItems();
        }
    }

    // TrayItemMenuSelectionListener interface
    @Override
    public void onMoveItem(TrayItem trayItem, ListList destinationWishList) {
        // The move and its metric happen only when a data source is present.
        if (mDataSource != null) {
            mDataSource.moveItem(trayItem, destinationWishList);

            FlingMetricsLogger.getInstance().logMoveAnItem();
        }
    }

    @Override
    public void onRemoveItem(TrayItem trayItem) {
        // Menu removal follows the same path as removeItem, including the metric.
        removeItem(trayItem);
    }

    /**
     * The tutorial view is shown only when all five conditions hold: the tutorial is not
     * dismissed, its state is FLING_AGAIN, the tray has exactly one item, a current wish list
     * exists, and the user is new. In every other case it is hidden.
     */
    private void handleTraySingleItemView() {
        if (mTrayStatusHandler != null) {
            if (!mTutorialManager.isTutorialDismissed() &&
                    (mTutorialManager.getTutorialState() == TutorialState.FLING_AGAIN) &&
                    getItemCount() == 1 &&
                    DataSourceWrapper.getInstance().getCurrentWishList() != null &&
                        isNewFlingUser) {
                mTrayStatusHandler.showTraySingleItemView();
            } else {
                mTrayStatusHandler.hideTraySingleItemView();
            }
        }
    }

    public void onSwitchList(ListList listList) {
        // The start time is recorded even when the status handler is gone; listList must be
        // non-null because its title is formatted into the message.
        TimerUtil.recordEventTime(FlingTimingEventType.WishListLoadingStart.name());
        if(mTrayStatusHandler != null) {
            String loadingWishListText = String.format(
                            mResources.getString(R.string.fling_tray_transition_view_loading_wish_list),
                            listList.getListTitle());

            showTransitionMessage(loadingWishListText);
        }
    }

    /**
     * Deferred until after the list view's next layout pass so that item positions and widths are
     * current; the adapter check covers a destroy() that happens in between.
     */
    public void updateFocusBar(final boolean needScrollToCenter) {
        ViewUtil.runAfterNextLayoutPass(mTrayListView, new Runnable() {
            @Override
            public void run() {
                if (mTrayListViewAdapter == null) {
                    return;
                }
                String asin = FlingBindingManager.getInstance().binding().bActivityHelpers.getAsin();
                setItemState(asin, needScrollToCenter);
            }
        });
    }

    public void setNewFlingUser(boolean isNewFlingUser) {
        this.isNewFlingUser = isNewFlingUser;
    }

    public boolean getNewFlingUser() {
        return isNewFlingUser;
    }

    /**
     * Three-state marking: when an item matches, it becomes SELECTED and all others UNSELECTED;
     * when none matches, every item becomes INITIAL. Example: for items A, B and C with asin
     * matching B, the result is A UNSELECTED, B SELECTED and C UNSELECTED.
     */
    private void setItemState(String asin, boolean needScrollToCenter) {
        List<TrayItem> flings = getItems();
        TrayItem currSelectedItem = findCurrSelectedItem(flings, asin);

        for (TrayItem item : flings) {
            if (item == currSelectedItem) {
                item.setCurrentState(TrayItem.ItemState.SELECTED);
            } else if (currSelectedItem != null) {
                item.setCurrentState(TrayItem.ItemState.UNSELECTED);
            }
            else {
                item.setCurrentState(TrayItem.ItemState.INITIAL);
            }
        }

        if (needScrollToCenter) {
            scrollItemToCenter(currSelectedItem);
        }

        mTrayListViewAdapter.notifyDataSetChanged();
    }

    /**
     * The comparison ignores case; a null on either side never matches, so a null asin from the
     * binding leaves every item INITIAL.
     */
    private boolean isMatch(String recognizedAsin, String currentAsin) {
        if (recognizedAsin != null && currentAsin != null)
            return recognizedAsin.equalsIgnoreCase(currentAsin);

       return false;
    }

    private void scrollItemToCenter (TrayItem currSelectedItem) {
        if (currSelectedItem != null) {
            final int selectedItemPosition;
            // The position is captured now, before the posted scroll runs.
            selectedItemPosition = mTrayListViewAdapter.getPosition(currSelectedItem);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Centers the item: with a visual width of 1000 and an item width of 200, the
                    // offset is 400; the scroll takes 200 ms.
                    int topOffset = (mTrayListView.getVisualWidth()
                            - mTrayListView.getTrayItemVisualWidth()) / 2;
                    mTrayListView.smoothScrollToPositionFromTop(selectedItemPosition, topOffset, 200);
                }
            });
        }
    }

    /**
     * The first item whose product info asin matches wins; items without product info are skipped.
     */
    private TrayItem findCurrSelectedItem (List<TrayItem> trayItems, String currItemAsin) {
        TrayItem currSelectedItem;

        for(TrayItem item : trayItems) {
            if (item.getProductInfo() != null &&
                    isMatch(item.getProductInfo().getAsin(), currItemAsin)) {
                currSelectedItem = item;
                return currSelectedItem;
            }
        }

        return null;
    }

}
