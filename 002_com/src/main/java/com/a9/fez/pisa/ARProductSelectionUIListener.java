package com.a9.fez.pisa;

import com.android.volley.Response;
import com.google.gson.JsonObject;

/**
 * Told the product service's answers for the product browser: categories, the products of a
 * category page and similar items; hands out the listener of failed requests.
 */
public interface ARProductSelectionUIListener {

    void onSuccessfulPISACategories(JsonObject jsonObject);

    void onSuccesfulPISACategoryProductPage(JsonObject jsonObject);

    void onSuccesfulPISASimilarItems(JsonObject jsonObject);

    Response.ErrorListener onFailedPISACategoryResponse();

    Response.ErrorListener onFailedPISACategoryProductPageResponse();
}
