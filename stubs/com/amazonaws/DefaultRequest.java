// Stand-in for the AWS SDK's request (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request that keeps its headers, method, body and endpoint. */
public class DefaultRequest<T> implements Request<T> {
    private final AmazonWebServiceRequest originalRequest;
    private final String serviceName;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpMethodName httpMethod = HttpMethodName.POST;
    private InputStream content;
    /**
     * The endpoint is kept as a plain URL string here, while the SDK's request keeps it as a
     * java.net.URI.
     */
    private String endpoint;

    public DefaultRequest(AmazonWebServiceRequest originalRequest, String serviceName) {
        this.originalRequest = originalRequest;
        this.serviceName = serviceName;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
    }

    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getServiceName() {
        return serviceName;
    }

    public AmazonWebServiceRequest getOriginalRequest() {
        return originalRequest;
    }
}
