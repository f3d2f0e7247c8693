/*
 * Runs service calls over HTTP. invokeAsync has the marshaller turn the input into a request on
 * the caller's thread, then sends it from a shared thread pool and reports the result to the
 * handler. invoke posts the body as JSON to the endpoint with the operation named in a header. It
 * retries only when connecting or transferring throws an IOException. An answer below 300 is
 * unmarshalled as output; any other is unmarshalled into an exception and thrown at once without
 * retry. The endpoint, connection factory and retry count are volatile, so values set on one
 * thread are seen by calls running on the pool.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the generated service clients: posts each call's JSON body to the endpoint, naming the operation
 * in a header, and hands the answer to the call's unmarshaller. Calls that fail to connect are tried again
 * up to the retry count.
 */
public class ClientBase {

    /** The header that names the operation a request calls. */
    static final String OPERATION_HEADER = "X-Target-Operation";

    /**
     * A cached pool gives each call that finds no idle thread a new one, so the number of
     * concurrent calls is not capped.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private volatile String mEndpoint;
    private volatile HttpURLConnectionFactory mConnectionFactory;
    private volatile int mMaxRetry;

    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    /**
     * The endpoint that calls go to, empty until one is set. Its callers handle a NativeException
     * as an endpoint that could not be resolved.
     */
    public String getEndpoint() throws NativeException {
        return mEndpoint == null ? "" : mEndpoint;
    }

    public void setHttpURLConnectionFactory(HttpURLConnectionFactory connectionFactory) {
        mConnectionFactory = connectionFactory;
    }

    public void setMaxRetry(int maxRetry) {
        mMaxRetry = maxRetry;
    }

    /**
     * Sends the call on a background thread and tells the handler how it ended.
     */
    protected <T> void invokeAsync(final T input, final Marshaller<T> marshaller, final Unmarshaller unmarshaller,
            final ResultHandler handler) {
        // Runs on the caller's thread, so anything marshal throws reaches the caller of
        // invokeAsync, not the handler.
        final ClientRequest request = marshaller.marshal(input);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ClientOutput output;
                try {
                    output = invoke(request, unmarshaller);
                } catch (ClientException e) {
                    if (handler != null) {
                        handler.onException(e);
                    }
                    return;
                }
                if (handler != null) {
                    handler.onSuccess(output);
                }
            }
        });
    }

    ClientOutput invoke(final ClientRequest request, final Unmarshaller unmarshaller) throws ClientException {
        if (mEndpoint == null) {
            throw new NativeException("No endpoint set");
        }
        NativeException lastFailure = null;
        // The setting counts retries, not attempts. A retry count of 2 allows 3 attempts, and a
        // negative count still allows 1.
        for (int attempt = 0; attempt <= Math.max(0, mMaxRetry); attempt++) {
            HttpURLConnection connection = null;
            final int status;
            final String answer;
            try {
                connection = open(new URL(mEndpoint));
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty(OPERATION_HEADER, request.getOperation());
                // A request without a body sends an empty JSON object.
                final byte[] body = (request.getBody() == null ? "{}" : request.getBody())
                        .getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                status = connection.getResponseCode();
                // From 400 on the answer is in the error stream, which can be null. In that case
                // read returns an empty answer for the unmarshaller.
                answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
            } catch (IOException e) {
                if (connection != null) {
                    connection.disconnect();
                }
                lastFailure = new NativeException(e);
                // Only this path retries. lastFailure keeps the newest cause, which is thrown once
                // every attempt has failed. Attempt 0 always runs, so lastFailure is set whenever
                // the loop runs out.
                continue;
            }
            if (status < 300) {
                return unmarshaller.UnmarshalOutput(answer);
            }
            // Statuses from 300 to 399 are read from the input stream but still end here as
            // exceptions.
            throw unmarshaller.UnmarshalException(answer);
        }
        throw lastFailure;
    }

    private HttpURLConnection open(final URL url) throws IOException {
        // Read once into a local, so a factory set meanwhile cannot change between the null check
        // and the call.
        final HttpURLConnectionFactory factory = mConnectionFactory;
        if (factory == null) {
            return (HttpURLConnection) url.openConnection();
        }
        try {
            return factory.create(url, null);
        } catch (NativeException e) {
            // Wrapped in an IOException so a factory failure is retried like any other connection
            // failure.
            throw new IOException(e);
        }
    }

    private static String read(final InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
