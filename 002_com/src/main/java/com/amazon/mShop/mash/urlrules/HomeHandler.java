/*
 * Sends a navigation request to the home activity. It passes the URI's ref marker and its query
 * parameters as launch parameters, and returns whether that activity was started.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeHandler implements NavigationRequestHandler {

    @Override
    public boolean handle(NavigationRequest request) {
        final Uri uri = request.getUri();

        final Map<String, String> launchParams = new HashMap<String, String>();
        launchParams.put("ref", MASHUtil.getRefmarker(uri));
        // Android's Uri query accessors throw on opaque URIs such as mailto:, so query parameters
        // are copied only from hierarchical ones. A query key named ref overwrites the marker put
        // just above.
        if (uri.isHierarchical()) {
            for (String query : uri.getQueryParameterNames()) {
                launchParams.put(query, uri.getQueryParameter(query));
            }
        }

        final Context context = request.getWebView().getContext();
        // The handler's result is exactly what startHomeActivity reports.
        return ActivityUtils.startHomeActivity(context, launchParams, -1, false);
    }
}
