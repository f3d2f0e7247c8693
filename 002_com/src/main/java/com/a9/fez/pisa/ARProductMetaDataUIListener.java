package com.a9.fez.pisa;

import com.android.volley.Response;
import com.google.gson.JsonObject;

/**
 * Told what the product service says about the product in view: whether it has a model to
 * download, and hands out the listener of failed requests.
 */
public interface ARProductMetaDataUIListener {

    /** Whether the screen that asked is still shown. */
    boolean onFragmentAdded();

    void onEmptyPISAResponse();

    void onSuccessfulPISAResponse();

    Response.ErrorListener onFailedPISAResponse();

    void onDownloadAndExtractModel(JsonObject product, String asin);
}
