/*
 * Loads one page of products for a category and reports it to an ARProductSelectionUIListener.
 * Each load cancels any held request, then builds an ARProductsRequest from the category id, page
 * number, context and the reimage and paid-only flags. It sends that request under the tag
 * "ARPISACategoryProductPage". Unlike the category loader, any response without a true hasMatch
 * ends in the failure listener, including one that throws while being read, with a VolleyError
 * saying no matching page was found.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.product.ARProductsRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

/**
 * This class calls category product page request
 */
public class ARPISACategoryProductPage {

    private ARProductsRequest mProductsRequest;
    private WeakReference<Context> mContext;
    private ARProductSelectionUIListener mARProductSelectionUIListener;

    public ARPISACategoryProductPage(Context context, ARProductSelectionUIListener arProductSelectionUIListener) {
        mContext = new WeakReference<>(context);
        mARProductSelectionUIListener = arProductSelectionUIListener;
    }

    public void loadPISACategoryProductPage(String categoryId, int pageId, boolean reimageApi, boolean paidOnly) {
        destroyPISAObject();
        // The context passed here may already be null, since only a weak reference to it is kept.
        mProductsRequest = new ARProductsRequest(categoryId, pageId, mContext.get(), reimageApi, paidOnly);
        mProductsRequest.sendGETRequest(getCategoryProductPageMetaDataResponseListener(),
            getMetaDataFailureListener(), "ARPISACategoryProductPage");
    }

    private Response.Listener<JsonObject> getCategoryProductPageMetaDataResponseListener() {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                try {
                    // A missing "resultMetadata" or "hasMatch" field throws and is caught below;
                    // the success callback is called only when hasMatch is true, otherwise the
                    // failure listener.
                    if (jsonObject.get("resultMetadata").getAsJsonObject().get("hasMatch").getAsBoolean()) {
                        mARProductSelectionUIListener.onSuccesfulPISACategoryProductPage(jsonObject);
                        // Returning here skips the failure call below; without it a matching page
                        // would also be reported as a failure.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when hasMatch is false or when reading the response threw; in the second
                // case the exception is only printed and is not passed on.
                getMetaDataFailureListener().onErrorResponse(new VolleyError("No matching category product page"));
            }
        };
    }

    private Response.ErrorListener getMetaDataFailureListener() {

            return mARProductSelectionUIListener.onFailedPISACategoryProductPageResponse();

    }

    public void destroyPISAObject() {
        if (mProductsRequest != null) {
            mProductsRequest.cancelPISARequests("ARPISACategoryProductPage");
            mProductsRequest = null;
        }
    }


}
