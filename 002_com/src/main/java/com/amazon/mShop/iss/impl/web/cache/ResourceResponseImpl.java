/*
 * Holds one fetched web resource, made up of its MIME type, status, reason phrase, headers, body
 * text and fetch time. It turns that resource into a WebResourceResponse for a WebView, or
 * converts to and from JacksonResourceResponse. The url constructor fetches synchronously, sending
 * the WebView's cookies for that url. If a step fails, the fields it had not reached keep their
 * defaults. isResponseValid decides whether the result is worth caching.
 */
package com.amazon.mShop.iss.impl.web.cache;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.iss.api.web.cache.ResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * A wrapper class for web content data (e.g. html, JavaScript, css and etc.)
 * headers, status code and reason phrase
 */
public class ResourceResponseImpl implements ResourceResponse {

    private String mimeType;
    private int statusCode;
    private String reasonPhrase;
    private Map<String, String> responseHeaders;
    private String htmlData;
    /**
     * -1 marks an instance that was never fetched or copied; otherwise it holds epoch
     * milliseconds.
     */
    private long timeStamp = -1;

    /**
     * Gets an empty instance of ResourceResponseImpl
     * @return an empty instance of ResourceResponseImpl
     */
    public static ResourceResponseImpl getEmptyInstance(){
        // Every field is null or zero here, so the instance is never valid.
        return new ResourceResponseImpl();
    }

    /**
     * Creates a ResourceResponseImpl object from a JacksonResourceResponse
     * @param jacksonResourceResponse a JacksonResourceResponse object
     * @return a ResourceResponseImpl object
     */
    public static ResourceResponseImpl fromJacksonResourceResponse(
            final JacksonResourceResponse jacksonResourceResponse){
        // Copies the six fields directly without any network access.
        final ResourceResponseImpl resourceResponse = new ResourceResponseImpl();
        resourceResponse.mimeType = jacksonResourceResponse.getMimeType();
        resourceResponse.statusCode = jacksonResourceResponse.getStatusCode();
        resourceResponse.reasonPhrase = jacksonResourceResponse.getReasonPhrase();
        resourceResponse.responseHeaders = jacksonResourceResponse.getResponseHeaders();
        resourceResponse.htmlData = jacksonResourceResponse.getHtmlData();
        resourceResponse.timeStamp = jacksonResourceResponse.getTimeStamp();
        return resourceResponse;
    }

    private ResourceResponseImpl(){

    }
    /**
     * Constructs a ResourceResponseImpl object by loading the given url
     * @param urlString url of the web content
     */
    public ResourceResponseImpl(final String urlString) {
        HttpURLConnection connection = null;
        try {
            // Taken before connecting, so it records when the fetch started even if the fetch
            // fails.
            timeStamp = System.currentTimeMillis();
            connection = setupConnection(urlString);
            Optional.ofNullable(connection.getContentType())
                    .ifPresent(contentType -> {
                        // Keeps only the media type, e.g. "text/html; charset=utf-8" becomes
                        // "text/html".
                        mimeType = contentType.split(";")[0].trim();
                    });
            // getInputStream throws for statuses of 400 and up, so such responses leave the body
            // and status unset. Reading uses the platform default charset.
            final InputStreamReader in = new InputStreamReader(connection.getInputStream());
            final BufferedReader buffer = new BufferedReader(in);
            // Rejoining lines with "\n" normalises line endings and drops a final newline:
            // "a\r\nb\n" becomes "a\nb".
            htmlData = buffer.lines().collect(Collectors.joining("\n"));
            in.close();

            // A missing message becomes empty, which getWebResourceResponse replaces with "OK".
            reasonPhrase = Optional.ofNullable(connection.getResponseMessage()).orElse("");

            responseHeaders = new HashMap<>();

            for (Map.Entry<String, List<String>> header:
                    connection.getHeaderFields().entrySet()) {

                // HttpURLConnection lists the status line under a null key, which is skipped;
                // repeated headers are joined, so two values x and y become "x,y".
                Optional.ofNullable(header.getKey())
                        .ifPresent(key -> responseHeaders.put(
                                key, StringUtils.join(header.getValue(), ",")));

            }
            // Read last, so any earlier failure leaves it at 0.
            statusCode = connection.getResponseCode();

        } catch (IOException | UncheckedIOException e) {
            if(DebugSettings.DEBUG_ENABLED) {
                Log.e(ResourceResponseImpl.class.getSimpleName(),
                        "Connection fails on " + urlString, e);
            }
        }
        finally {
            // Disconnects whether or not the fetch succeeded.
            Optional.ofNullable(connection)
                    .ifPresent(HttpURLConnection::disconnect);
        }
    }

    public String getHtmlData(){
        return htmlData;
    }

    public long getTimeStamp(){
        return timeStamp;
    }

    private HttpURLConnection setupConnection(final String urlString) throws IOException {
        final URL url = new URL(urlString);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Uses the WebView cookie store for this url so the request carries the same session.
        connection.setRequestProperty("Cookie", getCookiesForDomain(urlString));
        connection.connect();
        return connection;
    }

    @Override
    public boolean isResponseValid() {
        // Valid means a non-empty body with status at most 200, or 201–299 with a MIME type. So
        // 200 without a type passes, 204 without a type fails and 302 fails; status 0 with a body
        // also passes.
        boolean isValid = htmlData != null && !htmlData.isEmpty();
        if(isValid &&  statusCode > 200) {
            if(statusCode >= 300) {
                isValid = false;
            }
            else {
                if(mimeType == null || mimeType.isEmpty()) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Gets WebResourceResponse object of the calling ResourceResponseImpl object
     * @return a WebResourceResponse object
     * @throws UnsupportedEncodingException if the character encoding is not supported
     */
    @Override
    public WebResourceResponse getWebResourceResponse()
            throws UnsupportedEncodingException {

        // The body is re-encoded as UTF-8 bytes to match the declared encoding.
        final WebResourceResponse webResourceResponse = new WebResourceResponse(
                mimeType,
                StandardCharsets.UTF_8.toString(),
                statusCode,
                reasonPhrase.isEmpty()? "OK" : reasonPhrase,
                responseHeaders,
                new ByteArrayInputStream(htmlData.getBytes(StandardCharsets.UTF_8)));

        return webResourceResponse;
    }

    private String getCookiesForDomain(final String domain){
        final CookieManager cm = CookieManager.getInstance();
        return cm.getCookie(domain);
    }

    /* package private */
    JacksonResourceResponse getJacksonResourceResponse(){
        // Mirrors fromJacksonResourceResponse, so converting there and back keeps all six fields.
        return new JacksonResourceResponse.JacksonResourceResponseBuilder()
                .withResponseHeaders(responseHeaders)
                .withMimeType(mimeType)
                .withStatusCode(statusCode)
                .withReasonPhrase(reasonPhrase)
                .withHtmlData(htmlData)
                .withTimeStamp(timeStamp)
                .build();
    }
}
