package com.amazon.windowshop.fling.WishListBottomSheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mobile.mash.api.MASHEventPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle events received about manipulation of the Wish List Bottom Sheet
 *
 */
public class BottomSheetWebViewEventHandler extends BroadcastReceiver {
    private WishListMenuManager mBottomSheetManager;
    
    public BottomSheetWebViewEventHandler(WishListMenuManager bottomSheetManager) {
        mBottomSheetManager = bottomSheetManager;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null String throws NullPointerException, so intents must carry a "type"
        // extra. Only "wishlist.ShowNativeBottomSheet" triggers any action.
        String eventType = intent.getStringExtra("type");
        switch(eventType) {
        case "wishlist.ShowNativeBottomSheet":
            mBottomSheetManager.showMenu();
            break;
        default:
            break;
        }
    }
    
    /**
     * This method is used to pass wishListID, wishListType information from 
     * the native Android side to the mShop web side.
     * 
     * @param  wishListID A string represents the wish list ID.
     * @param  wishListType A string represents the wish list type.
     * @param  context       For sending the event broadcast.
     */
    public static void addToListFromNativeBottomSheet(String wishListID, String wishListType,
            Context context) {
        try {
            // Payload shape is {"sheetMenu": {"wishlistID": …, "wishlistType": …}}. With org.json,
            // putting a null value removes the key rather than storing null.
            JSONObject eventDetail = new JSONObject();
            JSONObject childData = new JSONObject();
            childData.put("wishlistID", wishListID);
            childData.put("wishlistType", wishListType);
            eventDetail.put("sheetMenu", childData);
            MASHEventPlugin.sendMASHEventBroadcast("wishlist.AddToListFromNativeBottomSheet", eventDetail, context);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }
}
