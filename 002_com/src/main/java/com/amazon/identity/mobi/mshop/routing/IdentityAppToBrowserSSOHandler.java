/*
 * Routes sign-in deep links to the app-to-browser SSO UI. match accepts a request only when its
 * URI path fits the pattern and its host ends with the identity domain. handle puts the
 * cookie-bridge domain into a Bundle and defers the UI launch until an activity is available.
 */
package com.amazon.identity.mobi.mshop.routing;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.identity.mobi.mshop.lifecycle.MAPActivityLifeCycleHandler;
import com.amazon.identity.mobi.mshop.utils.DependencyHelper;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

import java.util.regex.Pattern;

/**
 * Handles routing for Identity App to Browser SSO flow.
 */
@Keep
public class IdentityAppToBrowserSSOHandler implements RoutingRule {

    private static final String TAG = "IdentityAppToBrowserSSOHandler";
    private static final String IDENTITY_DOMAIN = ".signin.example";
    /**
     * matches() needs the whole path to fit, so "/atb/mshop/v2" matches but "/atb/mshop/v2/x" does
     * not, and bare "/atb/mshop/v" matches too.
     */
    private static final Pattern IDENTITY_PATH_PATTERN = Pattern.compile("/atb/mshop/v[0-9]*");
    
    @Override
    public boolean match(RoutingRequest request) {
    	Log.i(TAG, "Check if Identity ATB SSO handler matches");
        final Uri uri = request.getUri();
        // The null checks run first, so getPath() and getHost() are never dereferenced when null.
        if (uri != null && uri.getPath() != null && uri.getHost() != null &&
                IDENTITY_PATH_PATTERN.matcher(uri.getPath()).matches() &&
                uri.getHost().endsWith(IDENTITY_DOMAIN)) {
        	Log.i(TAG, "Identity ATB SSO handler matches");
            return true;
        }
        return false;
    }

    @Override
    public boolean handle(RoutingRequest request) {
    	final String mapDomain = CookieBridge.getMAPDomain(request.getContext());
    	final Bundle extraParameters = new Bundle();
    	extraParameters.putString("atb_sso_domain", mapDomain);
    	// The launch runs later in the callback, using the activity it receives.
    	MAPActivityLifeCycleHandler.setOnActivityAvailable((Activity activity) -> {
    		DependencyHelper.getAppToBrowserSSOUIManager(activity)
    				.launchAppToBrowserSSOUI(request.getUri(), extraParameters);
    	});
        // Returns true before the UI has launched.
        return true;
    }
    
}
