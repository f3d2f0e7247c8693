/*
 * Asks the user for a new list name and privacy setting, creates the list through the service
 * wrapper and reports the outcome to a selection callback. showNewWishListUI builds the dialog,
 * wires its buttons, the keyboard Done action and the cancel and dismiss listeners to a shared
 * static flag, and forces it to show. createNewWishList sends the request and maps its error,
 * cancel and success replies to onCancel or onSelection. The create and cancel paths set the flag
 * before the dismissal, so the dismiss listener does not report onCancel a second time.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateListResponseListener;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.util.ViewUtil;
import com.amazon.windowshop.fling.wishlist.WishListServiceWrapper;
import com.amazon.windowshop.fling.wishlist.callback.WishlistSelectionCallback;
import com.amazon.windowshop.support.ui.dialog.AlertDialogFragment;

public class BottomSheetWishListUtils {
    /**
     * One flag shared by every dialog opened here. It tells the dismiss listener whether the
     * dismissal came from a create action or a cancel. It is reset at the start of each
     * showNewWishListUI call.
     */
    private static boolean programmaticDismiss = false;

    /**
     * context must be an Activity, since it is cast to one for strings and the inflater; callback
     * may be null.
     */
    public static void showNewWishListUI(final Context context,
            final WishListServiceWrapper wishListServiceWrapper, final WishlistSelectionCallback callback) {
        // Reset so that a flag left true by an earlier dialog does not silence this dialog's
        // dismiss report.
        programmaticDismiss = false;
        AlertDialogFragment.Builder wishListCreationMenuBuilder = new AlertDialogFragment.Builder();

        Activity currentActivity = ((Activity) context);
        wishListCreationMenuBuilder.setTitle(currentActivity.getString(R.string.wp_cell_create_wishlist));

        LayoutInflater inflater = currentActivity.getLayoutInflater();
        // Inflated with no parent, because the builder's dialog takes the view.
        final ViewGroup groupCreateNew = (ViewGroup) inflater.inflate(R.layout.fling_create_new_wishlist, null);
        final EditText edittext = (EditText) groupCreateNew.findViewById(R.id.fling_create_new_wishlist_edit_text);

        wishListCreationMenuBuilder.setView(groupCreateNew);

        // Built here so the editor action listener below can dismiss it
        final AlertDialogFragment fragment = wishListCreationMenuBuilder.build();

        // The negative button dismisses without setting the flag, so the dismiss listener reports
        // onCancel.
        wishListCreationMenuBuilder.setNegativeButton(
                currentActivity.getString(R.string.fling_menu_create_new_wishlist_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                    }
                });

        wishListCreationMenuBuilder.setPositiveButton(
                currentActivity.getString(R.string.fling_menu_create_new_wishlist_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg) {
                        ViewUtil.closeSoftKeyboard(groupCreateNew);
                        RadioGroup privacyButtons = (RadioGroup) groupCreateNew
                                .findViewById(R.id.fling_create_new_wishlist_radio_privacy);

                        // The request starts before the dialog closes, and an empty name is
                        // replaced by the default name in createNewWishList.
                        BottomSheetWishListUtils.createNewWishList(context, edittext.getText().toString(),
                                privacyButtons.getCheckedRadioButtonId() == R.id.fling_create_new_wishlist_radio_private,
                                wishListServiceWrapper, callback);
                        // Set before dismiss so the dismiss listener skips onCancel, leaving the
                        // request's own reply to report the result.
                        programmaticDismiss = true;
                        dialog.dismiss();
                    }
                });

        // A cancel reports onCancel here and sets the flag, so the dismissal that follows the
        // cancel does not report it again.
        wishListCreationMenuBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface di) {
                programmaticDismiss = true;
                if (callback != null) {
                    callback.onCancel();
                }

            }
        });

        wishListCreationMenuBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Any dismissal not caused by a create action or a cancel reports onCancel.
                if (!programmaticDismiss && (callback != null)) {
                    callback.onCancel();
                }
            }
        });

        // Done on the keyboard follows the positive button's path but dismisses through the
        // fragment, because no dialog reference is available here; other actions return false and
        // get the default handling.
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    result = true;
                    ViewUtil.closeSoftKeyboard(tv);
                    RadioGroup privacyButtons = (RadioGroup) groupCreateNew
                            .findViewById(R.id.fling_create_new_wishlist_radio_privacy);
                    BottomSheetWishListUtils.createNewWishList(context,
                            edittext.getText().toString(),
                            privacyButtons.getCheckedRadioButtonId() == R.id.fling_create_new_wishlist_radio_private,
                            wishListServiceWrapper, callback);
                    programmaticDismiss = true;
                    fragment.dismiss();
                }
                return result;
            }
        });

        // The hint shows the default name, which createNewWishList uses when the field is left
        // empty.
        edittext.setHint(R.string.wish_list_default_name);

        wishListCreationMenuBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posted so that it runs after the current message, once the show has been
                // handled.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isPortrait = context.getResources().getConfiguration().orientation 
                                == Configuration.ORIENTATION_PORTRAIT;
                        // Only bring up the keyboard automatically in portrait orientation
                        if (isPortrait) {
                            // The keyboard opens only if the field actually took focus.
                            if (edittext.requestFocus()) {
                                ViewUtil.showSoftKeyboard(edittext);
                            }
                        }
                    }
                });
            }
        });
        
        // force a show
        fragment.forceShow(context);
    }

    /**
     * Create a new wish list with the constraints.
     * 
     * @param context       Activity
     * @param title         The title of the shopping list
     * @param isPrivate     The private attribute
     * @param wishListServiceWrapper The wish list service wrapper for RIO calls
     * @param callback      Callback of the wish list
     */
    public static void createNewWishList(final Context context, String title, boolean isPrivate,
            final WishListServiceWrapper wishListServiceWrapper,
            final WishlistSelectionCallback callback) {
        // Only an empty string is replaced by the default name; a name made of spaces is sent as
        // typed.
        String listName = title.isEmpty() ? context.getString(R.string.wish_list_default_name) : title;
        // Each reply ends in one callback call: error and cancel report onCancel, and success
        // passes the created list to onSelection.
        wishListServiceWrapper.createWishList(listName, isPrivate, true, -1, new CreateListResponseListener() {
            @Override
            public void error(Exception e, ServiceCall sc) {
                if (callback != null) {
                    callback.onCancel();
                }

                // After onCancel, an error also shows an alert whose only button closes it.
                AlertDialogFragment.Builder wishListCompletedBuilder = new AlertDialogFragment.Builder();
                wishListCompletedBuilder.setTitle(context.getResources().getString(R.string.wp_cell_create_wishlist));
                wishListCompletedBuilder.setMessage(context.getResources().getString(R.string.wp_error));
                wishListCompletedBuilder.setNegativeButton(
                        context.getResources().getString(R.string.alert_dialog_ok_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface errorDialog, int which) {
                                errorDialog.dismiss();
                            }
                        });
                wishListCompletedBuilder.build().show(context);
            }

            @Override
            public void cancelled(ServiceCall sc) {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void completed(CreateListResponse createdListResponse, ServiceCall sc) {

                if (callback != null) {
                    // The list from the response reaches the caller only on this success path.
                    callback.onSelection(createdListResponse.getList());
                }
            }
        });
    }
}
