package com.amazon.mShop.gno;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Shows the menu items of a drawer in a list inside the given menu view, and follows the drawer:
 * it is one of the drawer's listeners and answers the drawer's questions about its items.
 */
public class NavMenuListController implements GNODrawer.GNODrawerListener {

    Localization mLocalization;

    protected final AmazonActivity mAmazonActivity;
    protected final ViewGroup mMenuView;
    protected final GNOItemAdapter mAdapter;
    protected final GNODrawer mDrawer;
    protected ListView mListView;

    public NavMenuListController(AmazonActivity amazonActivity, ViewGroup menuView, GNOItemAdapter adapter,
            GNODrawer drawer) {
        mAmazonActivity = amazonActivity;
        mMenuView = menuView;
        mAdapter = adapter;
        mDrawer = drawer;
    }

    /**
     * Puts the list of items into the menu view, once; a tap runs the item.
     */
    public void buildMenu() {
        if (mListView != null) {
            return;
        }
        mAdapter.setContext(mAmazonActivity);
        mListView = new ListView(mAmazonActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((GNODrawerItem) parent.getItemAtPosition(position)).onClick(mAmazonActivity, mDrawer);
            }
        });
        mMenuView.addView(mListView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs the first shop by department item; false when the menu has none.
     */
    public boolean navigateToSBD() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            GNODrawerItem item = mAdapter.getItem(i);
            if (item instanceof GNODrawerItemSBD) {
                item.onClick(mAmazonActivity, mDrawer);
                return true;
            }
        }
        return false;
    }

    public boolean isLastVisibleItem(String menuItemID) {
        return mListView != null && mAdapter.getPosition(menuItemID) >= 0
                && mAdapter.getPosition(menuItemID) == mListView.getLastVisiblePosition();
    }

    public void scrollItemToTop(String menuItemID) {
        focusOn(menuItemID, true);
    }

    public boolean isItemDisplayed(String menuItemID) {
        return mAdapter.getPosition(menuItemID) >= 0;
    }

    /**
     * Scrolls the list to the item: to the top of the list when topBloc is set, else just into view.
     */
    public boolean focusOn(String menuItemID, boolean topBloc) {
        final int position = mAdapter.getPosition(menuItemID);
        if (position < 0 || mListView == null) {
            return false;
        }
        if (topBloc) {
            mListView.setSelection(position);
        } else {
            mListView.smoothScrollToPosition(position);
        }
        return true;
    }

    public void resetPosition() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    public void updateMenuItems() {
        mAdapter.updateVisibleItems();
    }

    /**
     * The menu pages changed: the items are asked again which of them show.
     */
    public void updateWithPages(@Nullable Map<String, Page> pages) {
        updateMenuItems();
    }

    /** Called before the drawer opens: the list starts at its top. */
    public void notifyBeforeOpened() {
        resetPosition();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        handleConfigurationChanged(newConfig);
    }

    public void handleConfigurationChanged(Configuration newConfig) {
    }

    public void destroy() {
        if (mListView != null) {
            mMenuView.removeView(mListView);
            mListView = null;
        }
    }
}
