/*
 * Claims a routing request when its URI host matches any of the given patterns, and hands the
 * request to a RetailScope built from the stored dependencies. handle reuses the last scope
 * through a weak reference and builds a fresh one once the old one has been collected.
 */
package com.amazon.mShop.scope;

import android.net.Uri;

import com.amazon.mShop.router.Route;
import com.amazon.mShop.scope.app.BaseRetailScope;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

public class MarketplaceRoute implements Route {
    private final List<Pattern> hostPatterns;
    private final BaseRetailScope.Dependencies dependencies;
    /**
     * Stays null until the first handle call, and it lets the scope be reclaimed when nothing else
     * holds it.
     */
    private WeakReference<RetailScope> retailScope;

    public MarketplaceRoute(List<Pattern> hostPatterns, BaseRetailScope.Dependencies dependencies) {
        this.hostPatterns = hostPatterns;
        this.dependencies = dependencies;
    }

    @Override
    public void handle(RoutingRequest routingRequest) {
        RetailScope scope = retailScope == null ? null : retailScope.get();
        if (scope == null) {
            scope = new RetailScope(dependencies);
            retailScope = new WeakReference<>(scope);
        }
        scope.router().route(routingRequest);
    }

    @Override
    public boolean canHandle(RoutingRequest routingRequest) {
        Uri uri = routingRequest.getUri();
        // A request with no URI cannot match, and neither can a null host or an empty pattern
        // list.
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        for (Pattern pattern : hostPatterns) {
            // find matches anywhere inside the host, not only the whole host.
            if (host != null && pattern.matcher(host).find()) {
                return true;
            }
        }
        return false;
    }
}
