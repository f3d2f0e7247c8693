/*
 * Sends URLs that match the secure routing patterns into web navigation. canHandle tests the URI
 * against every pattern. handle asks the navigation service to navigate with an intent from
 * intentSupplier, a fragment generator for the URL string and the current navigation origin.
 * CareHandler offers requests here only after the modal route has declined them.
 */
package com.amazon.mShop.iris.urlinterception;

import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.iris.config.CareURLConfig;
import com.amazon.mShop.iris.scope.CareDependencies;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.router.Route;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class CareNavigationRoute implements Route {

    /**
     * The list is captured once at construction. When it is empty, as after a failed config parse,
     * canHandle accepts no URI.
     */
    private final List<Pattern> urlPatterns;

    private final Supplier<NavigationOrigin> navigationOriginSupplier;
    private final Function<String, FragmentGenerator> fragmentGeneratorSupplier;
    private final Supplier<Intent> intentSupplier;
    private final CareDependencies dependencies;

    /**
     *
     * @param fragmentGeneratorSupplier a function that receives the string url to be loaded in webview.
     * @param intentSupplier supplies the intent used for navigation.
     */
    public CareNavigationRoute(CareURLConfig urlConfig,
                               Supplier<NavigationOrigin> navigationOriginSupplier,
                               Function<String, FragmentGenerator> fragmentGeneratorSupplier,
                               Supplier<Intent> intentSupplier,
                               CareDependencies dependencies) {
        this.urlPatterns = urlConfig.secureRoutingRulePatternList();
        this.navigationOriginSupplier = navigationOriginSupplier;
        this.fragmentGeneratorSupplier = fragmentGeneratorSupplier;
        this.intentSupplier = intentSupplier;
        this.dependencies = dependencies;
    }

    @Override
    public void handle(RoutingRequest routingRequest) {
        Uri uri = routingRequest.getUri();
        // A null URI would reach the generator as null. Through CareHandler this cannot happen,
        // because a null URI returns before any route is asked and canHandle also rejects it.
        String urlString = uri == null ? null : uri.toString();

        dependencies.getNavigationService().navigate(
                routingRequest.getContext(),
                intentSupplier.get(),
                fragmentGeneratorSupplier.apply(urlString),
                navigationOriginSupplier.get()
        );
    }

    @Override
    public boolean canHandle(RoutingRequest routingRequest) {
        Uri uri = routingRequest.getUri();
        if (uri == null) return false;

        String urlString = uri.toString();
        for (Pattern pattern : urlPatterns) {
            // find() matches anywhere in the URL, not the whole string, so a pattern /care/
            // accepts any URL containing that segment. The first match returns true, so the order
            // of the patterns does not change the result.
            if (pattern.matcher(urlString).find()) return true;
        }
        return false;
    }

}
