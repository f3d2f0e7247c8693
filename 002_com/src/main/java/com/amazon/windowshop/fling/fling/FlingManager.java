/*
 * Coordinates the fling scratchpad tray. It takes fling gesture callbacks as a FlingConsumer,
 * drives the tray's show, hide, collapse and slide animations through FlingAnimators, and passes
 * tray, gesture and view-status events on to its three listener lists. One gesture runs from
 * onFlingTouchDown, which records the biscuit duration, to onFlingGestureConfirmed, which adds a
 * placeholder and opens or temporarily uncollapses the tray. It then ends in one of two ways: a
 * send turns the placeholder into a tray item and may start sign-in or wish-list migration, while
 * a reset or cancel removes the placeholder and collapses the tray again if it was opened only for
 * this gesture. Tray state is saved through the shared FlingStateManager singleton by saveState
 * and read back in onResume, which also re-registers the tutorial listeners.
 */
package com.amazon.windowshop.fling.fling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.amazon.androidmotion.effect.EffectManager;
import com.amazon.androidmotion.lifecycle.AnimatorTracker;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.mShop.fling.FlingBindingManager;
import com.amazon.mShop.fling.FlingConsumer;
import com.amazon.mShop.fling.FlingData;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.FlingIntegration;
import com.amazon.windowshop.fling.FlingListener;
import com.amazon.windowshop.fling.FlingUserWrapper;
import com.amazon.windowshop.fling.FlingViewStatusListener;
import com.amazon.windowshop.fling.animators.FlingAnimatorSetBuilder;
import com.amazon.windowshop.fling.animators.FlingAnimators;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.windowshop.fling.cache.ImageDownloader;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.menu.MainMenuManager;
import com.amazon.windowshop.fling.menu.MenuSelectionListener;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.tray.TrayListViewUpdateListener;
import com.amazon.windowshop.fling.tray.TrayManager;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.tutorial.popup.TutorialEventListener;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;
import com.amazon.windowshop.fling.tutorial.popup.TutorialState;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as consumer of the gesture, listener of user de-registration, menu selections, tray list
 * changes and tutorial events, and forwards most of them to its own registered listeners.
 */
