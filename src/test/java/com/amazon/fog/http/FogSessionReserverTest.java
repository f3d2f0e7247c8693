/*
 * Runs FogSessionReserver against a local HTTP server whose session path answers with a true
 * status. It checks that the reserver posts exactly one ConnectionInfo to its parent handler,
 * carrying the server's host and the bitrate and fps passed to the constructor.
 */
package com.amazon.fog.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.fog.rtmp.ConnectionInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FogSessionReserverTest {

    /** A host that answers with a true status reserves the session, and its parent gets the connection. */
    @Test
    public void aHostThatAcceptsTheSessionIsHandedToTheParent() throws Exception {
        // Port 0 lets the OS pick a free port, and the reserver's URL reads the chosen port back
        // from the server.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/AppServer/session", (HttpExchange exchange) -> {
            final byte[] bytes = "<status>true</status>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            final OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        final List<Object> received = new ArrayList<>();
        final Handler parent = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                received.add(msg.obj);
            }
        };
        try {
            // run() executes on the test thread, so the request has finished before the finally
            // block stops the server.
            new FogSessionReserver(parent, new String[] {"http://127.0.0.1:" + server.getAddress().getPort()},
                    "game.apk", 60, 3000, 30, null).run();
        } finally {
            server.stop(0);
        }
        // The parent handler lives on the main looper, which Robolectric holds paused; idling it
        // delivers the posted message before the asserts read the list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        final ConnectionInfo info = (ConnectionInfo) received.get(0);
        // The host is taken from the URL without its port.
        assertEquals("127.0.0.1", info.host);
        assertEquals(3000, info.initialBitrate);
        assertEquals(30, info.initialFps);
    }
}
