package com.amazon.mobile.mash.mshop;

import android.net.Uri;

import com.amazon.mobile.mash.urlrules.GlobPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends a request to the handler of the first destination of {@link MShopRuleConfig} whose path
 * patterns match the request's path.
 */
public abstract class MShopNavigationPathRuleEngine implements NavigationRequestHandler {
    private final List<Map.Entry<MShopRuleConfig.UrlDestination, GlobPathMatcher>> mMatchers = new ArrayList<>();

    protected MShopNavigationPathRuleEngine() {
        for (Map.Entry<MShopRuleConfig.UrlDestination, List<String>> entry : MShopRuleConfig.getRulesConfig().entrySet()) {
            for (String pattern : entry.getValue()) {
                mMatchers.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), new GlobPathMatcher(pattern)));
            }
        }
    }

    /**
     * The handler of a destination, or null when there is none.
     */
    protected abstract NavigationRequestHandler getHandler(MShopRuleConfig.UrlDestination destination);

    /**
     * The destination whose patterns match the path of the uri, or null.
     */
    public MShopRuleConfig.UrlDestination getDestination(Uri uri) {
        String path = uri == null ? null : MASHUtil.removeEverythingAfterRefMarker(uri.getPath());
        for (Map.Entry<MShopRuleConfig.UrlDestination, GlobPathMatcher> matcher : mMatchers) {
            if (matcher.getValue().matches(path)) {
                return matcher.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean handle(NavigationRequest request) {
        MShopRuleConfig.UrlDestination destination = request == null ? null : getDestination(request.getUri());
        if (destination == null) {
            return false;
        }
        NavigationRequestHandler handler = getHandler(destination);
        return handler != null && handler.handle(request);
    }
}
