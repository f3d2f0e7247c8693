package com.amazon.windowshop.fling.menu;

import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.tray.TrayListView;
import com.amazon.windowshop.fling.tray.item.TrayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager that manages the fling menu options (move and remove) that are available
 * for tray items.
 */
public class TrayItemMenuManager extends MenuManagerBase {
    private final String mRemoveItemText;
    private TrayItemMenuSelectionListener mTrayItemMenuSelectionListener;
    /**
     * The item last long-pressed; the menu image, remove and move actions all act on it.
     */
    private TrayItem mTrayItem;
    private final String mMoveItemText;
    private final String mWishListMenuTitle;

    public TrayItemMenuManager(FragmentActivity activity, FlingFragment.ViewHolder viewHolder) {
        super(activity, viewHolder);
        TrayListView trayListView = viewHolder.trayListView;
        trayListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stored before the menu opens because the image and selection handlers read
                // mTrayItem rather than the click position.
                mTrayItem = (TrayItem) adapterView.getItemAtPosition(position);
                showFirstLevelMenu();
                FlingMetricsLogger.getInstance().logLongPressMenuInvoked();
                // Returning true consumes the long press, so the list does not also deliver a
                // normal click for it.
                return true;
            }
        });

        mMoveItemText = activity.getString(R.string.fling_tray_item_menu_move);
        mRemoveItemText = activity.getString(R.string.fling_tray_item_menu_delete);
        mWishListMenuTitle = activity.getString(R.string.fling_tray_item_menu_move);
    }

    // Listener for user's interactions with the long press menu
    public void setTrayItemMenuSelectionListener (TrayItemMenuSelectionListener listener){
        // Must be set before the user can pick remove or move; the selection handlers call it
        // without a null check.
        mTrayItemMenuSelectionListener = listener;
    }

    /**
     * First level menu to show to the user, when the tray item selection is complete
     * It shows the move/add option and the remove option.
     */
    @Override
    protected ArrayAdapter<FlingMenuItem> getFirstLevelMenuAdapter() {
        List<FlingMenuItem> menuItems = new ArrayList<FlingMenuItem>();
        menuItems.add(new FlingMenuItem(mMoveItemText, getCurrentlyViewingSubtext(), new FlingMenuItem.ItemSelectionHandler() {
            @Override
            public void handleSelection() {
                // See superclass's showWishListMenu
                showWishListMenu();
            }
        }));
        menuItems.add(new FlingMenuItem(mRemoveItemText, null, new FlingMenuItem.ItemSelectionHandler() {
            @Override
            public void handleSelection() {
                // The menu is hidden before the listener runs, so the listener sees the menu
                // already closed.
                hideMenu();
                mTrayItemMenuSelectionListener.onRemoveItem(mTrayItem);
            }
        }));
        FlingFirstLevelMenuAdapter adapter = new FlingFirstLevelMenuAdapter(getContext(), menuItems, true);
        return adapter;
    }

    /**
     * Install the menu item listener in first level menu so that when user selects each menu item,
     * it would handle it accordingly.
     */
    @Override
    protected AdapterView.OnItemClickListener getFirstLevelMenuItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long l) {
                // A null item, or an item without a handler, is ignored.
                FlingMenuItem item = (FlingMenuItem) adapterView.getItemAtPosition(position);
                if (item != null) {
                    FlingMenuItem.ItemSelectionHandler handler = item.getItemSelectionHandler();
                    if (handler != null) {
                        handler.handleSelection();
                    }
                }
            }
        };
    }

    @Override
    protected Drawable getFirstLevelMenuImage() {
        // Depends on mTrayItem having been set by the long press that opened the menu.
        return mTrayItem.getDrawable();
    }

    @Override
    protected String getWishListMenuTitle() {
        return mWishListMenuTitle;
    }

    /**
     * When the wish list item in the second level menu is selected, we want to first hide the whole menu.
     * Then, move the tray item to the wish list that was clicked.
     *
     * @param selectedWishList wish list that was selected
     */
    @Override
    protected void onWishListSelected(ListList selectedWishList) {
        // Same order as remove: hide the menu first, then report the move for the long-pressed
        // item.
        hideMenu();
        mTrayItemMenuSelectionListener.onMoveItem(mTrayItem, selectedWishList);
    }

}
