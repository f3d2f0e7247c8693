/*
 * Handles HTTP content coding for the UNL client. Outgoing requests get an Accept-Encoding header,
 * limited to snappy for streaming requests. Whole responses are wrapped in a decoding stream
 * chosen by Content-Encoding, and streamed chunks are decoded one by one in memory through the
 * ByteBuffer overload. The deprecated Http-based overloads pass everything through unchanged. The
 * checks run gzip, then deflate, then snappy, so a header naming more than one coding picks the
 * first in that order.
 */
package aapi.client.impl;

import aapi.client.StreamingLevel;
import aapi.client.core.internal.InternalAttributes;
import aapi.client.http.Http;
import aapi.client.http.HttpChunkInterceptor;
import aapi.client.http.HttpInterceptor;
import aapi.client.http.UNLHttpChunkInterceptor;

import com.amazon.unl.UNLInterceptor;
import com.amazon.unl.http.Request;
import com.amazon.unl.http.Response;
import com.fasterxml.jackson.databind.util.ByteBufferBackedInputStream;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.iq80.snappy.SnappyFramedInputStream;

class CompressionInterceptor implements HttpInterceptor, UNLInterceptor, HttpChunkInterceptor, UNLHttpChunkInterceptor {

    /**
     * Case-sensitive substring matches, so "x-gzip" counts as gzip.
     */
    private static final Predicate<String> IS_GZIP = s -> s.contains("gzip");
    private static final Predicate<String> IS_DEFLATE = s -> s.contains("deflate");
    private static final Predicate<String> IS_SNAPPY = s -> s.contains("snappy");
    @Override
    @Deprecated
    public CompletableFuture<Http.Response> intercept(Http.Request request, HttpInterceptor.Chain chain)
        throws IOException {
        return chain.proceed(request);
    }

    @Override
        public Response intercept(UNLInterceptor.Chain chain) throws IOException {
        // The header is added before the request proceeds, and decoding happens only on the
        // returned response.
        return unzip(chain.proceed(zip(chain.request())));
    }

    @Deprecated
    public ByteBuffer intercept(
            ByteBuffer byteBuffer, Http.ResponseMetaData responseMetaData, Http.Request request)
            throws IOException {
        return byteBuffer;
    }

    @Override
    public ByteBuffer intercept(ByteBuffer byteBuffer, Response response, Request request) throws IOException {
        // A missing header gives "", which matches nothing, and the chunk is returned as is.
        // Otherwise the whole chunk is read to its end, so each chunk must hold a complete
        // compressed stream, or the decoder throws IOException.
        String encoding = response.headers().valueOf("Content-Encoding", "");
        if (IS_GZIP.test(encoding)) {
            return ByteBuffer.wrap(ByteStreams.toByteArray(new GZIPInputStream(new ByteBufferBackedInputStream(byteBuffer))));
        }
        if (IS_DEFLATE.test(encoding)) {
            return ByteBuffer.wrap(ByteStreams.toByteArray(new InflaterInputStream(new ByteBufferBackedInputStream(byteBuffer))));
        }
        if (IS_SNAPPY.test(encoding)) {
            // The true flag makes the Snappy framed reader verify each frame's checksum.
            return ByteBuffer.wrap(ByteStreams.toByteArray(new SnappyFramedInputStream(new ByteBufferBackedInputStream(byteBuffer), true)));
        }
        return byteBuffer;
    }

    private Request zip(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        // The attribute is looked up by the enum's string name. Any non-null value other than
        // StreamingLevel.NONE counts as streaming and gets "snappy" only. A missing attribute or
        // NONE offers all three codings.
        if (request.attributes().get(InternalAttributes.STREAMING_LEVEL.toString()) != null && request.attributes().get(InternalAttributes.STREAMING_LEVEL.toString()) != StreamingLevel.NONE) {
            return requestBuilder.addHeader("Accept-Encoding", "snappy").build();
        }
        return requestBuilder.addHeader("Accept-Encoding", "snappy, gzip, deflate").build();
    }

    private Response unzip(Response response) throws IOException {
        // Streamed responses pass through untouched here; their bytes are decoded chunk by chunk
        // when this object is also registered as a chunk interceptor.
        if (!response.isStreamed()) {
            final String encoding = response.headers().valueOf("Content-Encoding", "");
            // GZIPInputStream reads the gzip header in its constructor and can throw at once. The
            // catch closes the underlying body before rethrowing, and attaches any close failure
            // as a suppressed exception.
            try {
                if (IS_GZIP.test(encoding)) {
                    return replaceResponseBody(response, new GZIPInputStream(response.body().getBody()));
                }
                if (IS_DEFLATE.test(encoding)) {
                    return replaceResponseBody(response, new InflaterInputStream(response.body().getBody()));
                }
                if (IS_SNAPPY.test(encoding)) {
                    return replaceResponseBody(response, new SnappyFramedInputStream(response.body().getBody(), true));
                }
            } catch (IOException e) {
                try {
                    response.body().getBody().close();
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
        }
        return response;
    }

    private Response replaceResponseBody(Response response, InputStream inputStream)  {
        // Keeps the original request, status, headers and streamed flag, so Content-Encoding still
        // names the coding though the body is now decoded.
        return response.copy(response.request(), response.status(), response.headers(), new Response.ByteStreamBody(inputStream), response.isStreamed());
    }
}
