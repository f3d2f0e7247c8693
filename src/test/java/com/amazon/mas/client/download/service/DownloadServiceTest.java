package com.amazon.mas.client.download.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.download.request.DownloadAddRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private static long sent(final Application application, final String action) {
        for (final Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent.getLongExtra("MACS.downloadservice.downloadId", -1);
            }
        }
        return -1;
    }

    /** The flags a caller sets on a request reach the row that the service stores for it. */
    @Test
    public void aRequestsFlagsReachTheStoredRow() throws Exception {
        final Intent request = new DownloadAddRequest.Builder(new URI("http://localhost/app.apk"), "app.apk")
                .setForeground(true).setWifiLock(true).build().toIntent(RuntimeEnvironment.getApplication());

        assertEquals(Integer.valueOf(2 | 8), DownloadAddRequest.fromIntent(request).toContentValues().getAsInteger("userFlags"));
    }

    @Test
    public void aRequestedDownloadIsQueuedAnnouncedAndFetched() throws Exception {
        final byte[] apk = "apk bytes".getBytes(StandardCharsets.US_ASCII);
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            final Application application = RuntimeEnvironment.getApplication();
            final File file = new File(application.getFilesDir(), "app.apk");
            final Intent request = new DownloadAddRequest.Builder(
                    new URI("http://localhost:" + server.getAddress().getPort() + "/app.apk"), file.getPath())
                    .build().toIntent(application);
            final DownloadService service = Robolectric.buildService(DownloadService.class).create().get();

            service.onStartCommand(request, 0, 1);
            for (int i = 0; i < 100 && sent(application, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE") == -1; i++) {
                Thread.sleep(100);
            }

            final long id = sent(application, "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED");
            assertTrue(id > 0);
            assertTrue(id == sent(application, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE"));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            service.onDestroy();
        } finally {
            server.stop(0);
        }
    }
}
