/*
 * Opens the offer listing page for a product in response to a MASH call. On a later Platform run,
 * execute reads the asin, list id and list item id from args and hands them to the static show.
 * show builds a ProductController tagged with the activity's click-stream origin and pushes an
 * OfferListingView onto the AmazonActivity. No activity result is awaited.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.mash.OfferListingView;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ShowOfferListingPage implements MASHPluginActionHandler {

    private static final String TAG = ShowOfferListingPage.class.getSimpleName();

    @Override
    public void execute(final CordovaPlugin cordovaPlugin, final JSONArray args, final CallbackContext callbackContext) {
        Platform platform = Platform.Factory.getInstance();
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // The args must be [asin, listId, listItemId]. A missing entry throws
                    // JSONException, which is answered with a plain message string, not a
                    // MASHError object.
                    String asin = args.getString(0);
                    String listId = args.getString(1);
                    String listItemId = args.getString(2);
                    // Only JSONException is caught here, so a failed cast or an error thrown from
                    // show does not reach the error callback.
                    AmazonActivity amazonActivity = (AmazonActivity) cordovaPlugin.cordova.getActivity();
                    show(amazonActivity, asin, listId, listItemId);
                    callbackContext.success();
                } catch (JSONException e) {
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    callbackContext.error("ShowOfferListingPage JSONException: " + e.getMessage());
                }
            }
        });
    }

    // This method will be empty because we don't need wait for onActivityResult
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        return;
    }

    @Override
    public boolean needWaitForActivityResult() {
        return false;
    }

    /**
     * Public and static, so it runs without a handler instance or a callback; it only needs the
     * activity and the three ids.
     */
    public static void show(AmazonActivity amazonActivity, String asin, String listId, String listItemId) {
        ClickStreamTag navigationTag;
        // An empty origin falls back to ORIGIN_DEFAULT; otherwise the origin string becomes the
        // tag.
        String origin = amazonActivity.getClickStreamOrigin();
        if (Util.isEmpty(origin)) {
            navigationTag = ClickStreamTag.ORIGIN_DEFAULT;
        } else {
            navigationTag = new ClickStreamTag(origin);
        }
        ProductController productController = new ProductController(asin, navigationTag);
        productController.setIsSelectedChild(true);
        // Each list id is set only when WebUtils.isDefined accepts it, so an entry the caller left
        // undefined leaves that controller field unset.
        if (WebUtils.isDefined(listId)) {
            productController.setListId(listId);
        }
        if (WebUtils.isDefined(listItemId)) {
            productController.setListItemId(listItemId);
        }
        OfferListingView offerListingView = new OfferListingView(amazonActivity, productController);
        // pushView shows the page on the current activity, and execute reports success right after
        // this returns.
        amazonActivity.pushView(offerListingView);
    }

}
