/*
 * Builds Apache HttpClient requests from a method name, URL, multi-valued headers and optional
 * body, and returns each one inside a new ApacheWebConnection bound to this instance's client. The
 * no-argument constructor takes its client from one lazily built, class-wide ConnectionManager, so
 * all instances made that way draw clients from the same manager. Nothing is sent here; the
 * request runs only when the returned connection is asked for its response.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import com.amazon.ansel.fetch.tools.collection.CollectionMap;
import com.amazon.ansel.fetch.tools.web.HttpMethod;
import com.amazon.ansel.fetch.tools.web.RequestContent;
import com.amazon.ansel.fetch.tools.web.WebClient;
import com.amazon.ansel.fetch.tools.web.WebConnection;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;

/**
 * Apache specific WebClient implementation
 */
public class ApacheWebClient implements WebClient {

    /**
     * Shared by every connection this instance creates.
     */
    private final HttpClient client;

    /**
     * Created on first use by getDefaultConnectionManager and then kept for the life of the class.
     */
    private static ConnectionManager defaultConnectionManager;

    public ApacheWebClient() {
        this(getDefaultConnectionManager().createHttpClient());
    }

    public ApacheWebClient(final HttpClient client) {
        this.client = client;
    }

    @Override
    public WebConnection createConnection(String url,
                                          String method,
                                          CollectionMap<String, String> headers,
                                          RequestContent content) throws IOException {
        // Matching uses exact String.equals against each HttpMethod name, so any string that
        // matches none, including one that differs only in case, becomes a CustomHttpMethod
        // carrying that string.
        final HttpRequestBase request;

        //create proper request object based on the method
        if (HttpMethod.DELETE.getName().equals(method)) {
            request = new HttpDelete(url);
        } else if (HttpMethod.GET.getName().equals(method)) {
            request = new HttpGet(url);
        } else if (HttpMethod.HEAD.getName().equals(method)) {
            request = new HttpHead(url);
        } else if (HttpMethod.OPTIONS.getName().equals(method)) {
            request = new HttpOptions(url);
        } else if (HttpMethod.POST.getName().equals(method)) {
            request = new HttpPost(url);
        } else if (HttpMethod.PUT.getName().equals(method)) {
            request = new HttpPut(url);
        } else if (HttpMethod.TRACE.getName().equals(method)) {
            request = new HttpTrace(url);
        } else {
            //if no known method was found create a generic one
            request = new CustomHttpMethod(method, url);
        }

        //add headers if we have any
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // Existing values for the key are removed first, then each listed value is added
                // as its own header line; a key mapped to two values sends two headers, and an
                // empty list just removes the header.
                request.removeHeaders(header.getKey());
                for (String val : header.getValue()) {
                    request.addHeader(header.getKey(), val);
                }
            }
        }

        //add content if it was provided
        if (content != null) {
            // In Apache HttpClient only entity-enclosing requests carry a body: POST, PUT and
            // CustomHttpMethod do, while DELETE, GET, HEAD, OPTIONS and TRACE do not, so content
            // for those fails here before any connection exists.
            if (!HttpEntityEnclosingRequest.class.isAssignableFrom(request.getClass())) {
                throw new IOException("Content not supported by request method");
            } else {
                final StreamableEntity entity = new StreamableEntity(content);
                ((HttpEntityEnclosingRequest) request).setEntity(entity);
            }
        }

        //finally return us a new connection object
        return new ApacheWebConnection(this.client, request);
    }

    /**
     * Synchronized so that concurrent first callers share one manager instead of each building
     * their own; 10 is passed as its maximum connection count.
     */
    public synchronized static ConnectionManager getDefaultConnectionManager() {
        if (defaultConnectionManager == null) {
            defaultConnectionManager = new ConnectionManager(10);
        }
        return defaultConnectionManager;
    }
}
