// Stand-in for the AWS SDK's request (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.util.Map;

/** One HTTP request to a service, made from a service request. */
public interface Request<T> {
    void addHeader(String name, String value);

    Map<String, String> getHeaders();

    void setHttpMethod(HttpMethodName httpMethod);

    HttpMethodName getHttpMethod();

    void setContent(InputStream content);

    InputStream getContent();

    void setEndpoint(String endpoint);

    String getEndpoint();

    String getServiceName();

    AmazonWebServiceRequest getOriginalRequest();
}
