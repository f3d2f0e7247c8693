/*
 * Sends one category request at a time and passes its result to an ARProductSelectionUIListener.
 * Each load first cancels and drops any request still held, then builds a new ARCategoryRequest
 * from the current context and the reimage flag and sends it under the tag "ARPISACategory". A
 * response whose hasMatch is true goes to onSuccessfulPISACategories. A response that can't be
 * read goes to the error listener that the UI listener supplies. The same tag string is used to
 * send and to cancel, so the two must stay equal.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.product.ARCategoryRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

/**
 * This class calls category request
 */
public class ARPISACategory {

    /**
     * The request in flight; null before the first load and again after destroyPISAObject.
     */
    private ARCategoryRequest mCategoryRequest;
    /**
     * Held weakly so this object doesn't keep the context alive; once the context is collected,
     * get() returns null and that null is what the request receives.
     */
    private WeakReference<Context> mContext;
    private ARProductSelectionUIListener mARProductSelectionUIListener;

    public ARPISACategory(Context context, ARProductSelectionUIListener arProductSelectionUIListener) {
        mContext = new WeakReference<>(context);
        mARProductSelectionUIListener = arProductSelectionUIListener;
    }

    public void loadPISACategory(boolean reimageApi) {
        // Cancels any earlier request by its tag before it is replaced, so a new load never leaves
        // the old request referenced.
        destroyPISAObject();
        mCategoryRequest =  new ARCategoryRequest(mContext.get(), reimageApi);
        mCategoryRequest.sendGETRequest(getCategoryMetaDataResponseListener(),
            getMetaDataFailureListener(), "ARPISACategory");
    }

    private Response.Listener<JsonObject> getCategoryMetaDataResponseListener() {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                try {
                    // A missing "resultMetadata" or "hasMatch" field throws and is caught below,
                    // where the failure listener is called; the success listener is called only
                    // when hasMatch is true.
                    if (jsonObject.get("resultMetadata").getAsJsonObject().get("hasMatch").getAsBoolean()) {
                        mARProductSelectionUIListener.onSuccessfulPISACategories(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getMetaDataFailureListener().onErrorResponse(new VolleyError(e));
                }
            }
        };
    }

    private Response.ErrorListener getMetaDataFailureListener() {

            return mARProductSelectionUIListener.onFailedPISACategoryResponse();

    }

    public void destroyPISAObject() {
        if (mCategoryRequest != null) {
            mCategoryRequest.cancelPISARequests("ARPISACategory");
            mCategoryRequest = null;
        }
    }


}
