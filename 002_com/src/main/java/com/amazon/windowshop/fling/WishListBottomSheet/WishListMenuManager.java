/*
 * Runs a bottom-sheet menu for adding to one of the user's lists. showMenu inflates a MenuView
 * with a spinner, starts a fetch of the user's lists from the configured endpoint URL, shows the
 * dialog above an anchor button and dims an overlay view. The fetch callback builds the rows
 * (title rows, list rows, "create a list" rows), then installs the adapter and click listener
 * after a short delay. A click either opens the new-list UI, creates a real list from a virtual
 * one, or adds to an existing list, and then calls hideMenu. hideMenu dismisses on the UI thread,
 * animates the overlay back and sends metrics.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.menu.MenuView;
import com.amazon.windowshop.fling.wishlist.WishListFetcherResponse;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;
import com.amazon.windowshop.fling.wishlist.callback.WishlistSelectionCallback;
import com.amazon.windowshop.support.ui.dialog.AlertDialogFragment;

import java.util.ArrayList;

public class WishListMenuManager
{
    private static final String TAG = WishListMenuManager.class.getSimpleName();
    /**
     * These static fields are overwritten by every constructor call, so all instances use the
     * resources loaded by the latest one.
     */
    private static String       endPointURL = null;
    private static Drawable     plusIcon = null;
    private static String       createAList = null;
    /**
     * Replaced with a new fragment by initializeMenuDialog, which runs at construction and again
     * after a "create a list" close.
     */
    private BottomSheetDialogFragment<View> mDialogFragment = null;

    private View mMenuOverlay = null;
    private FragmentActivity mActivity = null;
    private float mMenuOverlayInitialAlpha = 0;
    private float mMenuOverlayDimmedAlpha = 0;
    private int mMenuOverlayDimmingAnimationDuration = 0;

    private MenuView mMenuView = null;
    private WishListFetcherResponse mFetcherResponse = null;
    private WishListBottomSheetMenuAdapter mMenuAdapter = null;
    private WishListServiceWrapper mWishListServiceWrapper = null;
    /**
     * Row limit for portrait; together with the row height it gives mMaxMenuHeight, e.g. a 48px
     * row and a limit of 5 give 240px.
     */
    private final int mMaxNoOfMenuItemsShown;
    private final int mMaxMenuHeight;

    /**
     * @param activity activity that the fling message is being shown in
     */
    public WishListMenuManager(FragmentActivity activity)
    {
        mWishListServiceWrapper = WishListServiceWrapper.getInstance();
        mActivity = activity;
        mMenuOverlay = activity.findViewById(R.id.wish_list_bottom_sheet_menu_overlay);

        Resources resource = mActivity.getResources();
        TypedValue initialOverlayAlpha = new TypedValue();
        // resolveRefs set to true makes a dimen that points at another resource resolve to its
        // final float value before getFloat reads it.
        resource.getValue(R.dimen.fling_menu_overlay_initial_alpha, initialOverlayAlpha, true /*resolveRefs*/);
        mMenuOverlayInitialAlpha = initialOverlayAlpha.getFloat();

        TypedValue dimmedOverlayAlpha = new TypedValue();
        resource.getValue(R.dimen.fling_menu_overlay_dimmed_alpha, dimmedOverlayAlpha, true /*resolveRefs*/);
        mMenuOverlayDimmedAlpha = dimmedOverlayAlpha.getFloat();

        mMenuOverlayDimmingAnimationDuration =
                resource.getInteger(R.integer.fling_menu_overlay_dimming_animation_duration);

        mMaxNoOfMenuItemsShown = mActivity.getResources().getInteger(R.integer.wish_list_bottom_sheet_list_max_items);
        mMaxMenuHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.wish_list_bottom_sheet_menu_item_height) *
                mMaxNoOfMenuItemsShown;

        // The plus icon and "create a list" text are loaded once here and reused for every "create
        // a list" row that onSuccess builds.
        plusIcon = resource.getDrawable(R.drawable.wish_list_bottom_sheet_plus_sign);
        createAList = resource.getString(R.string.wlbs_create_a_list);
        endPointURL = resource.getString(R.string.fling_wish_list_bottom_sheet_url);

        // A fragment exists from the start, so hideMenu's null check passes even before showMenu
        // has run.
        initializeMenuDialog();

        // Created last and reused for every fetch, so each showMenu delivers its result through
        // the same callback, which reads the current mMenuView.
        mFetcherResponse = createWishListFetcherResponse();
    }

    private AdapterView.OnItemClickListener createMenuItemOnClickListener()
    {
        AdapterView.OnItemClickListener flingMenuItemCliclListner = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Rows are created with an index equal to their place in the adapter list, so the
                // clicked position selects the matching item.
                WishListBottomSheetMenuItem menuItem = mMenuAdapter.getItem(position);
                if (menuItem == null)
                {
                    Log.e(TAG, "menu item is null");
                    return;
                }
                // Title rows are not actionable, so clicks on them are ignored.
                if (!menuItem.isTitle())
                {
                    WishList wishListWithId = menuItem.getWishList();
                    // Only "create a list" rows are built with a null list, so this branch handles
                    // them.
                    if (wishListWithId == null)
                    {
                        final MenuOption mMenuOption;
                        mMenuOption = MenuOption.CREATE_A_LIST_DIALOG;

                        BottomSheetMetricsLogger.getInstance().logWishListBottomSheetCreateAListSelected(); // Create A List

                        hideMenu();
                        // Swaps the fragment's default close listener for one that also opens the
                        // new-list UI, then builds a fresh fragment so the next showMenu starts
                        // with the default listener again.
                        mDialogFragment.setOnCloseListener(new BottomSheetDialogFragment.OnCloseListener() {
                            public void onClose() {
                                mMenuOverlay.setAlpha(mMenuOverlayInitialAlpha);
                                if (mMenuOption == MenuOption.CREATE_A_LIST_DIALOG) {
                                    handleCreateANewWishList();
                                }
                                initializeMenuDialog();
                            }
                        });
                    }
                    else if (wishListWithId.isVirtual())
                    {
                        // A virtual list has no server ID yet, so handleVirtualWishList creates
                        // the list first and adds to it once creation completes.
                        handleVirtualWishList(wishListWithId);
                        logListSelected(wishListWithId);
                        hideMenu();
                    }
                    else
                    {
                        // An existing list is added to at once, using its ID and its own type
                        // string.
                        BottomSheetWebViewEventHandler.addToListFromNativeBottomSheet(
                                wishListWithId.getID(),
                                menuItem.getWishList().getType(),
                                mActivity);
                        logListSelected(wishListWithId);
                        hideMenu();
                    }
                }
            }
        };
        return flingMenuItemCliclListner;
    }

    /**
     * Picks one selection metric: the first check that matches wins, in the order virtual shopping
     * list, virtual wish list, gift list, then any other list.
     */
    private void logListSelected(WishList list)
    {
        if(list.isVirtualShoppingList())
            BottomSheetMetricsLogger.getInstance().logWishListBottomSheetVirtualShoppingListSelected(); // Virtual Shopping List
        else if(list.isVirtualWishList())
            BottomSheetMetricsLogger.getInstance().logWishListBottomSheetVirtualWishListSelected(); // Virtual Wish List
        else if(list.isFriendsList())
            BottomSheetMetricsLogger.getInstance().logWishListBottomSheetGiftListSelected(); // Gift List
        else
            BottomSheetMetricsLogger.getInstance().logWishListBottomSheetOtherListSelected(); // All other lists
    }

    private void handleCreateANewWishList() {
        // On selection the chosen list's ID is passed on with the fixed type "wishlist";
        // cancelling does nothing and leaves the menu closed.
        BottomSheetWishListUtils.showNewWishListUI(mActivity, mWishListServiceWrapper, new  WishlistSelectionCallback() {
            @Override
            public void onSelection(ListList listSelected) {
                BottomSheetWebViewEventHandler.addToListFromNativeBottomSheet(listSelected.getListId(), "wishlist", mActivity);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void handleVirtualWishList(WishList virtualWishList)
    {
        // Only a virtual shopping list is created private; all lists are created searchable.
        boolean isPrivate = virtualWishList.isVirtualShoppingList();
        boolean isSearchable = true;
        int subType = -1;
        mWishListServiceWrapper.createWishList(virtualWishList.getName(), isPrivate, isSearchable, subType, new CreateListResponseListener()
        {
            @Override
            public void error(Exception e, ServiceCall serviceCall)
            {
                // On failure the error dialog is shown, and its OK button calls hideMenu; a
                // cancelled call is ignored.
                showErrorDialog();
            }

            @Override
            public void cancelled(ServiceCall serviceCall)
            {
            }

            @Override
            public void completed(CreateListResponse createListResponse, ServiceCall serviceCall)
            {
                BottomSheetWebViewEventHandler.addToListFromNativeBottomSheet(createListResponse.getList().getListId(), "wishlist", mActivity);
            }
        });
    }

    public void showMenu(){
        // Each call inflates a new MenuView, which replaces the one that the fetch callback and
        // the configuration listener size and fill.
        mMenuView = (MenuView) LayoutInflater.from(mActivity).inflate(R.layout.fling_menu, null);
        mMenuView.getProgressBar().setVisibility(View.VISIBLE);
        showCancel();

        // A new fetcher is made on every call, all sharing mFetcherResponse, and the dialog is
        // shown while the fetch is still running.
        new WishListBottomSheetDataFetcher(mFetcherResponse, mActivity).execute(endPointURL);
        showMenuDialog();
        BottomSheetMetricsLogger.getInstance().logWishListBottomSheetTriggered(); // Bottom sheet triggered
    }

    private void showMenuDialog()
    {
        // Does nothing without an activity; otherwise it makes sure a fragment exists before
        // showing it.
        if (mActivity != null)
        {
            if(mDialogFragment == null)
            {
                initializeMenuDialog();
            }

            int xOffset = 0;
            int yOffset = 0;
            // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so
            // the sheet is full width and wraps its content in height.
            int width = -1;
            int height = -2;
            Button anchor = (Button) mActivity.findViewById(R.id.wish_list_bottom_sheet_anchor);
            mDialogFragment.show(mActivity.getSupportFragmentManager(), anchor, mMenuView,
                    BottomSheetDialogFragment.Position.ABOVE_RIGHT, xOffset, yOffset, width, height);

            // The overlay is dimmed only after the dialog is shown; the close listeners and
            // resetMenuOverlay undo it.
            setMenuOverlay();
        }
    }

    private void initializeMenuDialog()
    {
        mDialogFragment = new BottomSheetDialogFragment<>();

        mDialogFragment.setOnCloseListener(new BottomSheetDialogFragment.OnCloseListener()
        {
            @Override
            public void onClose()
            {
                // Sets the alpha directly, since resetMenuOverlay only animates and never changes
                // the view's alpha property.
                mMenuOverlay.setAlpha(mMenuOverlayInitialAlpha);
            }
        });

        mDialogFragment.setOnConfigurationChangedListener(new BottomSheetDialogFragment.OnConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // In landscape, or before any rows have loaded, the menu wraps its content; only
                // portrait with an adapter may be capped by calculateMenuHeight.
                int menuViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mMenuAdapter != null ) {
                    menuViewHeight = calculateMenuHeight(mMenuAdapter.getCount());
                }
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuViewHeight);
                // Relies on showMenu having inflated mMenuView before any configuration change
                // reaches the fragment.
                mMenuView.setLayoutParams(params);
            }
        });
    }

    /**
     * Hide the menu.
     * Dismisses the menu dialog if it is visible and restores the overlay.
     */
    public void hideMenu()
    {
        // Without a fragment or an activity there is nothing to dismiss and no thread to post to.
        if(mDialogFragment == null || mActivity == null)
        {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The fragment is checked again inside the Runnable, and it is dismissed only when
                // visible; the overlay reset and dismissal metrics run either way, so each
                // hideMenu call sends a metric.
                if(mDialogFragment != null &&
                        mDialogFragment.isVisible()) {
                    mDialogFragment.dismiss();
                }
                resetMenuOverlay();
                BottomSheetMetricsLogger.getInstance().logWishListBottomSheetDismissed(); // Bottom sheet dismissed
                BottomSheetMetricsLogger.getInstance().sendMetric();
            }
        });
    }

    private void setMenuOverlay()
    {
        // fillAfter keeps the dimmed frame after the animation ends, and the setAlpha that follows
        // makes the dimmed value the view's real alpha as well.
        AlphaAnimation dimmingEffect = new AlphaAnimation(mMenuOverlayInitialAlpha, mMenuOverlayDimmedAlpha);
        dimmingEffect.setDuration(mMenuOverlayDimmingAnimationDuration);
        dimmingEffect.setFillAfter(true);

        mMenuOverlay.startAnimation(dimmingEffect);
        mMenuOverlay.setAlpha(mMenuOverlayDimmedAlpha);
    }

    private void resetMenuOverlay()
    {

        // Animates from dimmed back to the initial alpha but leaves the alpha property at the
        // dimmed value until a close listener sets it.
        AlphaAnimation dimmingEffect = new AlphaAnimation(mMenuOverlayDimmedAlpha, mMenuOverlayInitialAlpha);
        dimmingEffect.setDuration(mMenuOverlayDimmingAnimationDuration);
        dimmingEffect.setFillAfter(true);

        mMenuOverlay.startAnimation(dimmingEffect);
    }

    private void showCancel()
    {
        // The cancel control closes the menu through hideMenu, which gives it the same dismissal
        // path as a row click.
        mMenuView.initializeFlingMenuCancel(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideMenu();
            }
        });

        mMenuView.showFlingMenuCancel();
    }

    private boolean isOnboardingExperience(ArrayList<WishList> wishLists)
    {
        // Onboarding is detected only by the first list carrying an icon; a null or empty list, or
        // a null first entry, gives false.
        boolean ret = false;

        if(wishLists != null && wishLists.size() != 0)
        {
            WishList firstWishList = wishLists.get(0);
            if(firstWishList != null)
            {
                if(firstWishList.getIcon() != null)
                {
                    ret = true;
                }
            }
        }

        return ret;
    }

    private void showErrorDialog()
    {
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        // The OK button dismisses the alert and also hides the menu, so an error closes the whole
        // sheet.
        builder.setMessage(mActivity.getResources().getString(R.string.wlbs_error_message));
        builder.setPositiveButton(mActivity.getResources().getString(R.string.alert_dialog_ok_button),
                new  DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideMenu();
                    }
                });
        builder.setThemeIsPhone(true);
        builder.build().show(mActivity);
    }

    private WishListFetcherResponse createWishListFetcherResponse()
    {
        // Resources are captured once, so the row text follows the configuration that was current
        // when the manager was built.
        final Resources resources = mActivity.getResources();

        return new WishListFetcherResponse()
        {
            @Override
            public void onSuccess(ArrayList<WishList> wishLists)
            {
                // The spinner is hidden first, so it disappears even when the list is empty.
                mMenuView.getProgressBar().setVisibility(View.GONE);

                boolean isOnboarding = isOnboardingExperience(wishLists);

                final ArrayList<WishListBottomSheetMenuItem> menuItems = new ArrayList<>();
                // Serves as both the row index stored in each item and the insertion position, so
                // each add appends and indices match adapter positions.
                int currentMenuItem = 0;

                String toYourListsString;
                // The heading text differs between onboarding and the normal menu.
                if ( isOnboarding ) {
                    toYourListsString = resources.getString(R.string.wlbs_choose_list);
                } else {
                    toYourListsString = resources.getString(R.string.wlbs_add_to_your_list);
                }
                WishListBottomSheetMenuItem addToYourLists =
                        new WishListBottomSheetMenuItem(toYourListsString, null, null, null, currentMenuItem, true, null);
                menuItems.add(currentMenuItem, addToYourLists);
                currentMenuItem++;

                boolean friendsListAdded = false;

                for (int i = 0; i < wishLists.size(); ++i)
                {
                    WishList currentWishList = wishLists.get(i);
                    // Only the first gift list starts the gift section. Example: for lists [A, B,
                    // G1, G2] the rows are title, A, B, Create, gift title, G1, G2.
                    if (currentWishList.isFriendsList() && !friendsListAdded)
                    {
                        // At the first gift list: onboarding stops here, otherwise
                        // add a "create a list" item and a title for the gift lists
                        if ( isOnboarding ) {
                            // In onboarding the loop stops at the first gift list, so neither it
                            // nor any list after it gets a row.
                            break;
                        } else {
                            WishListBottomSheetMenuItem createAListMenuItem =
                                    new WishListBottomSheetMenuItem(createAList, null, null, plusIcon, currentMenuItem, false, null);
                            menuItems.add(currentMenuItem, createAListMenuItem);
                            currentMenuItem++;
                            String addYourFriendListText = resources.getString(R.string.wlbs_add_to_your_friends_list);
                            WishListBottomSheetMenuItem menuItem =
                                    new WishListBottomSheetMenuItem(addYourFriendListText, null, null, null, currentMenuItem, true, null);
                            menuItems.add(currentMenuItem, menuItem);
                            currentMenuItem++;
                            friendsListAdded = true;
                        }
                    }

                    String listDescription = null;
                    // Only the first two lists get a description, and only in onboarding.
                    if (isOnboarding) {
                        if ( i == 0 ) {
                            listDescription = resources.getString(R.string.wlbs_add_items_you_want_to_shop_for);
                        } else if ( i == 1 ) {
                            listDescription = resources.getString(R.string.wlbs_let_people_know_what_gifts_you_like);
                        }
                    }
                    WishListBottomSheetMenuItem menuItem =
                            new WishListBottomSheetMenuItem(
                                    currentWishList.getName(),
                                    currentWishList.getPrivacyString(),
                                    listDescription,
                                    currentWishList.getIcon(),
                                    currentMenuItem,
                                    false,
                                    currentWishList);
                    menuItems.add(currentMenuItem, menuItem);
                    currentMenuItem++;
                }

                int numWishLists = wishLists.size();
                // Checks the last fetched list, not the last row added. Example: for [A, B] a
                // Create row is appended here, while for [A, B, G1] none is added, because the
                // gift branch already placed one before the gift title.
                if (numWishLists == 0 || !wishLists.get(numWishLists - 1).isFriendsList())
                {
                    WishListBottomSheetMenuItem createAListMenuItem =
                            new WishListBottomSheetMenuItem(createAList, null, null, plusIcon, currentMenuItem, false, null);
                    menuItems.add(currentMenuItem, createAListMenuItem);
                    currentMenuItem++;
                }
                // Stored in a field so the configuration listener can size the menu from its count
                // later.
                mMenuAdapter = new WishListBottomSheetMenuAdapter(mActivity, menuItems);
                final AdapterView.OnItemClickListener onItemClickListener = createMenuItemOnClickListener();

                // The list view and its height are installed 250 ms after the data arrives, not at
                // once.
                mMenuView.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        mMenuView.initializeFirstLevelMenuListView(mMenuAdapter, onItemClickListener);
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        calculateMenuHeight(menuItems.size()));
                        mMenuView.setLayoutParams(params);
                    }
                }, 250 /*Milliseconds*/ );
            }

            @Override
            public void onFailure() {
                // On failure the spinner is hidden and the error dialog offers only OK, which
                // closes the menu.
                mMenuView.getProgressBar().setVisibility(View.GONE);
                showErrorDialog();
            }
        };
    }

    private int calculateMenuHeight( int noOfMenuItems ) {
        // In portrait, cap the height when there are more items than can be shown
        int orientation = mActivity.getResources().getConfiguration().orientation;
        // The cap applies only in portrait when rows exceed the limit. Example: a limit of 5 with
        // 7 rows in portrait returns mMaxMenuHeight, while 7 rows in landscape, or 4 rows in
        // portrait, wrap their content.
        boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
        if ( portrait && noOfMenuItems > mMaxNoOfMenuItemsShown ) {
            return mMaxMenuHeight;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The click handler sets a value from this enum and the replacement close listener compares it
     * before opening the new-list UI.
     */
    private enum MenuOption {
        CREATE_VIRTUAL_LIST,
        CREATE_A_LIST_DIALOG,
        ADD_TO_EXISTING_LIST
    }
}
