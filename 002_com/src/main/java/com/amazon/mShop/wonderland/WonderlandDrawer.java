/*
 * Wraps the activity's content in a left-edge drawer layout whose panel holds a card view pager,
 * and exposes it through the GNODrawer interface. The drawer opens either through open or through
 * a user drag. On both paths listeners hear that the drawer will open and the pager gets ready.
 * Both paths end with the layout locked in its current state. Closing goes through the pager: its
 * dismissed callback closes the layout, unlocks it and notifies listeners. One copy-on-write
 * listener set serves all notify methods; it includes an internal listener that logs session
 * metrics and runs any action queued by closeAndExecute. Menu queries are forwarded to an optional
 * NavMenuListController once one is set.
 */
package com.amazon.mShop.wonderland;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ExtDrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNOMenuDataUtils;
import com.amazon.mShop.gno.GNOMenuItemController;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.gno.MenuWeblabManager;
import com.amazon.mShop.gno.MultiLevelMenuDrawerListener;
import com.amazon.mShop.gno.NavMenuListController;
import com.amazon.mShop.gno.NavMenuUtils;
import com.amazon.mShop.gno.SimpleGNODrawerListener;
import com.amazon.mShop.gno.promoslot.promov2.PromoSlotLinktreeDataHandler;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigManager;
import com.amazon.mShop.util.ListenerUtils;
import com.amazon.mShop.util.function.Consumer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

/**
 * Wonderland drawer implementation.
 */
public class WonderlandDrawer implements GNODrawer, WonderlandViewPager.WonderlandViewPagerEventListener {
    /**
     * Root layout inflated in initDrawer and returned by applyGNODrawer. Every open, lock and
     * state query goes through its left gravity, and it is cast to WonderlandDrawerLayout during
     * drags.
     */
    private ExtDrawerLayout mDrawer;
    private WonderlandViewPager mWonderlandViewPager;
    private NavMenuListController mNavMenuListController;
    private View mDrawerBackgroundGradient;
    private WonderlandGNOAvatarView mAvatarView;
    /**
     * These fields are filled by the subcomponent injection in the constructor, before initDrawer
     * runs. The pager adapter and the header click handlers need them.
     */
    @Inject LogMetricsUtil mLogMetricsUtil;
    @Inject WonderlandDataManager mWonderlandDataManager;


    /**
     * Listeners to be called whenever this drawer is opened or closed.
     */
    private Set<GNODrawerListener> mListeners = new CopyOnWriteArraySet<GNODrawerListener>();
    /**
     * Action queued by closeAndExecute. InternalDrawerListener clears this field before running
     * the action, so each queued action runs at most once.
     */
    private Runnable mOnCloseRunnable;

    public WonderlandDrawer(final AmazonActivity amazonActivity) {
        // Injection must come before initDrawer, which hands mWonderlandDataManager to the adapter
        // and sets handlers that use mLogMetricsUtil.
        ChromeShopkitModule.getSubcomponent().inject(this); // our subcomponent
        initDrawer(amazonActivity);
        // This listener is removed only in destroy.
        SkinConfigManager.getInstance().addSkinConfigListener(mSkinConfigListener);
    }

    /**
     * Return an optional instance of the WonderlandDrawer. Check first if the activity is
     * on a whitelisted shopping package, and then check weblab treatment.
     */
    public static WonderlandDrawer getDrawerIfAvailable(AmazonActivity amazonActivity) {
        // The result stays null when the package is not one of the three listed or the weblab
        // check fails, so callers must handle null.
        WonderlandDrawer wonderlandDrawer = null;
        String packageName = AndroidPlatform.getInstance().getApplicationContext().getPackageName();
        // Whitelist shopping apps.
        if (packageName.equals("com.amazon.mShop.android") || packageName.equals("com.amazon.mShop.android.shopping") ||
                packageName.equals("com.amazon.mShop.android.beta")) {
            // The drawer is built only when this check returns true. Otherwise a weblab metric is
            // logged and null is returned.
            if (WonderlandWeblabUtils.checkWeblabAndTrigger()) {
                wonderlandDrawer = new WonderlandDrawer(amazonActivity);
            } else {
                LogMetricsUtil.getInstance().logMetrics(WonderlandEvent.WND_WEBLAB,
                        AppChromeNexusMetricsLogger.MetricType.UNDEFINED, AppChromeNexusMetricsLogger.Category.MAIN_MENU);
            }
        }
        return wonderlandDrawer;
    }

