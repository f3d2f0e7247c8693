package aapi.client.http;

import com.amazon.unl.http.Request;
import com.amazon.unl.http.Response;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Sees each chunk of a streamed answer of the network layer before its parts are read, and may change it.
 */
public interface UNLHttpChunkInterceptor {

    ByteBuffer intercept(ByteBuffer byteBuffer, Response response, Request request) throws IOException;
}
