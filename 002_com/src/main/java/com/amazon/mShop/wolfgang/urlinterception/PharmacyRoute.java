package com.amazon.mShop.wolfgang.urlinterception;

import android.net.Uri;

import com.amazon.mShop.router.FeatureFlag;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.wolfgang.scope.PharmacyDependencies;
import com.amazon.mShop.wolfgang.scope.PharmacyScope;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * This is an implementation of {@link Route} applicable to URL's whose host matches one of the Pharmacy host patterns.
 */
public class PharmacyRoute implements Route {
    /**
     * Created lazily by scope() unless a scope is passed to the package-private constructor.
     */
    private PharmacyScope scope;
    private final PharmacyDependencies pharmacyDependencies;


    /**
     * Builds the scope from pharmacyDependencies on first call and reuses it after that.
     */
    PharmacyScope scope() {
        if (scope == null) {
            scope = new PharmacyScope(pharmacyDependencies);
        }
        return scope;
    }

    public PharmacyRoute(PharmacyDependencies pharmacyDependencies) {
        this(pharmacyDependencies, null);
    }

    PharmacyRoute(PharmacyDependencies pharmacyDependencies, PharmacyScope scope) {
        this.pharmacyDependencies = pharmacyDependencies;
        this.scope = scope;
    }

    /**
     * This method routes the supplied {@link RoutingRequest} by rewriting the URL to a supported type
     * Executes {@link StoreModesService#handleURL(String, Context)} to handle the store mode information for the URL
     * @param routingRequest
     */
    @Override
    public void handle(RoutingRequest routingRequest) {
        final StoreModesService storeModeService = pharmacyDependencies.storeModesService();

        // Rewriting happens before store mode handling, so the store mode service sees the
        // rewritten URI, not the original.
        final RoutingRequest rewrittenRequest = scope().uriRewriter().rewriteRequestUri(routingRequest);

        // With no store mode service, the request is routed even if the rewritten URI is null.
        if (storeModeService != null) {
            final Uri rewrittenUri = rewrittenRequest.getUri();

            if (rewrittenUri != null) {
                storeModeService.handleURL(rewrittenUri.toString(), rewrittenRequest.getContext());
            } else {
                // Nothing is routed when the rewritten URI is null
                return;
            }
        }
        scope().router().route(rewrittenRequest);
    }

    /**
     * Only URIs whose host matches one of the Pharmacy host patterns are supported
     */
    @Override
    public boolean canHandle(RoutingRequest routingRequest) {
        final Uri uri = routingRequest.getUri();
        if (uri == null || uri.getHost() == null) {
            // Can not handle null URI or one without a host.
            return false;
        }
        for (Pattern pattern : matchingHostPattern()) {
            String host = uri.getHost();
            if (pattern.matcher(host).matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a look-up list of the Pharmacy host patterns to be handled.
     */
    public List<Pattern> matchingHostPattern() {
        // A new list with a freshly compiled pattern is built on each call.
        return  Arrays.asList(
                Pattern.compile("pharmacy\\.(?:integ\\.)?amazon\\.com")
        );
    }

    @Override
    public Optional<FeatureFlag> featureFlag() {
        // Building the flag calls scope(), which creates the scope if it does not exist yet.
        return Optional.of(new PharmacyFeatureFlag(scope()));
    }
}
