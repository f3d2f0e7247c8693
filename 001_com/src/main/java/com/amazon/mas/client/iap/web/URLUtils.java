/*
 * Decides which URLs the web view clients may load. javascript: URLs always pass. http and https
 * URLs pass only when their host ends in one of the allowed domains. Null, unparsable and
 * schemeless URLs fail, and so does any other scheme.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.logging.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public final class URLUtils {

    private static final Logger LOG =  Logger.getLogger(URLUtils.class);

    // Hosts that http(s) urls may point to
    private static final Pattern TEST_URL_DOMAIN =  Pattern.compile("(\\.|^)amazon\\.(com|cn|co\\.uk|co\\.jp|de|es|fr|it|ca|in|br)$");

    private URLUtils() {
    }

    public static boolean isValidUrl(final String url) {
        boolean valid = false;

        if (url != null) {
            URI testUrl;
            try {
                testUrl = new URI(url);
            } catch (URISyntaxException e) {
                LOG.e("Attempted to load bad URI: " + url, e);
                return valid;
            }
            final String scheme = testUrl.getScheme();
            if (scheme == null) {
                return valid;
            }
            if ("javascript".equalsIgnoreCase(scheme)) {
                valid = true;
            } else if ("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)) {
                final String host = testUrl.getHost();
                // The pattern needs a dot or the start of the host before the domain and the end
                // right after it; a subdomain passes, but a host with the domain in its middle, or
                // glued to a longer label, fails.
                valid = host != null && TEST_URL_DOMAIN.matcher(host).find();
            }
        }
        return valid;
    }

}
