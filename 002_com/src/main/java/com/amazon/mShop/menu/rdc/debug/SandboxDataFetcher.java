/*
 * Requests the list of sandboxes for a user over HTTP GET and passes the JSON array, or the Volley
 * error, to a caller-supplied listener. The URL is built from the production endpoint resource and
 * a sandbox path resource, with group, tree, locale, marketplace and user as query parameters. The
 * group is derived from the store-modes flag and tree name. One request queue is created lazily
 * and reused for every request.
 */
package com.amazon.mShop.menu.rdc.debug;

import android.content.Context;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.chrome.network.NetworkUtils;
import com.amazon.mShop.platform.Platform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;

/**
 * One shared instance. Only the request queue is kept between requests.
 */
@Singleton
public class SandboxDataFetcher {

    /**
     * Created on first use by getRequestQueue and kept for the singleton's lifetime.
     */
    private RequestQueue mRequestQueue;

    @Inject
    public SandboxDataFetcher() {
    }

    /**
     * Interface callback for fetcher to notify subscriber if it successfully fetched sandbox data
     */
    public interface SandboxDataFetcherListener {
        //Callbacks for the sandbox request
        public void onDataReceived(JSONArray data);

        public void onErrorResponse(VolleyError volleyError);
    }

    public void createServiceCallRequest(SandboxDataFetcherListener listener, String userName, String treeName, boolean isStoreModes) {

        // The locale parameter becomes the literal text "null" when no application locale is set.
        Localization localization = ShopKitProvider.getService(Localization.class);
        Marketplace marketplace = localization.getCurrentMarketplace();
        Locale currentLocale = localization.getCurrentApplicationLocale();

        MarketplaceResources resources = ShopKitProvider.getService(MarketplaceResources.class);
        // When isStoreModes is false, treeName must be non-null, because getGroupName calls
        // equalsIgnoreCase on it.
        String groupName = getGroupName(isStoreModes, treeName);

        String antsProdEndpoint = resources.getString("com.amazon.mShop.chrome:string/mshop_ants_prod_endpoint");

        // The path resource is appended as already encoded, while each query value is encoded by
        // the builder.
        String sandbox_url = NetworkUtils.getCustomBaseUrlBuilder(antsProdEndpoint, true)
                .appendEncodedPath(resources.getString("com.amazon.mShop.chrome:string/ants_sandbox_format"))
                .appendQueryParameter("group", groupName)
                .appendQueryParameter("tree", treeName)
                .appendQueryParameter("locale", currentLocale == null ? "null" : LanguageTag.toLocaleString(currentLocale))
                .appendQueryParameter("marketplace", marketplace.getObfuscatedId())
                .appendQueryParameter("user", userName)
                .toString();

        // create JSONArrayRequest and Response Listener
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, sandbox_url, null, new Response.Listener<JSONArray>() {
            // Volley calls these listeners, which only forward the array or the error to the
            // caller's listener.
            @Override
            public void onResponse(JSONArray response) {
                //Success Callback
                listener.onDataReceived(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                listener.onErrorResponse(error);
            }
        });

        // get the shared requestQueue and make request
        RequestQueue requestQueue = getRequestQueue();

        // add the request to the requestQueue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Synchronized so concurrent first calls create only one queue; it uses the application
     * context so the queue is not tied to any activity.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue((Context) Platform.Factory.getInstance().getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Store modes wins regardless of the tree. Otherwise "BETA_ANDROID" or "beta_android"
     * (case-insensitive) gives MbpMenu, and any other tree gives mshopAppnavAndroid.
     */
    private String getGroupName(boolean isStoreModes, String treeName) {
        String groupName;
        if (isStoreModes) {
            groupName = "mShopAppXStoreModes";
        } else if (treeName.equalsIgnoreCase("beta_android")) {
            groupName = "MbpMenu";
        } else {
            groupName = "mshopAppnavAndroid";
        }
        return groupName;
    }


}
