/*
 * Starts a loopback HTTP server that records each request's method and path and answers 204 with
 * no body. It then checks that a connection created by ApacheWebClient sends GET to the given URI
 * and reports the 204 status.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class ApacheWebClientTest {

    @Test
    public void theConnectionSendsTheGivenMethodToTheGivenUri() throws Exception {
        final StringBuilder received = new StringBuilder();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI());
            // A length of -1 tells the server there is no body, and close ends the exchange so the
            // client can read the full response.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            final String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/items";
            assertEquals(204, new ApacheWebClient().createConnection(uri, "GET", null, null).getResponse().getStatusCode());
            // The recorded line holds the method and the URI path only, since the server sees the
            // request URI without the host and port.
            assertEquals("GET /items", received.toString());
        } finally {
            server.stop(0);
        }
    }
}
