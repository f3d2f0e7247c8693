/*
 * Fetches a user's wish lists on a background thread and hands them to a WishListFetcherResponse
 * callback on the UI thread. doInBackground requests the first URI and passes the body to
 * parseJSONResponse, which fills mWishLists or records a message in mError. onPostExecute then
 * picks onSuccess or onFailure only by whether mError was set. An instance runs once, as AsyncTask
 * requires, so mWishLists and mError carry no state between fetches.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.util.NetworkUtil;
import com.amazon.windowshop.fling.wishlist.WishListFetcherResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListBottomSheetDataFetcher extends AsyncTask<String, Integer, Void> {
    private final static String TAG = WishListBottomSheetDataFetcher.class.getSimpleName();

    /**
     * Receives the result in onPostExecute; it is called exactly once per run, with either the
     * list or a failure.
     */
    private WishListFetcherResponse mWishListFetcherResponse = null;
    private ArrayList<WishList> mWishLists = null;
    /**
     * Non-null means the run failed, whatever the contents of mWishLists.
     */
    private String mError = null;
    /**
     * Used only to load the two built-in icon drawables while parsing.
     */
    private Context mContext = null;


    public WishListBottomSheetDataFetcher(WishListFetcherResponse callback, Context context) {
        super();
        mWishListFetcherResponse = callback;
        mContext = context;
    }

    @Override
    protected Void doInBackground(String... uri) {
        // Fetch the wish lists from the Wish List end point
        if (uri.length == 0) {
            // With no URI there is no request, so mWishLists stays null and the callback gets
            // onFailure.
            mError = "Cannot fetch data from Wish List end point";
        } else {
            String JSONString = NetworkUtil.sendSecureGetRequest(uri[0],
                    5000,
                    5000);
            parseJSONResponse(JSONString);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        // A parse that throws part-way leaves some entries in mWishLists, but mError is set, so
        // the partial list is never delivered.
        if (mError == null) {
            mWishListFetcherResponse.onSuccess(mWishLists);
        } else {
            mWishListFetcherResponse.onFailure();
        }
    }

    /**
     * Builds one WishList per array element, in array order. Required keys are read with
     * getString, so a missing key throws JSONException and fails the whole fetch. Optional keys
     * are read with optString and turned from "" into null.
     */
    private void parseJSONResponse(String JSONString) {
        if (null != JSONString && !JSONString.isEmpty()) {
            try {
                mWishLists = new ArrayList<WishList>();
                boolean hasReachedFriendsList = false;
                JSONArray jsonResponse = new JSONArray(JSONString);
                // An empty array "[]" leaves an empty list and no error, so onSuccess receives
                // zero wish lists.
                if (jsonResponse.length() != 0) {
                    for (int i = 0; i < jsonResponse.length(); ++i) {
                        JSONObject jsonObject = jsonResponse.getJSONObject(i);
                        // Only the exact string "1" counts as true; "true", "0" or any other value
                        // gives false.
                        boolean isEditable = jsonObject.getString("isEditable").equals("1") ? true: false;
                        String vendorID = jsonObject.optString("vendorID");
                        if (vendorID.isEmpty()) {
                            vendorID = null;
                        }
                        boolean isPrivate = jsonObject.getString("isPrivate").equals("1") ? true: false;
                        String name = jsonObject.getString("name");
                        boolean isDefault = jsonObject.getString("isDefault").equals("1") ? true: false;
                        boolean isSearchable = jsonObject.getString("isSearchable").equals("1") ? true: false;
                        String id = jsonObject.getString("id");
                        String type = jsonObject.getString("type");

                        // There are 2 options here: empty string (i.e. ""), or no image.
                        String imageURLWithDimensions = jsonObject.optString("image");
                        if (imageURLWithDimensions.isEmpty()) {
                            imageURLWithDimensions = null;
                        }

                        Drawable icon = null;
                        // An icon is attached only when an image is present and the id is one of
                        // the two special ids. Every other entry gets a null icon, and the image
                        // value itself is not passed on.
                        if (imageURLWithDimensions != null && id.equals("newwl")) {
                            icon = mContext.getResources().getDrawable(R.drawable.wish_list_bottom_sheet_gift_icon);
                        }
                        else if (imageURLWithDimensions != null && id.equals("newsl")) {
                            icon = mContext.getResources().getDrawable(R.drawable.wish_list_bottom_sheet_list_icon);
                        }
                        // Once the first "giftlist" entry is seen, the flag stays true for it and
                        // for every later entry, whatever their type. For types [wishlist,
                        // giftlist, wishlist] the flags are false, true, true.
                        if (!hasReachedFriendsList
                                && type.equals("giftlist")) {
                            hasReachedFriendsList = true;
                        }
                        String privacyString = jsonObject.getString("privacyString");
                        WishList wishList = new WishList(
                                isEditable,
                                vendorID,
                                isPrivate,
                                name,
                                isDefault,
                                isSearchable,
                                id,
                                type,
                                hasReachedFriendsList,
                                privacyString,
                                icon
                        );
                        // i always equals the list's current size here, so this appends and keeps
                        // array order.
                        mWishLists.add(i, wishList);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
                mError = e.toString();
            }
        } else {
            mError = "JSON format error: JSON string is empty";
        }
    }
}
