// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so no request leaves the device. The service answers every purchase and subscription as not bought and
// every password as invalid, and returns no entitlements, products or receipts; only a test's own call to
// answer() can make an operation answer otherwise.
package com.amazon.iap.client.util;

import com.amazon.iap.client.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The client's web access: interceptors see each request, then the stand-in service answers it. */
public class Web {
    public enum HttpMethod {
        GET, POST
    }

    private static final Map<String, String> ANSWERS = new HashMap<String, String>();

    private final List<Interceptor> interceptors = new ArrayList<Interceptor>();

    /** Has the operation of the given name (the last segment of its address) answer with the given JSON. */
    public static synchronized void answer(String operation, String json) {
        ANSWERS.put(operation, json);
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public Response execute(Request request) {
        for (Interceptor interceptor : interceptors) {
            interceptor.intercept(request);
        }
        String operation = request.getUrl().substring(request.getUrl().lastIndexOf('/') + 1);
        synchronized (Web.class) {
            if (ANSWERS.containsKey(operation)) {
                return new Response(ANSWERS.get(operation));
            }
        }
        if ("purchase".equals(operation) || "subscribe".equals(operation)) {
            return new Response("{\"status\":\"NOT_BOUGHT\"}");
        }
        if ("validateCredentials".equals(operation)) {
            return new Response("{\"isValid\":false}");
        }
        return new Response("{}");
    }

    /** A request to the service. */
    public class Request {
        private HttpMethod method;
        private String url;
        private String postBody;
        private final Map<String, String> headers = new HashMap<String, String>();

        /** Sets a header; a null value removes it. */
        public Request setHeader(String name, String value) {
            if (value == null) {
                headers.remove(name);
            } else {
                headers.put(name, value);
            }
            return this;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Request setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Request setUrl(String url) {
            this.url = url;
            return this;
        }

        public Request setPostBody(String postBody) {
            this.postBody = postBody;
            return this;
        }

        public HttpMethod getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public String getPostBody() {
            return postBody;
        }
    }

    /** The service's answer. */
    public static class Response {
        private final String response;

        Response(String response) {
            this.response = response;
        }

        public String getResponse() {
            return response;
        }
    }
}
