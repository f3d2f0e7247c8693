/*
 * Fetches a URL over HttpURLConnection when constructed, sending the cookies that the web view's
 * CookieManager holds for it. It keeps the body, charset, MIME type, status, reason and headers in
 * serializable fields, so the response can be stored and later rebuilt as a WebResourceResponse.
 * An IOException leaves the fields partly set, and isResponseValid then decides whether the result
 * is usable. A connection that setupConnection returned is disconnected whether or not reading
 * succeeded.
 */
package com.amazon.mShop.iss.impl.web.cache;

import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ResourceResponse implements Serializable {

    private String encoding;
    private String mimeType;
    private String htmlData;
    private Map<String, String> responseHeaders;
    private String reasonPhrase;
    private int statusCode;

    public ResourceResponse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = setupConnection(url);

            // Get the HTML data
            htmlData = new BufferedReader(new InputStreamReader(connection.getInputStream())).lines()
                    .collect(Collectors.joining("\n"));

            // Get the encoding type and mimetype typically "utf-8" and "text/html"
            encoding = determineEncoding(connection.getContentType());
            // For the content type "text/html; charset=utf-8", the encoding becomes "utf-8" and
            // the MIME type becomes "text/html".
            mimeType = determineMimeType(connection.getContentType());

            // Status code and msg
            statusCode = connection.getResponseCode();
            // A null message becomes "" so getWebResourceResponse can test it with isEmpty.
            reasonPhrase = Optional.ofNullable(connection.getResponseMessage()).orElse("");

            // Get the headers
            responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // Repeated header values are comma-joined, for example ["a","b"] gives "a,b".
                responseHeaders.put(entry.getKey(), StringUtils.join(entry.getValue(), ","));
            }
        } catch (IOException | UncheckedIOException ignored) {
            // A failed load leaves the response invalid
        }

        // This stays outside the try so the connection is released after a failed read too.
        if (connection != null) {
            connection.disconnect();
        }
    }

    private HttpURLConnection setupConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // Sets up the cookies for the domain
        conn.setRequestProperty("Cookie", getCookiesForDomain(urlString));
        conn.connect();
        return conn;
    }

    public boolean isResponseValid() {
        // Requires a non-empty body and a 2xx status. For example, 204 with no body or any 301 is
        // invalid.
        return htmlData != null && !htmlData.isEmpty() && statusCode >= 200 && statusCode < 300;
    }

    /**
     * Gets the cookies for the domain of urlString.
     */
    private String getCookiesForDomain(String urlString) {
        return CookieManager.getInstance().getCookie(urlString);
    }

    private String determineEncoding(String contentType) {
        return findMatch(contentType, "\\bcharset=[ ]*(.*)[ ;,]*");
    }

    private String determineMimeType(String contentType) {
        return findMatch(contentType, "\\b^([a-zA-Z0-9/]*)\\s*(;|$)");
    }

    private String findMatch(String searchIn, String pattern) {
        // A null content type is treated as an empty string, so nothing matches.
        Matcher m = Pattern.compile(pattern).matcher(Optional.ofNullable(searchIn).orElse(""));
        String match = m.find() ? m.group(1) : null;
        // With no match, the result is the charset name of UTF-8, "UTF-8".
        return Optional.ofNullable(match).orElse(String.valueOf(StandardCharsets.UTF_8));
    }

    public String getHtmlData() {
        return htmlData;
    }

    public WebResourceResponse getWebResourceResponse() throws UnsupportedEncodingException {
        // WebResourceResponse rejects an empty reason phrase, hence "OK". The stored encoding also
        // converts htmlData back to bytes and throws UnsupportedEncodingException for an unknown
        // charset name.
        return new WebResourceResponse(mimeType,
                encoding,
                statusCode,
                reasonPhrase.isEmpty() ? "OK" : reasonPhrase,
                responseHeaders,
                new ByteArrayInputStream(htmlData.getBytes(encoding)));
    }

}
