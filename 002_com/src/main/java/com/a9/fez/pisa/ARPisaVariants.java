/*
 * Builds a "/artwister" query for an ASIN and sends it as a GSON request parsed into a JsonObject,
 * tagged with this class's simple name. The query is "asin=<asin>", followed by "&locale=<locale>"
 * when a locale is present.
 */
package com.a9.fez.pisa;

import android.content.Context;

import com.a9.fez.product.BaseRequest;
import com.a9.fez.product.pisavariation.PISAGSONRequest;
import com.android.volley.Response;
import com.google.gson.JsonObject;

public class ARPisaVariants extends BaseRequest {

    private static final String TAG = ARPisaVariants.class.getSimpleName();
    public ARPisaVariants(final String asin, final Context context){
        super(context);
        final String urlPath = "/artwister";

        setUrlPath(urlPath);

        final String siteVariantParam = String.format("asin=%s", asin);

        final StringBuilder paramBuilder = new StringBuilder(siteVariantParam);

        // Only a null locale is skipped; an empty one still adds "locale=" with no value.
        if (currentLocale != null) {
            final String localeParam = String.format("locale=%s", currentLocale);
            paramBuilder.append("&").append(localeParam);
        }

        final String query = paramBuilder.toString();

        setUrlQuery(query);
    }

    public void sendPisaVariantsGsonRequest(final Response.Listener<JsonObject> listener, final Response.ErrorListener errorListener) {

        final String url = getAuthUrl();

        // pisa response
        final PISAGSONRequest<JsonObject> jsonObjRequest = new PISAGSONRequest<>(url, JsonObject.class, null, listener,
                errorListener);

        // The constant tag is shared by all variant requests, so they can all be cancelled with
        // it.
        jsonObjRequest.setTag(TAG);

        mRequestQueue.add(jsonObjRequest);
    }

}
