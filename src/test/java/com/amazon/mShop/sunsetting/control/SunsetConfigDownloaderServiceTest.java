/*
 * Checks that the sunset config downloader service fetches three configs from the addresses saved
 * in its preferences, writes each to its own file, and skips the network when run again. A local
 * HTTP server echoes the requested path as JSON and counts requests. The stored files therefore
 * show which address each config came from, and the count shows whether a second run fetched
 * anything.
 */
package com.amazon.mShop.sunsetting.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SunsetConfigDownloaderServiceTest {

    @Test
    public void theThreeConfigsAreFetchedFromTheSavedUrlsAndAFreshOneIsNotFetchedAgain() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back from the server address below, so the
        // test needs no fixed port.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A request for /rules.json gets the body {"path":"/rules.json"}, so each stored file
            // can be matched to the address it came from.
            final byte[] body = ("{\"path\":\"" + exchange.getRequestURI().getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            final String base = "http://localhost:" + server.getAddress().getPort();
            final SunsetConfigDownloaderService service =
                    Robolectric.buildService(SunsetConfigDownloaderService.class).create().get();
            // Each of the three address keys points at a different path, so a mix-up between
            // address and file fails the asserts below.
            service.getSharedPreferences("sunsetSharedPreferences", Context.MODE_PRIVATE).edit()
                    .putString("sunsetConfigUrl", base + "/rules.json")
                    .putString("sunsetConfigVersionUpdateUrl", base + "/update.json")
                    .putString("sunsetConfigBlackDaysUrl", base + "/days.json")
                    .apply();

            // The handler is called directly with a null intent, and the files are read right
            // after it returns.
            service.onHandleIntent(null);
            assertEquals("{\"path\":\"/rules.json\"}", read(service, "sunsetting-upgrade-config.json"));
            assertEquals("{\"path\":\"/update.json\"}", read(service, "sunsetting-version-update-config.json"));
            assertEquals("{\"path\":\"/days.json\"}", read(service, "sunsetting-black-days-config.json"));
            final int afterFirst = requests.get();

            // The second pass comes right after the first, while the configs are still fresh; an
            // unchanged request count shows nothing was fetched again.
            service.onHandleIntent(null);
            assertEquals("a fresh config is not fetched again", afterFirst, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Resolves the name in the service's internal files directory and decodes the whole file as
     * UTF-8.
     */
    private static String read(SunsetConfigDownloaderService service, String file) throws Exception {
        return new String(Files.readAllBytes(service.getFileStreamPath(file).toPath()), StandardCharsets.UTF_8);
    }
}
