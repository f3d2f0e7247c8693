/*
 * Requests items similar to an ASIN and passes any result to an ARProductSelectionUIListener. Each
 * call cancels the held request, then sends a new ARSimilarItemsRequest under the tag
 * "ARPISASimilarItems". A response is forwarded only when it has a "searchResult" field, and
 * network errors go to the UI listener's category failure listener.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.product.ARSimilarItemsRequest;
import com.android.volley.Response;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

/**
 * This class calls similar items request
 */
public class ARPISASimilarItems {

    private ARSimilarItemsRequest mARSimilarItemsRequest;
    private WeakReference<Context> mContext;
    private ARProductSelectionUIListener mARProductSelectionUIListener;

    public ARPISASimilarItems(Context context, ARProductSelectionUIListener arProductSelectionUIListener) {
        mContext = new WeakReference<>(context);
        mARProductSelectionUIListener = arProductSelectionUIListener;
    }

    public void getSimilarItemsCategory(String asin) {
        destroyPISAObject();
        mARSimilarItemsRequest = new ARSimilarItemsRequest(asin, mContext.get());
        mARSimilarItemsRequest.sendGETRequest(getSimilarItemsResponseListener(),
            getMetaDataFailureListener(), "ARPISASimilarItems");
    }

    private Response.Listener<JsonObject> getSimilarItemsResponseListener() {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                try {
                    // A null response, or one without "searchResult", is dropped without calling
                    // the failure listener; an exception thrown by the success callback is printed
                    // and swallowed.
                    if (jsonObject != null && jsonObject.get("searchResult") != null) {
                        mARProductSelectionUIListener.onSuccesfulPISASimilarItems(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener getMetaDataFailureListener() {

            // Returns the same failure listener that ARPISACategory uses, so similar-item errors
            // reach the UI listener through its category failure path.
            return mARProductSelectionUIListener.onFailedPISACategoryResponse();

    }

    public void destroyPISAObject() {
        if (mARSimilarItemsRequest != null) {
            mARSimilarItemsRequest.cancelPISARequests("ARPISASimilarItems");
            mARSimilarItemsRequest = null;
        }
    }


}