    /**
     * Setup the wonderland drawer, including adapters and view pager.
     */
    private void initDrawer(AmazonActivity amazonActivity) {
        // add views, adapter to view pager
        mDrawer = (ExtDrawerLayout) View.inflate(amazonActivity, R.layout.wonderland_drawer, null);

        // We turn back scrim color because we're animating the WonderlandDrawerLayout ourselves.
        mDrawer.setScrimColor(Color.TRANSPARENT);
        // isDragging is set only when a user drag starts. Because of that, the background
        // animation and the will-open notice below run only for drag opens; open() sends its own
        // notice in openInternal.
        mDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            boolean isDragging;

            @Override
            public void onDrawerStateChanged(int newState) {
                if (DrawerLayout.STATE_DRAGGING == newState) {
                    mWonderlandViewPager.translateAndHideWonderlandCards(View.GONE);
                    isDragging = true;
                }
            }

            /**
             * While dragging, animate the drawer background ourselves since the scrim is transparent.
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The scrim is transparent, so during a drag the background alpha follows
                // slideOffset, from 0 when closed to 1 when fully open.
                if (isDragging) {
                    ((WonderlandDrawerLayout) mDrawer).animateDrawerBackgroundWithAlpha(slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                // A drag open has not notified anyone yet, so it does so here and resets the flag.
                // This keeps an open started by open() from notifying twice.
                if (isDragging) {
                    isDragging = false;
                    notifyDrawerWillOpen();
                    // Turn on updates to cards if we're done dragging.
                    mWonderlandViewPager.onViewWillAppearAfterDragging();
                }
                // Since the drawer is open here, this locks it open. Only
                // onWonderlandPagerDismissed unlocks it; until then open and toggle do nothing.
                lock();
            }
        });

        // The header lookups need mDrawer, so this must follow inflation.
        setUpHeaderEvents();
        mWonderlandViewPager = ((WonderlandViewPager) mDrawer.findViewById(R.id.wnd_view_pager));

        // Registers this drawer for the pager's dismissed and opened callbacks.
        mWonderlandViewPager.addWonderlandViewPagerEventListeners(this);
        WonderlandPagerAdapter wonderlandPagerAdapter = new WonderlandPagerAdapter(amazonActivity.getSupportFragmentManager(),
                mWonderlandDataManager);

        mWonderlandViewPager.setAdapter(wonderlandPagerAdapter);

        // This view must be found before applySkinResources, which otherwise skips because of its
        // null check.
        mDrawerBackgroundGradient = mDrawer.findViewById(R.id.left_drawer_background);
        applySkinResources();

        // Added before any NavMenuListController. It handles session metrics, the menu refresh
        // before opening, and the action queued by closeAndExecute.
        addListener(new InternalDrawerListener());

        // Shadow to the right on the content
        mDrawer.setDrawerShadow(R.drawable.gno_drawer_shadow, Gravity.LEFT);
    }

    /**
     * Set up the header views and their click handlers.
     */
    void setUpHeaderEvents() {
        // Kept so that openInternal can prepare the avatar each time the drawer opens.
        mAvatarView = (WonderlandGNOAvatarView) mDrawer.findViewById(R.id.gno_avatar_view);
        // Both close handlers dismiss the pager the same way and differ only in the metric event
        // they log.
        mDrawer.findViewById(R.id.wnd_header_closing_view).setOnClickListener(new View.OnClickListener() {
            /**
             * Click to dismiss wonderland pager.
             */
            @Override
            public void onClick(View view) {
                mLogMetricsUtil.logMetrics(WonderlandEvent.WND_CLOSE_OUT_X.toString(),
                        AppChromeNexusMetricsLogger.MetricType.CLOSED,
                        AppChromeNexusMetricsLogger.Category.MAIN_MENU);
                mWonderlandViewPager.dismissViewPager(true);
            }
        });

        MarketplaceResources mp = ChromeShopkitModule.getSubcomponent().getMarketplaceResources();

        // The accessibility label comes from marketplace resources, not from the app's string
        // resources.
        mDrawer.findViewById(R.id.wnd_header_close_button).setContentDescription(mp.getString("com.amazon.mShop.chrome:string/gno_close_menu"));

        mDrawer.findViewById(R.id.wnd_header_close_button).setOnClickListener(new View.OnClickListener() {
            /**
             * Click to dismiss wonderland pager.
             */
            @Override
            public void onClick(View view) {
                mLogMetricsUtil.logMetrics(WonderlandEvent.WND_CLOSE_X.toString(),
                        AppChromeNexusMetricsLogger.MetricType.CLOSED,
                        AppChromeNexusMetricsLogger.Category.MAIN_MENU);
                mWonderlandViewPager.dismissViewPager(true);
            }
        });
    }

    /* Skin watcher registered when Wonderland is instantiated */
    private SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(SkinConfig skinConfig) {
            applySkinResources();
        }
    };

