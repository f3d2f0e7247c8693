/*
 * Drives a two-level popup menu anchored to a menu button, with a dimmed overlay behind it.
 * showFirstLevelMenu inflates a fresh MenuView and fills it from the subclass's adapter, click
 * listener and image, then shows a reused PopupDialogFragment and fades the overlay to its dimmed
 * alpha. hideMenu and the dialog's close listener fade the overlay back. showWishListMenu switches
 * to the second level and holds the dialog at the first-level height while wish lists load
 * asynchronously. It then fills a WishListSelectorAdapter and sizes the dialog by the list count.
 * destroy drops the activity, button and view; hideMenu, showMenuDialog and the load callback
 * check for null before using them.
 */
package com.amazon.windowshop.fling.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetListListsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.util.ViewUtil;
import com.amazon.windowshop.fling.widget.PopupDialogFragment;
import com.amazon.windowshop.fling.wishlist.WishListSelectorAdapter;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;
import com.amazon.windowshop.fling.wishlist.WishListUtils;
import com.amazon.windowshop.fling.wishlist.callback.WishlistSelectionCallback;

import java.util.List;

public abstract class MenuManagerBase {

    /**
     * Hosting activity. Used to show dialog fragments for menu item selection.
     */
    private FragmentActivity mActivity;

    /**
     * The button the menu popup is anchored to
     */
    private View mMenuButton;

    /**
     * The overlay that is dimmed while the Fling menu is shown
     */
    private final View mMenuOverlay;

    /**
     * Overlay alpha while the menu is closed, read as a float from a dimen resource.
     */
    private final float mMenuOverlayInitialAlpha;

    private final float mMenuOverlayDimmedAlpha;

    /**
     * Animation lengths are read from integer resources and passed to ViewUtil.
     */
    private final int mMenuOverlayDimmingAnimationDuration;

    private final int mMenuOverlayRestoreAnimationDuration;

    /**
     * Number of rows above which the wish-list menu stops wrapping its content and scrolls
     * instead.
     */
    private final int mMaxNoOfMenuItemsShown;

    /**
     * Fixed scrolling height equal to the row height times the row limit. For example, a 48px row
     * with a limit of 5 gives 240px.
     */
    private final int mMaxMenuHeight;

    /**
     * The measured first-level height, kept so the dialog can hold that height while the wish
     * lists load.
     */
    private int mFirstLevelMenuHeight;

    /**
     * Format string whose placeholder is filled with the current wish list's name.
     */
    private final String mCurrentlyViewingSubtext;

    /**
     * Re-inflated on every showFirstLevelMenu, so state from an earlier opening does not carry
     * over.
     */
    private MenuView mMenuView;

    private AdapterView.OnItemClickListener mWishListSelectedListener;

    private final WishListServiceWrapper mWishListServiceWrapper;

    /**
     * True from the start of a wish-list load until completed, error or cancelled runs. While it
     * is true, size changes keep the first-level height.
     */
    private boolean mIsProgressSpinnerVisible;

    /**
     * Created lazily once, then reused for every opening.
     */
    private PopupDialogFragment mMenuDialog;

    /**
     * Null until the first wish-list load completes.
     */
    private WishListSelectorAdapter mWishListSelectorAdapter;

    private static final String TAG = MenuManagerBase.class.getSimpleName();

