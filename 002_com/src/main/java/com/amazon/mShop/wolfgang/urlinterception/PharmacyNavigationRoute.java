/*
 * Routes URLs that match any configured secure routing pattern to full-screen navigation. It
 * builds a fragment generator for the requested URL and passes it to the navigation service
 * together with the scope's intent and origin.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public class PharmacyNavigationRoute implements Route {

    private final Dependencies dependencies;
    private final List<Pattern> urlPatterns;
    private final Function<String, FragmentGenerator> fragmentGeneratorSupplier;

    public PharmacyNavigationRoute(final PharmacyURLConfig pharmacyURLConfig, final Function<String, FragmentGenerator> fragmentGeneratorSupplier, final Dependencies dependencies) {
        // The pattern list is fetched once here and reused for every request.
        this.urlPatterns = pharmacyURLConfig.secureRoutingRulePatternList();
        this.fragmentGeneratorSupplier = fragmentGeneratorSupplier;
        this.dependencies = dependencies;
    }

    @Override
    public boolean canHandle(final RoutingRequest request) {
        final Uri uri = request.getUri();
        if (uri == null) {
            return false;
        }

        final String url = uri.toString();
        for (final Pattern pattern : urlPatterns) {
            // find() matches anywhere in the URL, so a pattern needs anchors to match only a
            // prefix or the whole URL; the first match returns true, and an empty list gives
            // false.
            if (pattern.matcher(url).find()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void handle(final RoutingRequest request) {
        final Uri uri = request.getUri();
        // A null URI passes a null URL string to the generator function; canHandle already
        // declines null URIs.
        final String url = uri == null ? null : uri.toString();
        final FragmentGenerator fragmentGenerator = fragmentGeneratorSupplier.apply(url);
        dependencies.navigationService().navigate(request.getContext(), dependencies.intent(),
                fragmentGenerator, dependencies.navigationOrigin());
    }

    public interface Dependencies {
        Intent intent();
        NavigationOrigin navigationOrigin();
        NavigationService navigationService();
    }
}