    /**
     * Apply the current skin's gradient to the drawer background.
     */
    private void applySkinResources() {
        // Skips the update when the gradient view is missing, for example if the skin changes
        // before initDrawer has found it.
        if (mDrawerBackgroundGradient != null) {
            mDrawerBackgroundGradient.setBackgroundResource(
                    SkinConfigManager.getInstance().getSkinConfig().getWonderlandGradientResId());
            mDrawerBackgroundGradient.invalidate();
        }
    }

    /**
     * Close the Wonderland drawer.
     */
    @Override
    public void close() {
        // Does nothing when already closed. Closing goes through the pager rather than mDrawer;
        // the layout itself is closed in onWonderlandPagerDismissed.
        if (isOpen()) {
            mWonderlandViewPager.dismissViewPager(false);
        }
    }

    /**
     * Open the WonderlandDrawer - Check if background data is up to date before animating.
     */
    @Override
    public void open() {
        // Only an unlocked drawer opens. When processWeblabTreatments returns true, openInternal
        // is posted to the main looper and runs in a later message instead of now.
        if (isUnlocked()) {
            if (mWonderlandDataManager.processWeblabTreatments()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                          openInternal();
                    }
                });
            } else {
                openInternal();
            }
        }
    }

    private void openInternal() {
        // Listeners and the menu controller hear "will open" before the pager and avatar prepare.
        // The layout then opens without animation, since false is passed as the animate flag.
        notifyDrawerWillOpen();
        mWonderlandViewPager.onViewWillAppear();
        mAvatarView.onViewWillAppear();
        mDrawer.openDrawer(Gravity.LEFT, false);
    }

    /**
     * Close the drawer, unlock it and notify listeners.
     */
    @Override
    public void onWonderlandPagerDismissed() {
        // Unlocking after the close lets open and toggle work again. notifyDrawerClosed reaches
        // InternalDrawerListener, which runs any action queued by closeAndExecute.
        mDrawer.closeDrawer(Gravity.LEFT, false);
        unlock();
        notifyDrawerClosed();
    }

    @Override
    public void onWonderlandPagerOpened() {
        notifyDrawerOpened();
    }

    public WonderlandViewPager getWonderlandViewPager() {
        return mWonderlandViewPager;
    }

    @Override
    public boolean navigateToSBD() {
        // Returns false when no controller has been set.
        return (getNavMenuListController() != null) ? getNavMenuListController().navigateToSBD() : false;
    }

    public NavMenuListController getNavMenuListController() {
        return mNavMenuListController;
    }

    public void setNavMenuListController(NavMenuListController navMenuListController) {
        // Swaps controllers: the old one stops getting drawer events, and the new one is
        // registered and builds its menu at once. The argument must be non-null, because buildMenu
        // is called on it.
        if (mNavMenuListController != null) {
            removeListener(mNavMenuListController);
        }

        mNavMenuListController = navMenuListController;
        addListener(navMenuListController);

        mNavMenuListController.buildMenu();
    }

    @Override
    public void closeAndExecute(final Runnable action) {
        // When closed, the action runs at once. Otherwise it runs when the close notification
        // arrives, and a second call before then replaces the first action.
        if (isClosed()) {
            action.run();
        } else {
            mOnCloseRunnable = action;
            close();
        }
    }

    @Override
    public void toggle() {
        // Does nothing while the drawer is locked.
        if (isUnlocked()) {
            if (isOpen()) {
                close();
            } else {
                open();
            }
        }
    }

    @Override
    public void lock(boolean opened) {
        // Pins the left drawer either open or closed, so it ignores drags and the unlocked-only
        // paths in open and toggle.
        if (opened) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.LEFT);
        } else {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        }
    }

    public void lock() {
        // Locks the drawer in whichever state the layout reports right now.
        lock(isOpen());
    }

    @Override
    public void unlock() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    @Override
    public boolean isOpen() {
        return mDrawer.isDrawerOpen(Gravity.LEFT);
    }

    @Override
    public boolean isClosed() {
        return !isOpen();
    }

    @Override
    public boolean isVisible() {
        return mDrawer.isDrawerVisible(Gravity.LEFT);
    }

    @Override
    public boolean isUnlocked() {
        // Only LOCK_MODE_UNLOCKED counts. Either locked mode returns false.
        return DrawerLayout.LOCK_MODE_UNLOCKED == mDrawer.getDrawerLockMode(Gravity.LEFT);
    }

    @Override
    public boolean isLastVisibleItem(String menuItemID) {
        // Returns false when no controller has been set.
        return (mNavMenuListController != null) ? mNavMenuListController.isLastVisibleItem(menuItemID) : false;
    }

    @Override
    @SuppressLint("NewApi")
    public void scrollItemToTop(String menuItemID) {
        if (mNavMenuListController != null) {
            mNavMenuListController.scrollItemToTop(menuItemID);
        }
    }

    @Override
    public boolean isItemDisplayed(String menuItemID) {
        if (mNavMenuListController != null) {
            return mNavMenuListController.isItemDisplayed(menuItemID);
        }
        return false;
    }

    @Override
    public boolean focusOn(String menuItemID) {
        return focusOn(menuItemID, false);
    }

    public boolean focusOn(String menuItemID, boolean topBloc) {
        if (mNavMenuListController != null) {
            mNavMenuListController.focusOn(menuItemID, topBloc);
        }
        return false;
    }

    @Override
    public void resetPosition() {
        if (mNavMenuListController != null) {
            mNavMenuListController.resetPosition();
        }
    }

    @Override
    public void updateMenuItems() {
        if (mNavMenuListController != null) {
            mNavMenuListController.updateMenuItems();
        }
    }

    @Override
    public void destroy() {
        // Clearing the listeners also drops the internal one, so later notifications reach no one
        // and queued close actions no longer run.
        if (mNavMenuListController != null) {
            mNavMenuListController.destroy();
        }
        mListeners.clear();
        SkinConfigManager.getInstance().removeSkinConfigListener(mSkinConfigListener);
    }

    @Override
    public View applyGNODrawer(View content) {
        // Putting the content at the placeholder's index keeps it in the slot the layout file gave
        // the placeholder.
        View contentFrame = mDrawer.findViewById(R.id.content_frame);
        int index = mDrawer.indexOfChild(contentFrame);
        mDrawer.removeView(contentFrame);

        // Put our DrawerLayout containing the actual shopping content in place
        mDrawer.addView(content, index);

        // Return our wrapper DrawerLayout so that it can be added via setContentView
        return mDrawer;
    }

    @Override
    public void addListener(GNODrawerListener listener) {
        // MultiLevelMenuDrawerListeners are not supported by this drawer
        if (listener instanceof MultiLevelMenuDrawerListener && DebugSettings.DEBUG_ENABLED) {
            throw new UnsupportedOperationException("MultiLevelMenuDrawerListeners are not supported");
        }

        // A listener that is already in the set is not added a second time.
        mListeners.add(listener);
    }

    public void removeListener(GNODrawerListener listener) {
        mListeners.remove(listener);
    }

    private void notifyDrawerWillOpen() {
        // Close the soft keyboard when the drawer opens
        final AmazonActivity rootActivity = AmazonActivity.getTopMostBaseActivity();
        if (rootActivity != null) {
            rootActivity.closeSoftKeyboard();
        }

        ListenerUtils.callListeners(mListeners, new Consumer<GNODrawerListener>() {
            public void accept(GNODrawerListener l) {
                l.onDrawerWillOpen(WonderlandDrawer.this);
            }
        });

        // The menu controller is told after the listeners, including the internal one that
        // refreshes menu items.
        if (mNavMenuListController != null) {
            mNavMenuListController.notifyBeforeOpened();
        }
    }

    private void notifyDrawerClosed() {
        ListenerUtils.callListeners(mListeners, new Consumer<GNODrawerListener>() {
            public void accept(GNODrawerListener l) {
                l.onDrawerClosed(WonderlandDrawer.this);
            }
        });
    }

    private void notifyDrawerOpened() {
        ListenerUtils.callListeners(mListeners, new Consumer<GNODrawerListener>() {
            public void accept(GNODrawerListener l) {
                l.onDrawerOpened(WonderlandDrawer.this);
            }
        });
    }

    private class InternalDrawerListener extends SimpleGNODrawerListener {
        /**
         * Wall-clock time in milliseconds of the last open notification; onDrawerClosed uses it to
         * time the session.
         */
        private double mLastOpenTime;
        @Override
        public void onDrawerOpened(GNODrawer drawer) {
            AppChromeMetricsLogger.getInstance().logRefMarker("nav_m_sho");
            mLastOpenTime = System.currentTimeMillis();
            mLogMetricsUtil.logNexusGreetingImpression();
        }

        @Override
        public void onDrawerClosed(GNODrawer drawer) {
            if (NavMenuUtils.isNewNavMenuEnabled()) {
                drawer.resetPosition();
            }
            // Session length in milliseconds between the opened and closed notifications, logged
            // as a timer metric.
            final double timeGnoOpen = System.currentTimeMillis() - mLastOpenTime;
            AppChromeMetricsLogger.getInstance().logTimerMetric("nav_m_session_time", timeGnoOpen);

            if (mOnCloseRunnable != null) {
                // The field is cleared before the action runs, so the action can queue a new one
                // with closeAndExecute without having it wiped afterward.
                Runnable onClose = mOnCloseRunnable;
                mOnCloseRunnable = null;
                onClose.run();
            }
        }

        @Override
        public void onDrawerWillOpen(GNODrawer drawer) {
            // Refreshes item visibility when the visibility weblabs change, then refreshes all
            // menu data and the default provider when the menu weblabs change.
            if (MenuWeblabManager.getInstance().refreshMenuVisibilityWeblabs()) {
                GNOMenuDataUtils.updateVisibleItems();
            }
            // If menu weblabs changed, invalidate cached menu data and reset the default menu provider
            if (MenuWeblabManager.getInstance().refreshMenuWeblabs()) {
                GNOMenuDataUtils.invalidateMenuData();
                GNOMenuItemController.getInstance().resetDefaultProvider();
            }

            // Runs on every will-open notice, so the items reflect the refresh above before the
            // drawer shows.
            drawer.updateMenuItems();
            PromoSlotLinktreeDataHandler.increaseMenuOpenCount();
        }
    }
}
