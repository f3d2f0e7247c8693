package com.amazon.mShop.routingService.component;

import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps a URI's scheme to the dispatcher that routes it; a null result means this class leaves the
 * URI alone.
 */
public class ComponentRoutingDispatcher {
    private static final String TAG = "ComponentRoutingDispatcher";

    public enum RoutingDispatcher {
        // Mash routing

        mash_routing,
        // ssnap routing

        ssnap_routing,
        // native routing

        native_routing,;
    }

    public enum Scheme {
        // http scheme

        http,
        // https scheme

        https,
        // mailto scheme

        mailto,
        // tel scheme

        tel,
        // ssnap scheme

        ssnap,
        // native scheme

        nativeto;

        /**
         * Get scheme by raw string
         * @param rawScheme the raw scheme of a URI
         * @return the matching scheme, or null if it is unknown
         */
        public static Scheme getScheme(String rawScheme){
            Scheme scheme;
            if (rawScheme == null) {
                return null;
            }
            try {
                // Matching ignores case, so "HTTPS" resolves to https; a name outside the enum is
                // logged and yields null instead of throwing.
                scheme = valueOf(rawScheme.toLowerCase());
            } catch (IllegalArgumentException exception) {
                Log.e(TAG, "Unknown scheme : " + rawScheme);
                return null;
            }

            return scheme;
        }
    }


    private static final Map<Scheme, RoutingDispatcher> COMPONENT_ROUTING_DISPATCHER = new HashMap<>();

    static {
        // ssnap is a known Scheme but gets no dispatcher here, so ssnap URIs get null from
        // getRoutingDispatcher.
        RoutingDispatcher mash_routing = RoutingDispatcher.mash_routing;
        COMPONENT_ROUTING_DISPATCHER.put(Scheme.http, mash_routing);
        COMPONENT_ROUTING_DISPATCHER.put(Scheme.https, mash_routing);
        COMPONENT_ROUTING_DISPATCHER.put(Scheme.mailto, mash_routing);
        COMPONENT_ROUTING_DISPATCHER.put(Scheme.tel, mash_routing);
        COMPONENT_ROUTING_DISPATCHER.put(Scheme.nativeto, RoutingDispatcher.native_routing);
    }

    /**
     * Get Routing Dispatcher
     * @param uriString the URI to route
     * @return the dispatcher, or null if the URI is not handled
     */
    public static RoutingDispatcher getRoutingDispatcher(String uriString) {
        // shouldHandle already rejects unmapped schemes and malformed web URIs, so the lookup
        // below only runs for schemes that have a dispatcher.
        if(shouldHandle(uriString)) {
            String rawScheme = Uri.parse(uriString).getScheme();
            return COMPONENT_ROUTING_DISPATCHER.get(Scheme.getScheme(rawScheme));
        }
        return null;
    }


    /**
     * should we handle the request
     * @param uriString the URI to route
     * @return true if the URI should be handled
     */
    private static boolean shouldHandle(String uriString) {
        String rawScheme = Uri.parse(uriString).getScheme();
        // A null or unknown scheme becomes a null key, which this map never holds, so such URIs
        // are not handled.
        if (COMPONENT_ROUTING_DISPATCHER.containsKey(Scheme.getScheme(rawScheme))) {
            // handle https /http URI which is illegal by returning false

            if(Scheme.http.equals(Scheme.getScheme(rawScheme)) || Scheme.https.equals(Scheme.getScheme(rawScheme))){
                // http and https must also be accepted by java.net.URL; mailto, tel and nativeto
                // pass on their scheme alone.
                return isUrlWellformed(uriString);
            }

            return true;
        }
        return false;
    }

    /**
     * Check if the url is legal
     * @param url the URL to check
     * @return true if the URL is well formed
     */
    public static boolean isUrlWellformed(String url) {
        try {
            // Only construction is tried; nothing is opened or fetched.
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
