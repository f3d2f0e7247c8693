package aapi.client.http;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Sees each chunk of a streamed answer of an HTTP transport, and may change it.
 */
public interface HttpChunkInterceptor {

    ByteBuffer intercept(ByteBuffer byteBuffer, Http.ResponseMetaData responseMetaData, Http.Request request)
            throws IOException;
}