public class FlingManager implements FlingConsumer, FlingUserWrapper.UserDeRegisteredListener, MenuSelectionListener,
        TrayListViewUpdateListener, TutorialEventListener {

    /**
     * Direction for toggleFlingViews: SLIDE_ON brings the views back to zero translation, and
     * SLIDE_OFF moves them down by their full slide height.
     */
    public static enum TraySlide {
        SLIDE_ON, SLIDE_OFF
    }

    private FragmentActivity mActivity;
    private Resources mResources;
    private FlingFragment.ViewHolder mViewHolder;

    private TrayManager mTrayManager;
    private MainMenuManager mMenuManager;
    private List<TrayListViewUpdateListener> mTrayListViewUpdateListeners;
    private List<FlingViewStatusListener> mFlingViewStatusListeners;
    private List<FlingListener> mFlingListeners;
    private FlingMetricsHandler mMetricsHandler;
    private FlingMigrationHandler mMigrationHandler;
    private FlingNotificationHandler mNotificationHandler;
    private FlingStateManager mStateManager;
    private final TutorialManager mTutorialManager;
    private FlingAnimators mFlingAnimators;
    private FlingUserWrapper mUser;
    private DataSourceWrapper mDataSourceWrapper;

    /**
     * Set before any collapse or uncollapse animation starts, so isCollapsed reports the target
     * state while the animation is still running.
     */
    private boolean mCollapsed;

    private final int mTrayMenuContainerHeight;
    /**
     * Includes the button's bottom margin, so a slide value of 1 moves the button down by its
     * bitmap height plus that margin.
     */
    private final int mCollapsedButtonHeight;

    private View mTrayMenuContainer;
    private ImageButton mCollapsedButton;
    /**
     * Set when an uncollapse started by a confirmed gesture on a collapsed tray finishes. Reset
     * and cancel then collapse the tray again and delay removing the placeholder until that
     * collapse ends; a finished send clears it so the tray stays open.
     */
    private boolean mNeedRecollapse;
    /**
     * Target rect for flings while collapsed. It is filled by animateCollapse or fetched lazily in
     * getFlingDestination, and it is also returned once mFlingAnimators has been nulled by
     * destroy.
     */
    private Rect mCollapsedFlingDestination;
    /**
     * Duration received in onFlingTouchDown and reused for the placeholder added when the gesture
     * is confirmed.
     */
    private long mBiscuitAnimationDuration;
    /**
     * Records whether the tray was hidden when the gesture was confirmed, so resetFlingIfNeeded
     * can hide it again if the fling does not complete.
     */
    private boolean mHideOnGestureReset;
    private long mBiscuitStartDuration;
    private long mHideAfterClearDelay;

    /**
     * Guards onUserSignedIn against repeated sign-in events until onUserSignedOut clears it.
     */
    private boolean mOnUserSignedInTriggered;
    /**
     * Set when a send by a signed-out user starts authentication, so the next onResume skips
     * restoreFlingTray; onResume clears it at its end.
     */
    private boolean mUserAuthenticationTriggered;

    private WebView mWebView;
    /**
     * Set by onSwitchList and consumed by onWishListChanged, so only a list change that follows a
     * user switch shows the WishListLoaded notification.
     */
    private boolean mIsSwitchList;
    /**
     * Set when a move notification is shown, so the removal reported right after a move does not
     * also show an ItemRemoved notification.
     */
    private boolean mIsMovingItem;
    /**
     * Set by toggleFlingViews. It blocks onSlide and is re-applied by restoreViews after the saved
     * visibility is restored.
     */
    private boolean mIsHiddenInCurrentPage = false;

    /**
     * mTrayManager must be created before the migration handler is initialised and before
     * FlingAnimators is built, because both receive it. The singletons are initialised with this
     * activity on every construction.
     */
    public FlingManager(FragmentActivity activity, FlingFragment.ViewHolder viewHolder, AnimatorTracker endOnPauseAnimators) {
        // Activity and resources
        mActivity = activity;
        mResources = mActivity.getResources();
        mViewHolder = viewHolder;

        // Listeners
        mTrayListViewUpdateListeners = new ArrayList<TrayListViewUpdateListener>();
        mFlingListeners = new ArrayList<FlingListener>();
        mFlingViewStatusListeners = new ArrayList<FlingViewStatusListener>();

        // View objects
        mTrayMenuContainer = viewHolder.trayMenuContainer;
        mCollapsedButton = viewHolder.collapsedButton;
        // Acts only while collapsed; it expands the tray with no callback and a zero offset width.
        mCollapsedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCollapsed()) {
                    mMetricsHandler.onFlingUncollapsed();
                    animateUncollapse(null, 0);
                    FlingMetricsLogger.getInstance().logExapndTray();
                }
            }
        });

        // View heights
        mTrayMenuContainerHeight = mResources
                .getDimensionPixelSize(R.dimen.fling_tray_menu_container_height);
        // The fling_collapsed_button drawable must be a BitmapDrawable, otherwise this cast throws
        // ClassCastException.
        mCollapsedButtonHeight = ((BitmapDrawable) mResources
                .getDrawable(R.drawable.fling_collapsed_button)).getBitmap().getHeight()
                + mResources.getDimensionPixelSize(R.dimen.fling_collapsed_button_margin_bottom);

        // Managers
        mMenuManager = new MainMenuManager(mActivity, viewHolder);
        mMenuManager.setFlingMenuSelectionListener(this);

        // The page type comes from the binding's activity helpers and is handed to the tray
        // manager at creation.
        String pageType = FlingBindingManager.getInstance().binding().bActivityHelpers
                .getPageType();
        mTrayManager = new TrayManager(mActivity, this, viewHolder, endOnPauseAnimators, pageType);
        mTrayManager.addTrayUpdateListener(this);

        mMetricsHandler = FlingMetricsHandler.getInstance();
        FlingMetricsLogger.getInstance().init(mActivity);
        mMigrationHandler = FlingMigrationHandler.getInstance();
        mMigrationHandler.init(mActivity, mTrayManager);
        mNotificationHandler = FlingNotificationHandler.getInstance();
        mNotificationHandler.init(mActivity);
        mStateManager = FlingStateManager.getInstance();
        mStateManager.init(mActivity);
        mTutorialManager = TutorialManager.getInstance();
        FlingMetricsHandler.getInstance().initContext(mActivity);

        // Animations
        mFlingAnimators = new FlingAnimators(mActivity, viewHolder, mTrayManager);

        // Translation Animation Durations
        Resources resources = mActivity.getResources();
        mBiscuitStartDuration = resources.getInteger(R.integer.fling_biscuit_start_duration_ms);
        mHideAfterClearDelay = resources
                .getInteger(R.integer.fling_scratchpad_hide_after_clear_delay_ms);

        // Data source wrapper
        mDataSourceWrapper = DataSourceWrapper.getInstance();

        // Localization
        Bundle extras = mActivity.getIntent().getExtras();
        // With no intent extras the locale check is skipped entirely. When the locale-change extra
        // is true, the default wish list is cleared and the state manager resets the tray for the
        // new locale.
        if (extras != null) {
            // Check to see if the locale was changed in settings.
            boolean localizationChange = extras.getBoolean(
                    "INTENT_EXTRA_STARTED_BY_LOCALE_CHANGE", false);

            // Handle a locale change by resetting the default wish list and the tray state
            if (localizationChange) {
                mMetricsHandler.onLocaleChanged();
                mMigrationHandler.setDefaultWishList(null);
                mStateManager.changeLocale(mTrayManager);
            }
        }
    }

    /**
     * Set the user and register for its de-registration events.
     *
     * @param user
     *            The user wrapper; ignored if null.
     */
    public void setUser(FlingUserWrapper user) {
        // A null user is ignored and any earlier user is kept. Several callbacks call
        // mUser.isLoggedIn, so a non-null user must be set before gestures or onResume arrive.
        if (user != null) {
            mUser = user;
            mUser.setUserDeRegisteredListener(this);
        }
    }

    public void setImageDownloader(ImageDownloader imageDownloader) {
        if (mTrayManager != null) {
            mTrayManager.setImageDownloader(imageDownloader);
        }
    }

    @Override
    public void onItemAdded(TrayItem item, int updatedListCount) {
        // State is saved and listeners are told only while both managers exist, so items added
        // after destroy has nulled mNotificationHandler are neither saved nor forwarded.
        if (mStateManager != null && mNotificationHandler != null) {
            saveState();
            for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
                listener.onItemAdded(item, updatedListCount);
            }
        }
    }

    @Override
    public void onItemRemoved(TrayItem item) {
        saveState();
        for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemRemoved(item);
        }
        // The notification needs an open, visible tray and must not be part of a move.
        // mIsMovingItem is then cleared, so only the removal directly after a move is silenced.
        if (!isCollapsed() && isVisible() && !mIsMovingItem) {
            mNotificationHandler.showSuccessNotification(FlingSuccessNotificationType.ItemRemoved);
        }
        mIsMovingItem = false;
    }

    @Override
    public void onAllItemsRemoved() {
        saveState();
        for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onAllItemsRemoved();
        }
        // Shown only to a signed-in user, with the title taken from the data source's current wish
        // list.
        if (!isCollapsed() && isVisible() && mUser.isLoggedIn()) {
            mNotificationHandler.showSuccessNotification(
                    FlingSuccessNotificationType.AllItemsRemoved, mDataSourceWrapper
                    .getCurrentWishList().getListTitle());
        }
    }

    @Override
    public void onItemMoved(TrayItem item, String wishListTitle, boolean isDuplicated) {
        saveState();
        // The moving flag is set only when the notification is actually shown, which limits the
        // suppression in onItemRemoved to the visible, uncollapsed case.
        if (!isCollapsed() && isVisible()) {
            mIsMovingItem = true;
            mNotificationHandler.showSuccessNotification(FlingSuccessNotificationType.ItemMoved,
                    wishListTitle);
        }
        for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
            listener.onItemMoved(item, wishListTitle, isDuplicated);
        }
    }

    @Override
    public void onWishListChanged(ListList wishList) {
        if (mStateManager != null) {
            // Any wish-list change marks migration as done before saving, so later calls to
            // restoreFlingTray skip all of their migration branches.
            mStateManager.setMigratedToWishLists(true);
            saveState();
            // After a switch, if the tray is collapsed or hidden, mIsSwitchList stays set until a
            // later change shows the notification or dismissAllNotifications clears it.
            if (!isCollapsed() && isVisible() && wishList != null
                    && wishList.getListTitle() != null && mIsSwitchList) {
                mNotificationHandler.showSuccessNotification(
                        FlingSuccessNotificationType.WishListLoaded, wishList.getListTitle());
                mIsSwitchList = false;
            }
            for (TrayListViewUpdateListener listener : mTrayListViewUpdateListeners) {
                listener.onWishListChanged(wishList);
            }
        }
    }

    @Override
    public void onNewWishListPageLoaded() {
    }

    @Override
    public void onTrayRefresh() {
        if (mTrayManager != null) {
            mTrayManager.refresh();
        }
    }

    public TrayManager getTrayManager() {
        return mTrayManager;
    }

    public boolean isVisible() {
        // Visible means the vertical hider sits at its first position. It returns false once the
        // animators are destroyed or when there is no hider.
        return mFlingAnimators == null ? false : mFlingAnimators.getTrayVerticalHider() != null ?
                mFlingAnimators.getTrayVerticalHider().isAtFirst() : false;
    }

    /**
     * Moves the tray in at once with no animation. Throughout the class, toggleWebViewMargin gets
     * false when the tray is shown or uncollapsed and true when it is hidden or collapsed.
     */
    public void show() {
        if(mFlingAnimators != null) {
            mFlingAnimators.getTrayVerticalHider().moveToFirst();
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, false);
        }
    }

    /**
     * The hider's first animator is reused, with its duration and delay overwritten on each call,
     * and the callback runs when that animator ends. Listeners and the web view margin are updated
     * right after the animation starts, not when it ends.
     */
    public void animateShow(long delay, final Runnable callback) {
        if (mFlingAnimators != null && mTrayManager != null) {
            ValueAnimator animator = mFlingAnimators.getTrayVerticalHider().getFirstAnimator();
            animator.setDuration(mBiscuitStartDuration);
            animator.setStartDelay(delay);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.run();
                    }
                }
            });

            mFlingAnimators.getTrayVerticalHider().runFirstAnimator(animator);
            // The tray contents are refreshed each time it animates in.
            mTrayManager.refresh();
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, false);
        }
    }

    public void hide() {
        if (mFlingAnimators != null) {
            mFlingAnimators.getTrayVerticalHider().moveToSecond();
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, true);
        }
    }

    /**
     * A value of 0 leaves the views in place and 1 moves them down by their full height; for a 200
     * px container, 0.5 gives a translation of 100 px. The tooltip follows the container offset
     * even when the tray is not visible.
     */
    private void slideFlingViews(float value) {
        if (isVisible()) {
            mTrayMenuContainer.setTranslationY(mTrayMenuContainerHeight * value);
            mCollapsedButton.setTranslationY(mCollapsedButtonHeight * value);
        }
        mTutorialManager.setToolTipTranslation(mTrayMenuContainerHeight * value);
    }

    /**
     * Ignored while the tray is slid off for the current page, so outside slide progress cannot
     * bring it back.
     */
    public void onSlide(float value) {
        if(!mIsHiddenInCurrentPage) {
            slideFlingViews(value);
        }
    }

    /**
     * Does nothing when the tray is not visible, and mIsHiddenInCurrentPage then stays unchanged.
     * When animated, it runs for 250 ms from 1 to 0 for SLIDE_ON or from 0 to 1 for SLIDE_OFF, and
     * listeners are told when it ends; otherwise listeners are told first and the views then jump
     * to 0 or 1.
     */
    public void toggleFlingViews(final TraySlide slideValue, boolean shouldAnimate) {
        if (isVisible()) {
            if (shouldAnimate) {
                ValueAnimator animator;
                if (slideValue == TraySlide.SLIDE_ON) {
                    animator = ValueAnimator.ofFloat(1, 0);
                } else {
                    animator = ValueAnimator.ofFloat(0, 1);
                }
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        slideFlingViews(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onFlingViewChanged(slideValue == TraySlide.SLIDE_ON, isCollapsed());
                    }
                });
                animator.start();
            } else {
                onFlingViewChanged(slideValue == TraySlide.SLIDE_ON, isCollapsed());
                slideFlingViews(slideValue == TraySlide.SLIDE_OFF ? 1f : 0);
            }
            // Set at once even when animating, so onSlide is blocked from the moment a SLIDE_OFF
            // starts.
            mIsHiddenInCurrentPage = slideValue == TraySlide.SLIDE_OFF;
        }
    }

    /**
     * Needs the state and notification managers as well as the animators, so it does nothing after
     * destroy has nulled the notification handler. The configured hide-after-clear value is passed
     * to animateToSecond.
     */
    public void animateHide() {
        if (mFlingAnimators != null && mStateManager != null && mNotificationHandler != null) {
            mFlingAnimators.getTrayVerticalHider().animateToSecond(mHideAfterClearDelay);
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, true);
        }
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    /**
     * Collapses without animation and without saving; restoreViews relies on that so restoring
     * does not write state back.
     */
    public void collapse() {
        if (mFlingAnimators != null) {
            mCollapsed = true;
            mFlingAnimators.collapseScratchpad();
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, true);
        }
    }

    /**
     * The rect returned by the collapse animation becomes the destination for later flings and for
     * the collapsed send animation. State is saved right away, so the saved collapsed flag is
     * already true while the animation runs.
     */
    public void animateCollapse(Runnable callback) {
        if (mFlingAnimators != null) {
            mCollapsed = true;
            mCollapsedFlingDestination = mFlingAnimators.animateCollapseScratchpad(callback);
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, true);
            saveState();
        }
    }

    public void uncollapse() {
        if (mFlingAnimators != null) {
            mCollapsed = false;
            mFlingAnimators.unCollapseScratchpad();
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, false);
        }
    }

    /**
     * Listeners and the margin change before the animation, but state is saved only after it
     * completes, and after the caller's callback. The gesture path passes the placeholder width as
     * availableOffsetWidth; the other callers pass 0.
     */
    public void animateUncollapse(final Runnable callback, int availableOffsetWidth) {
        if (mFlingAnimators != null) {
            mCollapsed = false;
            onFlingViewChanged(isVisible(), isCollapsed());
            FlingIntegration.toggleWebViewMargin(mWebView, false);
            mFlingAnimators.animateUnCollapseScratchpad(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.run();
                    }
                    saveState();
                }
            }, availableOffsetWidth);
        }
    }

    /**
     * The flag is cleared before collapsing so the re-collapse happens only once; the runnable
     * becomes the collapse completion callback.
     */
    private void reCollapseIfNeeded(Runnable postShrinkitem) {
        if (mNeedRecollapse) {
            mNeedRecollapse = false;
            animateCollapse(postShrinkitem);
        }
    }

    /**
     * A signed-out user loses all tray items and the tray hides. A signed-in user's tray hides
     * only if it was hidden when the gesture began, is now open and visible, and the close-prompt
     * has already been seen.
     */
    private void resetFlingIfNeeded() {
        if (!mUser.isLoggedIn()) {
            mTrayManager.removeAllItems();
            animateHide();
        } else if (isVisible() && !isCollapsed() && mHideOnGestureReset
                && mStateManager.isSeenCloseFlingPrompt()) {
            animateHide();
        }
    }

    @Override
    public Rect getFlingDestination(FlingData flingData) {
        Rect destination;
        if (mFlingAnimators == null) {
            destination = mCollapsedFlingDestination;
        } else if (isCollapsed()) {
            if (mCollapsedFlingDestination == null) {
                mCollapsedFlingDestination = mFlingAnimators.getCollapsedFlingDestination();
            }
            destination = mCollapsedFlingDestination;
        } else {
            destination = mFlingAnimators.getUncollapsedFlingDestination(flingData.getDrawable());
        }

        return destination;
    }

    @Override
    public void onFlingTouchDown(FlingData flingData, long duration) {
        // Stored for use by onFlingGestureConfirmed and passed on to every fling listener.
        mBiscuitAnimationDuration = duration;

        for (FlingListener listener : mFlingListeners) {
            listener.onFlingTouchDown(flingData, duration);
        }
    }

    @Override
    public void onFlingGestureConfirmed(final FlingData flingData) {
        if (mMetricsHandler != null && mTrayManager != null) {
            // Set mHideOnGestureReset.
            mHideOnGestureReset = !isVisible();

            // Show the new thumbnail item.
            mTrayManager.addPlaceholder(flingData, mBiscuitAnimationDuration);

            // If needed, open or uncollapse the scratchpad.
            if (!isVisible()) {
                uncollapse();
                mMetricsHandler.onFlingOpened();
                animateShow(0, null);
                FlingMetricsLogger.getInstance().logShowTray();
            } else if (isCollapsed()) {
                int offsetWidth = 0;
                int allItemPadding = mTrayManager.getTrayListView().getItemPaddingStart()
                        + mTrayManager.getTrayListView().getItemPaddingEnd();
                Drawable iv = mTrayManager.getPlaceHolderDrawable();
                if (iv != null) {
                    offsetWidth = iv.getIntrinsicWidth() + allItemPadding;
                }
                animateUncollapse(new Runnable() {

                    @Override
                    public void run() {
                        mNeedRecollapse = true;
                    }
                }, offsetWidth);
            }

            for (FlingListener listener : mFlingListeners) {
                listener.onFlingGestureConfirmed(flingData);
            }
            // FlingMetrics
            FlingMetricsLogger.getInstance().logFlingGestureConfirmed();
        }
    }

    @Override
    public void onFlingProgressed(final FlingData flingData, float durationFraction) {
        for (FlingListener listener : mFlingListeners) {
            listener.onFlingProgressed(flingData, durationFraction);
        }
    }

    @Override
    public void onFlingResetStarted(final FlingData flingData, long resetDuration, ResetAnimatorSetBuilder animatorSetBuilder) {
        if (mTrayManager != null) {
            final boolean shouldDelayRemovePlaceholder = mNeedRecollapse;
            if (!shouldDelayRemovePlaceholder) {
                mTrayManager.removePlaceholder(flingData, resetDuration, animatorSetBuilder);
            }

            for (FlingListener listener : mFlingListeners) {
                listener.onFlingResetStarted(flingData, resetDuration, animatorSetBuilder);
            }
            // If we recollapse the scratchpad, we remove the fling item after it is done
            reCollapseIfNeeded(new Runnable() {
                @Override
                public void run() {
                    if (mTrayManager != null) {
                        if (shouldDelayRemovePlaceholder) {
                            mTrayManager.removePlaceholder(flingData);
                        }
                    }
                }
            });

            // FlingMetrics
            FlingMetricsLogger.getInstance().logFlingGestureResetStarted();
        }
    }


    @Override
    public void onFlingResetFinished(FlingData flingData) {
        for (FlingListener listener : mFlingListeners) {
            listener.onFlingResetFinished(flingData);
        }

        // Runs after the listeners, so they still see the tray as it was before any reset hide.
        resetFlingIfNeeded();
    }

    @Override
    public void onFlingCanceled(final FlingData flingData) {
        // Same capture-and-defer pattern as onFlingResetStarted, using cancelPlaceholder. Unlike a
        // reset, resetFlingIfNeeded runs right away here, without waiting for
        // onFlingResetFinished.
        final boolean shouldDelayRemovePlaceholder = mNeedRecollapse;
        if (mTrayManager != null && !shouldDelayRemovePlaceholder) {
            mTrayManager.cancelPlaceholder(flingData);
        }

        for (FlingListener listener : mFlingListeners) {
            listener.onFlingCanceled(flingData);
        }

        // If we recollapse the scratchpad and cancel the placeholder item while it shrinks, we don't remove it.
        // We only remove it after the collapse is done.
        reCollapseIfNeeded(new Runnable() {
            @Override
            public void run() {
                if (mTrayManager != null) {
                    if (shouldDelayRemovePlaceholder) {
                        mTrayManager.cancelPlaceholder(flingData);
                    }
                }
            }
        });

        resetFlingIfNeeded();
    }

    @Override
    public void onFlingSendStarted(final FlingData flingData, Rect srcBounds, long sendDuration, float outflingDistance, FlingAnimatorSetBuilder animatorSetBuilder) {
        // While collapsed, the flung image is animated toward the cached collapsed destination by
        // attaching the builder's fling animator to an effect from FlingAnimators. The tray then
        // starts turning the placeholder into a regular item.
        if (mFlingAnimators != null && mTrayManager != null) {
            if (isCollapsed()) {
                EffectManager animator = mFlingAnimators.getCollapsedFlungItemAnimator(
                        animatorSetBuilder.getAnimatedImage(), mCollapsedFlingDestination);
                animator.setAnimator(animatorSetBuilder.getFlingAnimator());
            }

            mTrayManager.beginTransitionToRegularItem(flingData, srcBounds, sendDuration, outflingDistance, animatorSetBuilder);

            for (FlingListener listener : mFlingListeners) {
                listener.onFlingSendStarted(flingData, srcBounds, sendDuration, outflingDistance, animatorSetBuilder);
            }
        }
    }

    @Override
    public void onFlingSendFinished(final FlingData flingData) {
        // finalizeTransitionToRegularItem may return null, and then nothing is added. A signed-out
        // user triggers authentication, and the flag stops the next onResume from restoring the
        // tray. A signed-in user with no current wish list starts migration. Clearing
        // mNeedRecollapse keeps the tray open after a successful send.
        if (mTrayManager != null) {
            TrayItem latestItem = mTrayManager.finalizeTransitionToRegularItem(flingData);
            if (latestItem != null) {
                // Do not add the item if it is null.
                mTrayManager.addItem(latestItem);
            }

            for (FlingListener listener : mFlingListeners) {
                listener.onFlingSendFinished(flingData);
            }

            if (!mUser.isLoggedIn()) {
                mUserAuthenticationTriggered = true;
                FlingBindingManager.getInstance().binding().bStartup
                        .authenticateUser(mActivity);
            } else if (DataSourceWrapper.getInstance().getCurrentWishList() == null) {
                mMigrationHandler.migrateToWishLists();
            }
            mNeedRecollapse = false;

            // FlingMetrics
            FlingMetricsLogger.getInstance().logFlingGestureSendFinished();
        }
    }

    /**
     * Also clears the pending switch and move flags so stale flags cannot silence or trigger a
     * later notification.
     */
    public void dismissAllNotifications() {
        mIsSwitchList = false;
        mIsMovingItem = false;
        if (mNotificationHandler != null) {
            mNotificationHandler.dismissAllNotifications();
        }
    }

    /**
     * Skipped until the tray list view exists. Each save combines the tray contents, the collapsed
     * and visible flags and the tutorial manager's current values.
     */
    public void saveState() {

        if (mTrayManager != null && mTrayManager.getTrayListView() != null && mStateManager != null) {
            boolean tutorialDismissed = mTutorialManager.isTutorialDismissed();
            TutorialState tutorialState = mTutorialManager.getTutorialState();
            boolean tooltipLogged = mTutorialManager.getTooltipLogged();
            mStateManager.save(mTrayManager, isCollapsed(), isVisible(), tutorialDismissed,
                    tutorialState, tooltipLogged);
        }
    }

    /**
     * restore must run first so every getter below reads the saved values; the tutorial values are
     * read before the tray restore. A signed-out user is reset, a signed-in user gets the tray
     * back unless returning from a send-triggered authentication, and that skip flag is cleared at
     * the end so it covers only one resume.
     */
    public void onResume() {
        mStateManager.restore();
        addListeners();
        TutorialState tutorialState = mStateManager.getTutorialState();
        boolean tooltipLogged = mStateManager.getTooltipLogged();
        boolean tutorialDismissed = mStateManager.isTutorialDismissed();

        mNotificationHandler.updateView(mViewHolder.flingSuccessNotificationView);
        mStateManager.setFlingEnabled(true);
        enableNotification();

        if (!mUser.isLoggedIn()) {
            resetFlingIfNeeded();
        } else if (!mUserAuthenticationTriggered) {
            restoreFlingTray();
        }

        mTutorialManager.startTutorialDetectors();
        mTutorialManager.refreshState(tutorialDismissed, tutorialState, tooltipLogged);
        mTrayManager.onResume(mStateManager.getNewFlingUser());
        mMigrationHandler.init(mActivity, mTrayManager);
        mUserAuthenticationTriggered = false;
    }

    /**
     * The migration branches run only before migration is done. A saved wish list is switched to.
     * Otherwise saved local items are loaded and migrated. Otherwise an empty ListList is stored
     * in the state and the data source is asked for the default list into it. The views are
     * restored in every case.
     */
    private void restoreFlingTray() {
        if (mStateManager != null && mTrayManager != null && mMigrationHandler != null) {
            if (!mStateManager.isMigratedToWishLists()) {
                if (mStateManager.getWishList() != null) {
                    DataSourceWrapper dataSourceWrapper = DataSourceWrapper
                            .getInstance();
                    dataSourceWrapper.switchToWishList(mStateManager.getWishList());
                } else if (mStateManager.getLocalTrayItems() != null
                        && !mStateManager.getLocalTrayItems().isEmpty()) {
                    mTrayManager.setItems(mStateManager.getLocalTrayItems());
                    mMigrationHandler.migrateToWishLists();
                } else if (mStateManager.getWishList() == null){
                    ListList wishList = new ListList();
                    mStateManager.getStateInfo().setWishList(wishList);
                    mDataSourceWrapper.getDefaultWishList(wishList);
                }
            }

            restoreViews();
        }
    }

    /**
     * Make sure the visibility and collapsed state of the scratchpad matches
     * what it was when the state was saved.
     */
    private void restoreViews() {
        // Uses the non-animating show, hide, collapse and uncollapse. The scroll offset is
        // corrected by the list's top padding: a saved offset of 40 with padding 10 gives
        // setSelectionFromTop(position, 30).
        if (mStateManager != null) {
            if (mStateManager.isFlingVisible()) {
                show();
            } else {
                hide();
            }

            if (mStateManager.isFlingCollapsed()) {
                collapse();
            } else {
                uncollapse();
            }

            // Scroll to the saved position.
            mTrayManager.getTrayListView().setSelectionFromTop(
                    mStateManager.getTrayScrollPosition(),
                    mStateManager.getTrayScrollOffset()
                            - mTrayManager.getTrayListView().getListPaddingTop());

            // we override the above 'show' if Fling was hidden on this page
            if (isVisible() && mIsHiddenInCurrentPage) {
                // Re-applies the page-level hide at once without animation, after the saved
                // visibility has shown the tray.
                toggleFlingViews(TraySlide.SLIDE_OFF, false);
            }
        }
    }

    /**
     * Restores the tray state for a signed in user. A flag makes sure the
     * state manager is not hit multiple times when sign-in events are fired
     * off more than once.
     */
    public void onUserSignedIn() {
        // Later sign-in events are ignored until onUserSignedOut clears the flag.
        if (mStateManager != null && !mOnUserSignedInTriggered) {
            mOnUserSignedInTriggered = true;
            mStateManager.setUserSignedIn(true);
            restoreFlingTray();
        }
    }

    /**
     * Clears the saved tray and the default wish list so the next user starts from an empty state.
     */
    public void onUserSignedOut() {
        mOnUserSignedInTriggered = false;
        if (mStateManager != null && mMigrationHandler != null) {
            mStateManager.clearTrayState();
            mMigrationHandler.setDefaultWishList(null);
        }
    }

    @Override
    public void onUserDeRegistered(Context con) {
        if (mMigrationHandler != null && mStateManager != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
            mMigrationHandler.setDefaultWishList(null);
            mStateManager.clearTrayState();
        }
    }

    /**
     * Nulling mFlingAnimators makes isVisible return false and turns the show, hide and collapse
     * methods into no-ops. Methods that use mNotificationHandler without a check must not be
     * called after this.
     */
    public void destroy() {
        mTrayManager.destroy();
        mFlingAnimators.destroy();
        mFlingAnimators = null;
        mMenuManager.destroy();
        mActivity = null;
        mCollapsedButton = null;
        mWebView = null;
        mUser.removeAllUserListeners();
        mMetricsHandler = null;
        mNotificationHandler = null;
    }

    /**
     * Clearing the listener lists drops every registered fling and tray listener. addListeners in
     * onResume puts the tutorial manager back only while the tutorial is incomplete.
     */
    public void trimMemory() {
        if(mTrayManager != null && mTrayManager.getImageCache() != null) {
            mTrayManager.getImageCache().trimMemoryForBackgroundActivity();
        }

        if (mTrayListViewUpdateListeners != null) {
            mTrayListViewUpdateListeners.clear();
        }

        if (mFlingListeners != null){
            mFlingListeners.clear();
        }
    }

    /**
     * Duplicates are ignored, so adding the same listener twice leads to a single callback.
     */
    public void addTrayListViewUpdateListener(TrayListViewUpdateListener trayListViewUpdateListener) {
        if (mTrayListViewUpdateListeners != null && !mTrayListViewUpdateListeners.contains(trayListViewUpdateListener)) {
            mTrayListViewUpdateListeners.add(trayListViewUpdateListener);
        }
    }

    public void removeTrayListViewUpdateListener(TrayListViewUpdateListener trayListViewUpdateListener) {
        if (mTrayListViewUpdateListeners != null) {
            mTrayListViewUpdateListeners.remove(trayListViewUpdateListener);
        }
    }

    public void addFlingListener(FlingListener flingListener) {
        if (mFlingListeners != null && !mFlingListeners.contains(flingListener)) {
            mFlingListeners.add(flingListener);
        }
    }

    public void removeFlingListener(FlingListener flingListener) {
        if (mFlingListeners != null) {
            mFlingListeners.remove(flingListener);
        }
    }

    /**
     * Duplicates are ignored here as well, so repeated registration does not lead to repeated
     * onFlingViewChanged calls.
     */
    public void addFlingViewStatusListener(FlingViewStatusListener flingViewStatusListener) {
        if (mFlingViewStatusListeners != null && !mFlingViewStatusListeners.contains(flingViewStatusListener)) {
            mFlingViewStatusListeners.add(flingViewStatusListener);
        }
    }

    // Start TutorialEventListener implementation

    @Override
    public void updateTutorialState(TutorialState tutorialState) {
        // Tutorial state changes are written through to the state manager so the next saveState
        // and restore pick them up.
        mStateManager.setTutorialState(tutorialState);
    }

    @Override
    public void setTutorialDismissed(boolean tutorialDismissed) {
        mStateManager.setTutorialDismissed(tutorialDismissed);
    }

    @Override
    public void onTutorialShown(TutorialState state) {
        // The tray is expanded so the shown tutorial can refer to an open tray.
        if (isCollapsed()) {
            animateUncollapse(null, 0);
        }
    }

    // End TutorialEventListener implementation

    private void addListeners() {
        // The tutorial manager is registered on four channels, tutorial events, tray status, tray
        // list updates and fling events, only while the saved tutorial state is not complete.
        if (mStateManager.getTutorialState() != TutorialState.TUTORIAL_COMPLETE) {
            mTutorialManager.addTutorialEventListener(this);
            mTrayManager.addTrayStatusListener(mTutorialManager);
            addTrayListViewUpdateListener(mTutorialManager);
            addFlingListener(mTutorialManager);
        }
    }

    public void removeListeners() {
        removeTutorialListeners();
    }

    private void removeTutorialListeners() {
        mTutorialManager.removeTutorialEventListener(this);
        removeTrayListViewUpdateListener(mTutorialManager);
        removeFlingListener(mTutorialManager);
    }

    /**
     * mIsSwitchList is set before the data source switches, so the onWishListChanged that follows
     * shows the WishListLoaded notification.
     */
    @Override
    public void onSwitchList(ListList newList) {
        // Switch the tray and the data source to the new list
        mTrayManager.onSwitchList(newList);
        mIsSwitchList = true;
        DataSourceWrapper.getInstance().switchToWishList(newList);
        FlingMetricsLogger.getInstance().logChangeWishList();
    }

    @Override
    public void onMinimizeTray() {
        dismissAllNotifications();
        animateCollapse(null);
    }

    @Override
    public void onHideTray() {
        dismissAllNotifications();
        animateHide();
        if (!mStateManager.isSeenCloseFlingPrompt()) {
            mNotificationHandler.showCloseFlingPrompt();
            mStateManager.setSeenFlingClosePrompt(true);
        }
    }

    /**
     * Listeners are called in registration order with the values the caller passes in, which can
     * be the target state of an animation that has not finished yet.
     */
    public void onFlingViewChanged(boolean isVisible, boolean isCollapsed) {
        if (mFlingViewStatusListeners != null) {
            for (FlingViewStatusListener listener : mFlingViewStatusListeners) {
                listener.onFlingViewChanged(isVisible, isCollapsed);
            }
        }
    }

    /**
     * Height in pixels from getDimensionPixelSize, the same value used as the full slide distance
     * in slideFlingViews.
     */
    public int getFlingHeight() {
        return mTrayMenuContainerHeight;
    }

    public void enableNotification() {
        mNotificationHandler.enableNotification();
    }

    public void disableNotification() {
        mNotificationHandler.disableNotification();
    }

    public boolean isHiddenInCurrentPage() {
        return mIsHiddenInCurrentPage;
    }
}
