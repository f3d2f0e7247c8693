/*
 * Runs the app-state push client against a loopback HTTP server. A registration that carries a
 * push secret must yield an install id, and an update the server rejects must reach the handler as
 * the mapped service exception. The server picks its reply from the X-Target-Operation header and
 * the request body. The asynchronous handler puts each outcome on a queue that the test polls in
 * call order.
 */
package com.amazon.mobilepushfrontend.appstate.external.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.KiangService.PushInformation;
import com.amazon.KiangService.RegisterApplicationInstallResponse;
import com.amazon.mobilepushfrontend.InvalidApplicationIdentification;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MobilePushFrontendExternalAppStateServiceClientImpTest {

    @Test
    public void registrationSendsThePushTokenAndReadsTheInstallIdAndUpdateErrorsAreMapped() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the endpoint is built.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final String operation = exchange.getRequestHeaders().getFirst("X-Target-Operation");
            final String request;
            try (InputStream in = exchange.getRequestBody()) {
                request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only a register call whose body contains the secret gets the success reply. Any
            // other request, including a register call without "token-1", gets the error reply, so
            // a client that dropped the secret would fail the first assertion.
            final boolean register = operation.endsWith(".RegisterApplicationInstall") && request.contains("token-1");
            // The error body's "__type" names the error after the '#', and its "message" carries
            // the text.
            final byte[] body = (register ? "{\"applicationInstallId\":\"aiid-1\"}"
                    : "{\"__type\":\"x#InvalidApplicationIdentification\",\"message\":\"unknown install\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact length is sent before the body, so the client reads a fixed-length reply.
            exchange.sendResponseHeaders(register ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final MobilePushFrontendExternalAppStateServiceClientImp client = new MobilePushFrontendExternalAppStateServiceClientImp();
            client.setEndpoint("http://localhost:" + server.getAddress().getPort() + "/");
            // Callbacks may arrive on another thread, and the queue hands each result to the test
            // thread in order.
            final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
            final ResultHandler handler = new ResultHandler() {
                @Override
                public void onSuccess(ClientOutput output) {
                    results.add(output);
                }

                @Override
                public void onException(ClientException exception) {
                    results.add(exception);
                }
            };

            final PushInformation pushInformation = new PushInformation();
            pushInformation.setSecret("token-1");
            final RegisterApplicationInstallRequest request = new RegisterApplicationInstallRequest();
            request.setPushInformation(pushInformation);
            client.registerApplicationInstallAsync(request, handler);
            // If no result arrives within 10 seconds, poll returns null and the call on it throws,
            // so a lost callback fails the test instead of hanging it. An exception result fails
            // the cast.
            assertEquals("aiid-1",
                    ((RegisterApplicationInstallResponse) results.poll(10, TimeUnit.SECONDS)).getApplicationInstallId());

            // The empty update request has no secret, so the server answers with the 400 error
            // body.
            client.updateApplicationInstallAsync(new UpdateApplicationInstallRequest(), handler);
            // The client must turn the error body into an InvalidApplicationIdentification and
            // deliver it through onException.
            assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof InvalidApplicationIdentification);
        } finally {
            // Runs even when an assertion fails. stop(0) frees the port without waiting for
            // exchanges to finish.
            server.stop(0);
        }
    }
}
