package com.amazon.mShop.gno;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.localeswitch.LocaleSwitchActivity;
import com.amazon.mShop.util.LocaleUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The navigation drawer of the app's default menu: a list of the default menu items that slides
 * in from the start edge over the activity content. Subclasses give their own drawer layout and
 * menu views.
 */
public class LegacyGNODrawer implements GNODrawer, LocaleSwitchActivity.LocaleSwitchListener {

    /**
     * The adapter of the first level menu, shared by the drawers of all activities.
     */
    private static GNOItemAdapter sGNOItemAdapter;

    protected AmazonDrawerLayout mDrawer;

    protected final Set<GNODrawerListener> mListeners = new CopyOnWriteArraySet<>();

    private ListView mDrawerList;

    public LegacyGNODrawer(final AmazonActivity amazonActivity) {
        initDrawer(amazonActivity);
        initMenuUI(amazonActivity);
        mDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(final View drawerView, final float slideOffset) {
                for (final GNODrawerListener listener : mListeners) {
                    listener.onDrawerSlide(LegacyGNODrawer.this, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                for (final GNODrawerListener listener : mListeners) {
                    listener.onDrawerOpened(LegacyGNODrawer.this);
                }
            }

            @Override
            public void onDrawerClosed(final View drawerView) {
                for (final GNODrawerListener listener : mListeners) {
                    listener.onDrawerClosed(LegacyGNODrawer.this);
                }
            }
        });
        amazonActivity.registerConfigChangedListener(this::handleConfigurationChanged);
        LocaleUtils.addLocaleSwitchListener(this);
    }

    /**
     * @return the adapter of the first level menu, or null before the first drawer is made
     */
    public static GNOItemAdapter getGNOItemAdapter() {
        return sGNOItemAdapter;
    }

    /**
     * Makes {@link #mDrawer}.
     */
    protected void initDrawer(final AmazonActivity amazonActivity) {
        mDrawer = (AmazonDrawerLayout) LayoutInflater.from(amazonActivity).inflate(R.layout.gno_drawer, null);
    }

    /**
     * Fills the menu list of the drawer with the default menu items; a tap runs the item.
     */
    protected void initMenuUI(final AmazonActivity amazonActivity) {
        if (sGNOItemAdapter == null) {
            sGNOItemAdapter = new GNOItemAdapter(true);
            sGNOItemAdapter.setItems(GNOMenuItemController.getInstance().getDefaultProvider(amazonActivity).getItems());
        }
        sGNOItemAdapter.setContext(amazonActivity);
        mDrawerList = mDrawer.findViewById(R.id.gno_drawer_list);
        mDrawerList.setAdapter(sGNOItemAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                ((GNODrawerItem) parent.getItemAtPosition(position)).onClick(amazonActivity, LegacyGNODrawer.this);
            }
        });
    }

    @Override
    public View applyGNODrawer(final View contentView) {
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mDrawer.addView(contentView, 0, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mDrawer;
    }

    @Override
    public void addListener(final GNODrawerListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(final GNODrawerListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void open() {
        if (isUnlocked()) {
            for (final GNODrawerListener listener : mListeners) {
                listener.onDrawerWillOpen(this);
            }
            mDrawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void close() {
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            open();
        }
    }

    @Override
    public boolean isOpen() {
        return mDrawer.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean isVisible() {
        return mDrawer.isDrawerVisible(GravityCompat.START);
    }

    @Override
    public boolean isUnlocked() {
        return mDrawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    /**
     * @param opened true to lock the drawer open, false to lock it closed
     */
    @Override
    public void lock(final boolean opened) {
        mDrawer.setDrawerLockMode(opened ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                GravityCompat.START);
    }

    @Override
    public void unlock() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    @Override
    public boolean focusOn(final String menuItemID) {
        final int position = sGNOItemAdapter == null ? -1 : sGNOItemAdapter.getPosition(menuItemID);
        if (position < 0 || mDrawerList == null) {
            return false;
        }
        mDrawerList.setSelection(position);
        return true;
    }

    @Override
    public boolean isItemDisplayed(final String menuItemID) {
        return sGNOItemAdapter != null && sGNOItemAdapter.getPosition(menuItemID) >= 0;
    }

    @Override
    public void resetPosition() {
        if (mDrawerList != null) {
            mDrawerList.setSelection(0);
        }
    }

    @Override
    public void updateMenuItems() {
        if (sGNOItemAdapter != null) {
            sGNOItemAdapter.updateVisibleItems();
        }
    }

    /**
     * Drops the menu items, so that the next drawer makes them again.
     */
    static void invalidateMenuItems() {
        sGNOItemAdapter = null;
    }

    /**
     * The menu texts are in the old locale: the items are made again on the next drawer.
     */
    @Override
    public void onLocaleSwitch(final String fromLocale, final String toLocale) {
        invalidateMenuItems();
    }

    @Override
    public void destroy() {
        mListeners.clear();
        LocaleUtils.removeLocaleSwitchListener(this);
    }
}
