/*
 * Builds the query for the "/arequivalents" path and sends it as a GSON request parsed into a
 * JsonObject. The query holds the ASIN, the page number, a fixed page size of 24 and, when set,
 * the locale. The full authenticated URL comes from BaseRequest.getAuthUrl.
 */
package com.a9.fez.pisa;

import android.content.Context;
import android.text.TextUtils;

import com.a9.fez.product.BaseRequest;
import com.a9.fez.product.pisavariation.PISAGSONRequest;
import com.android.volley.Response;
import com.google.gson.JsonObject;

public class ARPisaEquivalentsRequest extends BaseRequest {
    private static final String TAG = ARPisaVariants.class.getSimpleName();

    public ARPisaEquivalentsRequest(final String asin, final int page, final Context context) {
        super(context);

        final String pageParam = "&page=" + page;
        final String pageSize = "&pageSize=" + 24;

        final String urlPath = "/arequivalents";

        setUrlPath(urlPath);

        final String siteVariantParam = String.format("asin=%s", asin);

        final StringBuilder paramBuilder = new StringBuilder();

        // pageParam and pageSize carry their own leading ampersand, so asin B, page 2 and no
        // locale yield "asin=B&page=2&pageSize=24".
        paramBuilder.append(siteVariantParam).append(pageParam).append(pageSize);

        // Both a null and an empty locale leave the locale parameter out.
        if (!TextUtils.isEmpty(currentLocale)) {
            final String localeParam = String.format("locale=%s", currentLocale);
            paramBuilder.append("&").append(localeParam);
        }

        final String query = paramBuilder.toString();


        setUrlQuery(query);

    }

    public void sendPisaEquivalentsRequest(final Response.Listener<JsonObject> listener, final Response.ErrorListener errorListener) {
        final String url = getAuthUrl();
        final PISAGSONRequest<JsonObject> jsObjRequest = new PISAGSONRequest<>(url, JsonObject.class, null, listener, errorListener);
        jsObjRequest.setTag(TAG);
        // Adding the request to mRequestQueue starts it; the caller's listeners run when it
        // completes.
        mRequestQueue.add(jsObjRequest);
    }


}
