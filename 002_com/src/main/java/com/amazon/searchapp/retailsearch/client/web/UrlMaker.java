package com.amazon.searchapp.retailsearch.client.web;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Takes a web address apart into its base (scheme and host), path and query parameters, lets them
 * be changed, and puts the address together again.
 */
public class UrlMaker {
    private static final String ENCODING = "UTF-8";

    private final String base;
    private String path;
    private CollectionMap<String, String> query = new CollectionMap<>();

    /**
     * @param url An absolute address, or a path with its query.
     * @throws URISyntaxException If the address is not a valid URI.
     */
    public UrlMaker(final String url) throws URISyntaxException, UnsupportedEncodingException {
        final URI uri = new URI(url);
        base = uri.getScheme() == null ? "" : uri.getScheme() + "://" + uri.getRawAuthority();
        path = uri.getRawPath();
        final String rawQuery = uri.getRawQuery();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (final String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                final int equals = pair.indexOf('=');
                final String name = equals < 0 ? pair : pair.substring(0, equals);
                final String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.add(URLDecoder.decode(name, ENCODING), URLDecoder.decode(value, ENCODING));
            }
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * @return The query parameters, by name; changes to it change the address.
     */
    public CollectionMap<String, String> getQuery() {
        return query;
    }

    public void setQuery(final CollectionMap<String, String> query) {
        this.query = query;
    }

    /**
     * @return The address, with the query parameters encoded in the order they were added.
     */
    public String build() throws UnsupportedEncodingException {
        final StringBuilder url = new StringBuilder(base);
        if (path != null) {
            url.append(path);
        }
        char separator = '?';
        for (final Map.Entry<String, List<String>> parameter : query.entrySet()) {
            for (final String value : parameter.getValue()) {
                url.append(separator).append(URLEncoder.encode(parameter.getKey(), ENCODING));
                if (value != null) {
                    url.append('=').append(URLEncoder.encode(value, ENCODING));
                }
                separator = '&';
            }
        }
        return url.toString();
    }
}
