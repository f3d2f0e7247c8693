/*
 * Runs a loopback HTTP server and drives ClientBase against it. A call made before any endpoint is
 * set must fail with a NativeException. A POST carrying the "Service.Get" operation header gets a
 * 200 body, which goes to the output unmarshaller. Any other operation gets a 400 body, which goes
 * to the exception unmarshaller and is thrown. The Answer class and the shared unmarshaller let
 * the test read back the raw body ClientBase passed along.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ClientBaseTest {

    /**
     * Keeps the raw marshalled body so the test can compare exactly what ClientBase delivered.
     */
    private static final class Answer implements ClientOutput {
        final String mBody;

        Answer(String body) {
            mBody = body;
        }
    }

    /**
     * Wraps every success body as an Answer and every error body as a CoralUnknownException, so
     * both paths expose the raw body.
     */
    private static final Unmarshaller UNMARSHALLER = new Unmarshaller() {
        @Override
        public ClientOutput UnmarshalOutput(String marshalledResult) {
            return new Answer(marshalledResult);
        }

        @Override
        public CoralException UnmarshalException(String marshalledResult) {
            return new CoralUnknownException("Error", marshalledResult);
        }
    };

    @Test
    public void aCallPostsTheOperationAndReadsAnswersAndErrors() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final String operation = exchange.getRequestHeaders().getFirst(ClientBase.OPERATION_HEADER);
            // Only the exact operation "Service.Get" sent by POST gets a 200. Anything else,
            // including a GET, gets a 400 with an error body.
            final boolean ok = "Service.Get".equals(operation) && "POST".equals(exchange.getRequestMethod());
            final byte[] body = (ok ? "{\"ok\":true}" : "{\"__type\":\"Bad\"}").getBytes(StandardCharsets.UTF_8);
            // The length given here must match the bytes written, since sendResponseHeaders fixes
            // the Content-Length before the body is written.
            exchange.sendResponseHeaders(ok ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final ClientBase client = new ClientBase();
            try {
                client.invoke(new ClientRequest("Service.Get", "{}"), UNMARSHALLER);
                fail();
            } catch (NativeException expected) {
                // no endpoint yet
            }
            // The port is known only after the server starts, so the endpoint is set after the
            // first call has already failed without one.
            client.setEndpoint("http://localhost:" + server.getAddress().getPort() + "/");
            assertEquals("{\"ok\":true}", ((Answer) client.invoke(new ClientRequest("Service.Get", "{}"), UNMARSHALLER)).mBody);
            try {
                client.invoke(new ClientRequest("Service.Other", "{}"), UNMARSHALLER);
                fail();
            } catch (CoralUnknownException expected) {
                // The 400 body reaches the exception unmarshaller, so the thrown exception carries
                // the server's error text.
                assertTrue(expected.getBody().contains("Bad"));
            }
        } finally {
            // Stopping with delay 0 frees the port at once, even when an assertion above has
            // failed.
            server.stop(0);
        }
    }
}
