/*
 * Builds the main Fling menu with three first-level entries: change wish list, minimize tray and
 * hide tray. Tapping the menu button makes the base class build and show the menu, then logs a
 * metric. The change entry opens the wish-list submenu. The tray entries hide the menu, forward
 * the action to the MenuSelectionListener and log it. Picking a list in the submenu hides the menu
 * and reports the switch. The listener is used without a null check, so it must be set before any
 * of these actions run.
 */
package com.amazon.windowshop.fling.menu;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.wishlist.WishListUtils;

import java.util.ArrayList;
import java.util.List;

public class MainMenuManager extends MenuManagerBase {

    private MenuSelectionListener mMenuSelectionListener;
    private final String mChangeListsTitle;
    private final String mMinimizeTrayTitle;
    private final String mHideTrayTitle;
    private final String mHideTraySubText;

    public MainMenuManager(FragmentActivity activity, FlingFragment.ViewHolder viewHolder) {
        super(activity, viewHolder);

        // This is the same button the base class anchors the popup to.
        ImageButton menuButton = viewHolder.singleMenuButton;
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstLevelMenu();
                FlingMetricsLogger.getInstance().logMainMenuInvoked();
            }
        });
        // The change-lists title also serves as the title of the wish-list submenu.
        mChangeListsTitle = activity.getString(R.string.fling_menu_change_wish_list);
        mMinimizeTrayTitle = activity.getString(R.string.fling_menu_minimize);
        mHideTrayTitle = activity.getString(R.string.fling_menu_hide);
        mHideTraySubText = activity.getString(R.string.fling_menu_hide_tray_subtext);
    }

    public void setFlingMenuSelectionListener(MenuSelectionListener listener) {
        this.mMenuSelectionListener = listener;
    }

    @Override
    protected ArrayAdapter<FlingMenuItem> getFirstLevelMenuAdapter() {
        List<FlingMenuItem> menuItems = new ArrayList<FlingMenuItem>();

        WishListUtils.getCurrentWishList();
        // The subtext is rebuilt each time the menu opens, so it shows the name of the current
        // list at that moment.
        menuItems.add(new FlingMenuItem(mChangeListsTitle, getCurrentlyViewingSubtext(),
                new FlingMenuItem.ItemSelectionHandler() {
                    @Override
                    public void handleSelection() {
                        showWishListMenu();
                    }
                }));

        // With a null subtext, this row shows only its title.
        menuItems.add(new FlingMenuItem(mMinimizeTrayTitle, null,
                new FlingMenuItem.ItemSelectionHandler() {
                    @Override
                    public void handleSelection() {
                        // The menu is dismissed before the listener is told, so the tray change
                        // happens with the menu closing.
                        hideMenu();
                        mMenuSelectionListener.onMinimizeTray();
                        FlingMetricsLogger.getInstance().logCollapseTray();
                    }
                }));

        menuItems.add(new FlingMenuItem(mHideTrayTitle, mHideTraySubText,
                new FlingMenuItem.ItemSelectionHandler() {
                    @Override
                    public void handleSelection() {
                        hideMenu();
                        mMenuSelectionListener.onHideTray();
                        FlingMetricsLogger.getInstance().logHideTray();
                    }
                }));
        // No picture is shown, because this class keeps the base getFirstLevelMenuImage, which
        // returns null.
        ArrayAdapter<FlingMenuItem> adapter = new FlingFirstLevelMenuAdapter(getContext(), menuItems, false);
        return adapter;
    }

    @Override
    protected AdapterView.OnItemClickListener getFirstLevelMenuItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is looked up from the adapter view and its handler is run. A
                // null item or a null handler is ignored.
                FlingMenuItem item = (FlingMenuItem) parent.getItemAtPosition(position);
                if (item != null) {
                    FlingMenuItem.ItemSelectionHandler itemSelectionHandler = item.getItemSelectionHandler();
                    if (itemSelectionHandler != null) {
                        itemSelectionHandler.handleSelection();
                    }
                }
            }
        };
    }

    @Override
    protected String getWishListMenuTitle() {
        // The wish-list submenu reuses the first-level entry's title.
        return mChangeListsTitle;
    }

    @Override
    protected void onWishListSelected(ListList selectedWishList) {
        // The menu is closed first, then the chosen list is passed to the listener.
        hideMenu();
        this.mMenuSelectionListener.onSwitchList(selectedWishList);
    }

}
