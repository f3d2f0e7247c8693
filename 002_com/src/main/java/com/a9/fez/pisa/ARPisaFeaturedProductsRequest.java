/*
 * Requests the collections featured for an ASIN from the "/arcollections" path. The constructor
 * stores "asin=<asin>" as the query. Sending builds its own authenticated URL, which adds a
 * one-scroll display style and the locale. The response is parsed into mResultClass when that is
 * set, and into JsonObject otherwise.
 */
package com.a9.fez.pisa;

import android.content.Context;
import android.text.TextUtils;

import com.a9.fez.helpers.FezConstants;
import com.a9.fez.product.BaseRequest;
import com.a9.fez.product.pisavariation.PISAGSONRequest;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.android.volley.Response;
import com.google.gson.JsonObject;

public class ARPisaFeaturedProductsRequest  extends BaseRequest {

    private String mAsin;

    public ARPisaFeaturedProductsRequest(final String asin, final Context context){
        super(context);

        final String urlPath = "/arcollections";

        setUrlPath(urlPath);

        final String siteVariantParam = "asin" + "=" + asin;

        final StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append(siteVariantParam);

        final String query = paramBuilder.toString();

        setUrlQuery(query);

        setAsin(asin);

    }

    private void setAsin(String asin) {
        mAsin = asin;
    }

    public void sendGsonFeaturedProductsRequest(Response.Listener listener,Response.ErrorListener errorListener, String requestTag) {

        final String url = getAuthUrlFeaturedProducts();

        // Falling back to JsonObject means the request is never built with a null class.
        Class genericClass = mResultClass;

        if (genericClass == null) {
            genericClass = JsonObject.class;
        }

        final PISAGSONRequest<JsonObject> jsObjRequest = new PISAGSONRequest(url, genericClass, null, listener,errorListener);
        // Tagging with the caller's string lets the caller cancel this request by that tag later.
        jsObjRequest.setTag(requestTag);
        mRequestQueue.add(jsObjRequest);

    }

    /**
     * Parameters follow in this order: deviceOs, appVersion, the stored query, application,
     * username, authtoken, displayStyle, then locale. With asin A and no locale, the middle reads
     * "&asin=A&application=..." and the URL ends in "&displayStyle=ONE_SCROLL". The token is
     * generated from the current epoch seconds and the application, so two built URLs can differ.
     */
    private String getAuthUrlFeaturedProducts() {
        final StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(mBaseUrl);
        urlBuilder.append("/pisa");
        urlBuilder.append(getUrlPath());
        urlBuilder.append("?");

        final String deviceOSParam = "deviceOs=android";
        urlBuilder.append(deviceOSParam);

        final String appVParam = String.format("appVersion=%s", FezConstants.getAppVersion());
        urlBuilder.append("&").append(appVParam);

        // A null query is written as an empty string, so the text "null" never enters the URL.
        final String params = getUrlQuery() == null ? "" : getUrlQuery();

        urlBuilder.append("&").append(params);

        final String authFormat = "&application=%s&username=%s&authtoken=%s";

        urlBuilder.append(String.format(authFormat, mClientAccountInfo.getApplication(), mClientAccountInfo.getUsername(), genAuthToken(ClientAccountInfo.getTimestampInEpochSeconds(), mClientAccountInfo.getApplication())));

        // one scroll display style
        final String displayParam = "displayStyle=ONE_SCROLL";
        urlBuilder.append("&").append(displayParam);

        if (!TextUtils.isEmpty(currentLocale)) {
            final String localeParam = String.format("locale=%s", currentLocale);
            urlBuilder.append("&").append(localeParam);
        }
        return urlBuilder.toString();
    }


}