    public MenuManagerBase(FragmentActivity activity, FlingFragment.ViewHolder viewHolder) {
        mActivity = activity;
        mMenuButton = viewHolder.singleMenuButton;
        mMenuOverlay = viewHolder.menuOverlay;
        TypedValue typedValue = new TypedValue();
        // The true argument resolves resource references before the float is read.
        mActivity.getResources().getValue(R.dimen.fling_menu_overlay_initial_alpha, typedValue, true);
        mMenuOverlayInitialAlpha = typedValue.getFloat();
        typedValue = new TypedValue();
        mActivity.getResources().getValue(R.dimen.fling_menu_overlay_dimmed_alpha, typedValue, true);
        mMenuOverlayDimmedAlpha = typedValue.getFloat();
        mMenuOverlayDimmingAnimationDuration = mActivity.getResources().getInteger(R.integer.fling_menu_overlay_dimming_animation_duration);
        mMenuOverlayRestoreAnimationDuration = mActivity.getResources().getInteger(R.integer.fling_menu_overlay_restoring_animation_duration);
        mMaxNoOfMenuItemsShown = mActivity.getResources().getInteger(R.integer.fling_menu_max_items_shown);
        mMaxMenuHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.fling_menu_item_height) * mMaxNoOfMenuItemsShown;
        mCurrentlyViewingSubtext = mActivity.getString(R.string.fling_menu_currently_viewing);
        mWishListServiceWrapper = WishListServiceWrapper.getInstance();
    }

    /**
     * Releases the view-related references. Later callbacks see the nulls and do nothing.
     */
    public void destroy() {
        this.mActivity = null;
        this.mMenuButton = null;
        this.mMenuView = null;
    }

    protected abstract ArrayAdapter<FlingMenuItem> getFirstLevelMenuAdapter();

    protected abstract AdapterView.OnItemClickListener getFirstLevelMenuItemClickListener();

    protected abstract String getWishListMenuTitle();

    protected abstract void onWishListSelected(ListList selectedWishList);

    /**
     * Optional to override.
     *
     * @return an image to show in first level menu.
     */
    protected Drawable getFirstLevelMenuImage() {
        return null;
    }

    /**
     * The view must be built before showMenuDialog, because the dialog displays mMenuView.
     */
    protected final void showFirstLevelMenu() {
        initializeFirstLevelMenu();
        showMenuDialog();
    }

    /**
     * Requires the first-level menu to be showing, since it reads mMenuView and resizes
     * mMenuDialog.
     */
    protected final void showWishListMenu() {
        //Set the 1st level menu height before inflating the second level menu
        this.mFirstLevelMenuHeight = mMenuView.getHeight();

        // Pins the dialog to the current height so it does not collapse while the first level is
        // hidden and the lists are still loading.
        updateMenuHeight(mMenuView.getHeight());

        mMenuView.hideFirstLevelMenu();
        initializeWishListMenuContent();
    }

    protected final Context getContext() {
        return mActivity;
    }

    protected final String getCurrentlyViewingSubtext() {
        return String.format(mCurrentlyViewingSubtext, WishListUtils.getCurrentWishListName());
    }

    protected void hideMenu() {
        // The outer check decides whether to post at all. The runnable checks again because it may
        // run later, and isVisible stops a second dismiss and a second overlay fade.
        if (mMenuDialog != null && mActivity != null) {
            // run on UI thread
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMenuDialog != null && mMenuDialog.isVisible()) {
                        mMenuDialog.dismiss();
                        resetMenuOverlay();
                    }
                }
            });
        }
    }

    private void initializeFirstLevelMenu() {

        mMenuView = (MenuView) LayoutInflater.from(mActivity).inflate(R.layout.fling_menu, null);

        mMenuView.initializeFirstLevelMenuListView(getFirstLevelMenuAdapter(), getFirstLevelMenuItemClickListener());

        mMenuView.showFirstLevelMenuImage(getFirstLevelMenuImage());

        initializeCancelButton();
    }

    private void initializeCancelButton() {
        mMenuView.initializeFlingMenuCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                FlingMetricsLogger.getInstance().logMenuCancelledViaButtonTap();
            }
        });

        mMenuView.showFlingMenuCancel();
    }

    private void initializeWishListMenuContent() {
        // Set before the request starts, so a size change during loading keeps the first-level
        // height.
        mIsProgressSpinnerVisible = true;
        initializeWishListSelectedListener();
        populateWishListSelectorAdapter();
    }

    private void initializeWishListSelectedListener() {
        mWishListSelectedListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                hideMenu();

                // The last row of the selector adapter is treated as a create-new-list entry. It
                // opens the new-list UI and reports the created list on selection; cancelling does
                // nothing.
                if (position == mWishListSelectorAdapter.getCount() - 1) {
                    WishListUtils.showNewWishListUI(mActivity, mWishListServiceWrapper,
                            new WishlistSelectionCallback() {

                                @Override
                                public void onSelection(ListList selectedList) {
                                    onWishListSelected(selectedList);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    // Every other row is cast to ListList and reported directly.
                    ListList selectedList = (ListList) mWishListSelectorAdapter
                            .getItem(position);
                    onWishListSelected(selectedList);
                }
            }
        };
    }

    private void populateWishListSelectorAdapter() {
        mWishListServiceWrapper.getWishLists(new GetListListsResponseListener() {

            @Override
            public void completed(List<ListList> wishLists, ServiceCall sc) {
                // Cleared before the null check, so the flag resets even when the manager was
                // destroyed mid-load.
                mIsProgressSpinnerVisible = false;
                if (mActivity == null || mMenuView == null) {
                    return;
                }
                // The current list is removed, so the submenu and its height count only the other
                // lists. For example, with a limit of 5, seven remaining lists give the scrolling
                // height and three give wrap-content.
                WishListUtils.removeCurrentlySelectedList(wishLists);

                updateMenuHeight(calculateMenuHeight(wishLists.size()));

                mWishListSelectorAdapter = new WishListSelectorAdapter(mActivity, 0, 0, wishLists);
                mMenuView.initializeSecondLevelMenuListView(getWishListMenuTitle(),
                        mWishListSelectorAdapter, mWishListSelectedListener);
                mMenuView.showSecondLevelMenu();
            }

            @Override
            public void error(Exception ex, ServiceCall sc) {
                Log.e(TAG,
                        "getWishLists service call encountered an exception : \n "
                        + ex);
                mIsProgressSpinnerVisible = false;
                // An error closes the whole menu, while a cancelled call leaves it open.
                hideMenu();
            }

            @Override
            public void cancelled(ServiceCall sc) {
                mIsProgressSpinnerVisible = false;
                Log.e(TAG, "getWishLists service call cancelled");
            }
        });

    }

    private void showMenuDialog() {
        if (mActivity != null) {
            initializeMenuDialog();

            int xOffset = 0;
            int yOffset = 0;
            // Starts full-width and wrap-content; updateMenuHeight later replaces the height.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            mMenuDialog.show(mActivity.getSupportFragmentManager(), mMenuButton, mMenuView, PopupDialogFragment.Position.ABOVE_RIGHT,
                    xOffset, yOffset, width, height);

            setMenuOverlay();
        }
    }

    private void initializeMenuDialog() {
        // Listeners are attached only when the single dialog is first created.
        if (mMenuDialog == null) {
            mMenuDialog = new PopupDialogFragment();
            mMenuDialog.setOnCloseListener(new PopupDialogFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    // Closing by tapping outside the dialog fades the overlay back without going
                    // through hideMenu.
                    resetMenuOverlay();
                    FlingMetricsLogger.getInstance().logMenuCancelledViaOverlayTap();
                }
            });

            mMenuDialog.setOnSizeChangedListener(new PopupDialogFragment.OnSizeChangedListener() {
                @Override
                public void onSizeChanged() {
                    // resize the menu dialog
                    if (mWishListSelectorAdapter != null && mMenuView.isSecondLevelMenuShown()) {
                        updateMenuHeight(calculateMenuHeight(mWishListSelectorAdapter.getCount()));
                    } else if (mIsProgressSpinnerVisible) {
                        updateMenuHeight(mFirstLevelMenuHeight);
                    }
                }
            });
        }
    }

    /* Helper functions */

    private int calculateMenuHeight(int noOfMenuItems) {
        // Returns WRAP_CONTENT when the count is at or below the limit, e.g. 5 items with a limit
        // of 5.
        int menuHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (noOfMenuItems > mMaxNoOfMenuItemsShown) {
            // Scroll list
            menuHeight = mMaxMenuHeight;
        }
        return menuHeight;
    }

    private void updateMenuHeight(int height) {
        // Does nothing when the dialog or its window is not present, such as before it is shown or
        // after it is dismissed. mMenuDialog itself must already exist.
        if (mMenuDialog.getDialog() != null && mMenuDialog.getDialog().getWindow() != null) {
            mMenuDialog.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    private void setMenuOverlay() {
        // Fades the overlay from its resting alpha to its dimmed alpha over the dimming duration.
        ViewUtil.changeViewAlphaAnimated(mMenuOverlay, mMenuOverlayInitialAlpha, mMenuOverlayDimmedAlpha, mMenuOverlayDimmingAnimationDuration);
    }

    private void resetMenuOverlay() {
        // Runs the reverse of the dim, using the restore duration.
        ViewUtil.changeViewAlphaAnimated(mMenuOverlay, mMenuOverlayDimmedAlpha, mMenuOverlayInitialAlpha, mMenuOverlayRestoreAnimationDuration);
    }

}
