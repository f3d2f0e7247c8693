/*
 * Fetches variant data for an asin through ARPisaVariants and forwards any non-null JSON reply to
 * the presenter. The failure listener comes from the presenter, and model download is left to the
 * base class.
 */
package com.a9.fez.tv;

import android.content.Context;

import com.a9.fez.base.BaseARRepository;
import com.a9.fez.pisa.ARPisaVariants;
import com.android.volley.Response;
import com.google.gson.JsonObject;

public class TVRepository extends BaseARRepository<TVContract.Presenter> implements TVContract.Repository {
    private final String TAG = getClass().getName();

    public TVRepository(Context context, String anchorAsin) {
        super(context, anchorAsin);
    }

    @Override
    public void getVariants(String asin) {
        ARPisaVariants pisaVariants = new ARPisaVariants(asin, context);
        pisaVariants.sendGETRequest(onGetVariantsSuccess(), onGetVariantsFailure(), "test");
    }

    @Override
    public void getMetaDataAndDownloadModel(String modelName) {
        super.getMetaDataAndDownloadModel(modelName);
    }

    private Response.Listener<JsonObject> onGetVariantsSuccess() {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Null replies are dropped, and exceptions from the presenter are caught and
                // printed so they stay inside this callback.
                if (response != null) {
                    try {
                        presenter.onSuccessfulPISAVariants(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private Response.ErrorListener onGetVariantsFailure() {
        // Read from the presenter each time a request is built; TVPresenter returns null here.
        return presenter.onGetVariantsFailed();
    }
}
