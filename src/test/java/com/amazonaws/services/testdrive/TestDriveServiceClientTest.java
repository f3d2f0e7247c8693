/*
 * Tests the test drive service client against a local HTTP server on a port chosen by the system.
 * The server handler records the X-Amz-Target header and the request body, then replies with the
 * status and JSON that the test stored in fields beforehand. One test checks the request's target
 * and empty JSON body and the parsing of a nested answer; the other checks that a 400 answer whose
 * __type names UnsupportedDeviceException is thrown as that exception with its status and message.
 * The server is created before each test and stopped after it.
 */
package com.amazonaws.services.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.testdrive.model.UnsupportedDeviceException;
import com.amazonaws.services.testdrive.model.getServiceParametersResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestDriveServiceClientTest {
    /**
     * Shared between the test thread and the server's handler thread: each test sets status and
     * answer before calling the client, and the handler fills target and body while answering.
     */
    private HttpServer server;
    private int status;
    private String answer;
    private String body;
    private String target;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            body = read(exchange.getRequestBody());
            // The length sent in the headers is the byte count of the UTF-8 encoding, which
            // differs from the string length for non-ASCII text.
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            // Closing the response body ends the exchange, so the client's read of the answer can
            // complete.
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private TestDriveServiceClient client() {
        // Fixed credentials are enough because the local server never checks the request
        // signature.
        TestDriveServiceClient client = new TestDriveServiceClient(new AWSCredentials() {
            public String getAWSAccessKeyId() {
                return "id";
            }

            public String getAWSSecretKey() {
                return "secret";
            }
        });
        // The port is read from the running server because the system chose it at creation.
        client.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        return client;
    }

    @Test
    public void serviceParametersAreSentAndTheirNestedAnswerIsRead() {
        status = 200;
        // The unknown object carries its own logLevel key while the top-level one is WARN, so the
        // later check shows the nested value is not taken; the second fleet contact has only a
        // region.
        answer = "{\"serviceParametersRevision\":{\"version\":3,\"state\":1},"
                + "\"fleetContactsPolicy\":{\"msecLatencyMax\":90,\"kbpsBandwidthMin\":2.5,"
                + "\"fleetContactList\":[{\"region\":\"east\",\"IP\":\"127.0.0.1\",\"port\":443},{\"region\":\"west\"}],"
                + "\"bandwidthCheckPacketSize\":64},"
                + "\"unknown\":{\"logLevel\":\"nested\"},"
                + "\"logLevel\":\"WARN\",\"streamingClientParameters\":{\"a\":\"1\",\"b\":\"2\"},"
                + "\"redirect\":\"there\"}";

        getServiceParametersResult result = client().getServiceParameters();

        assertEquals("com.amazon.testdrive.TestDriveService.getServiceParameters", target);
        // getServiceParameters sends no input, so the request body is an empty JSON object.
        assertEquals("{}", body);
        assertEquals(Integer.valueOf(3), result.getServiceParametersRevision().getVersion());
        assertEquals(Integer.valueOf(1), result.getServiceParametersRevision().getState());
        assertEquals(Integer.valueOf(90), result.getFleetContactsPolicy().getMsecLatencyMax());
        assertEquals(Integer.valueOf(64), result.getFleetContactsPolicy().getBandwidthCheckPacketSize());
        assertEquals(2, result.getFleetContactsPolicy().getFleetContactList().size());
        assertEquals("127.0.0.1", result.getFleetContactsPolicy().getFleetContactList().get(0).getIP());
        // The second contact carries only a region, yet it is still read as a list entry with that
        // region.
        assertEquals("west", result.getFleetContactsPolicy().getFleetContactList().get(1).getRegion());
        assertEquals("WARN", result.getLogLevel());
        assertEquals("2", result.getStreamingClientParameters().get("b"));
        assertEquals("there", result.getRedirect());
    }

    @Test
    public void anErrorAnswerBecomesTheServiceExceptionItNames() {
        status = 400;
        // The __type value names UnsupportedDeviceException after the '#', and the test expects
        // that class to be thrown with the message field as its text.
        answer = "{\"__type\":\"com.amazon.testdrive#UnsupportedDeviceException\",\"message\":\"no\"}";
        try {
            client().getServiceParameters();
            fail();
        } catch (UnsupportedDeviceException e) {
            assertEquals(400, e.getStatusCode());
            // startsWith rather than equals, since the exception message may carry more after the
            // service's text.
            assertTrue(e.getMessage().startsWith("no"));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads in 1024-byte chunks until read reports the end of the stream with -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decoded as UTF-8, the same encoding used for the replies.
        return out.toString("UTF-8");
    }
}
