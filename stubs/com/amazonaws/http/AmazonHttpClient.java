// Stand-in for the AWS SDK's HTTP client (README: Stand-ins): the SDK is the maker's own library. It sends
// each request with HttpURLConnection to the client's endpoint.
package com.amazonaws.http;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Request;
import com.amazonaws.ResponseMetadata;
import com.amazonaws.handlers.RequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Sends requests and hands their answers to the response or error handler. */
public class AmazonHttpClient {
    private final ClientConfiguration config;
    private final Map<AmazonWebServiceRequest, ResponseMetadata> responseMetadata =
            Collections.synchronizedMap(new WeakHashMap<AmazonWebServiceRequest, ResponseMetadata>());

    public AmazonHttpClient(ClientConfiguration config) {
        this.config = config;
    }

    /**
     * Each request is sent only once in this stub: an I/O failure or an error status is thrown at
     * once, while the SDK's client retries failed requests with backoff.
     */
    public <T> T execute(Request<?> request, JsonResponseHandler<T> responseHandler,
                         JsonErrorResponseHandler errorResponseHandler, ExecutionContext executionContext) {
        for (RequestHandler handler : executionContext.getRequestHandlers()) {
            handler.beforeRequest(request);
        }
        if (executionContext.getSigner() != null) {
            executionContext.getSigner().sign(request, executionContext.getCredentials());
        }
        HttpURLConnection connection = null;
        try {
            // The request's endpoint string is opened as the whole URL, with no resource path or
            // query parameters added.
            connection = (HttpURLConnection) new URL(request.getEndpoint()).openConnection();
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getSocketTimeout());
            connection.setRequestMethod(request.getHttpMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getContent() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                copy(request.getContent(), out);
                out.close();
            }
            int status = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-amzn-RequestId");
            if (request.getOriginalRequest() != null) {
                responseMetadata.put(request.getOriginalRequest(),
                        new ResponseMetadata(Collections.singletonMap("AWS_REQUEST_ID", requestId)));
            }
            if (status / 100 == 2) {
                return responseHandler.handle(read(connection.getInputStream()));
            }
            com.amazonaws.AmazonServiceException error =
                    errorResponseHandler.handle(status, read(connection.getErrorStream()));
            error.setServiceName(request.getServiceName());
            throw error;
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public ResponseMetadata getResponseMetadataForRequest(AmazonWebServiceRequest request) {
        return responseMetadata.get(request);
    }

    public void shutdown() {
        responseMetadata.clear();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
