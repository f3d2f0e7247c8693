/*
 * Checks a request against each part that was set, in a fixed order (navigation type, scheme,
 * host, path, then query), and returns false at the first mismatch. It returns true only when
 * every set part passes. The host pattern and path glob are compiled once in the constructor. The
 * query map and type set are copied, so later changes to the caller's collections do not reach the
 * matcher.
 */
package com.amazon.mobile.mash.urlrules;

import android.net.Uri;

import com.amazon.mobile.mash.util.MASHUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Matches a request by the parts of its URL and by its navigation type. Each part that is left
 * unset matches anything.
 */
public class NavigationRequestUrlMatcher implements NavigationRequestMatcher {
    private final String mScheme;
    private final Pattern mHost;
    private final GlobPathMatcher mPath;
    private final Map<String, String> mQueryParameters;
    private final Set<NavigationType> mNavigationTypes;

    protected NavigationRequestUrlMatcher(String scheme, String host, String path, Map<String, String> queryParameters,
            Set<NavigationType> navigationTypes) {
        mScheme = scheme;
        mHost = host == null ? null : Pattern.compile(hostRegex(host), Pattern.CASE_INSENSITIVE);
        mPath = path == null ? null : new GlobPathMatcher(path);
        mQueryParameters = queryParameters == null ? Collections.<String, String>emptyMap() : new HashMap<>(queryParameters);
        // A non-null set limits matches to the types it lists. EnumSet.copyOf needs at least one
        // element unless the given set is itself an EnumSet.
        mNavigationTypes = navigationTypes == null ? null : EnumSet.copyOf(navigationTypes);
    }

    /**
     * A host pattern is a regular expression whose leading "*." stands for any subdomain, or none.
     */
    private static String hostRegex(String host) {
        // For example, "*.example.com" becomes "(.+\.)?example.com", which matches both
        // "example.com" and "shop.example.com". The rest stays a regex, so its dots match any
        // character.
        return host.startsWith("*.") ? "(.+\\.)?" + host.substring(2) : host;
    }

    @Override
    public boolean matches(NavigationRequest request) {
        if (request == null || request.getUri() == null) {
            return false;
        }
        Uri uri = request.getUri();
        if (mNavigationTypes != null && !mNavigationTypes.contains(request.getNavigationType())) {
            return false;
        }
        if (mScheme != null && !mScheme.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        if (mHost != null && (uri.getHost() == null || !mHost.matcher(uri.getHost()).matches())) {
            return false;
        }
        // The path is cut at "/ref=" before globbing, so "/dp/X/ref=abc" is tested as "/dp/X". A
        // null path stays null and matches no glob.
        if (mPath != null && !mPath.matches(MASHUtil.removeEverythingAfterRefMarker(uri.getPath()))) {
            return false;
        }
        if (!mQueryParameters.isEmpty()) {
            // getQueryParameter throws on opaque URIs such as "mailto:x", so a matcher that needs
            // query parameters rejects them up front.
            if (!uri.isHierarchical()) {
                return false;
            }
            for (Map.Entry<String, String> parameter : mQueryParameters.entrySet()) {
                String value = uri.getQueryParameter(parameter.getKey());
                // A "*" value only requires the parameter to be present. Any other value must
                // equal the first decoded value exactly. A rule {"tag": "*"} matches "?tag=1" but
                // not "?other=1".
                if (value == null || !("*".equals(parameter.getValue()) || parameter.getValue().equals(value))) {
                    return false;
                }
            }
        }
        return true;
    }
}
