/*
 * Exposes uploadFile to JavaScript under the name "FileUploadModule". The method returns at once
 * and runs the transfer on the shared AsyncTask pool. There, upload opens the file through the
 * content resolver, streams it in one PUT request and returns the response code, which uploadFile
 * turns into a resolved or rejected promise.
 */
package com.amazon.glimpse.fileupload.module;

import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Native module through which a React page uploads a file of the device (a file or content URI) to an
 * upload URL, off the calling thread.
 */
public class FileUploadModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "FileUploadModule";
    private static final String ERROR_UPLOAD_FAILED = "E_UPLOAD_FAILED";

    public FileUploadModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Sends the content of {@code fileUri} to {@code uploadUrl} in one PUT request. The promise resolves with
     * the response code when it is 2xx, and is rejected otherwise.
     */
    @ReactMethod
    public void uploadFile(final String fileUri, final String uploadUrl, final String contentType,
                           final Promise promise) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int responseCode = upload(Uri.parse(fileUri), new URL(uploadUrl), contentType);
                    // Integer division keeps the hundreds digit: 204 / 100 is 2 and resolves,
                    // while 301 / 100 is 3 and rejects.
                    if (responseCode / 100 == 2) {
                        promise.resolve(responseCode);
                    } else {
                        promise.reject(ERROR_UPLOAD_FAILED, "The upload was answered with " + responseCode);
                    }
                } catch (final IOException | RuntimeException e) {
                    promise.reject(ERROR_UPLOAD_FAILED, e);
                }
            }
        });
    }

    private int upload(final Uri fileUri, final URL uploadUrl, final String contentType) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) uploadUrl.openConnection();
        try (InputStream in = getReactApplicationContext().getContentResolver().openInputStream(fileUri)) {
            // openInputStream can return null. Throwing here makes the promise reject instead of
            // sending an empty body.
            if (in == null) {
                throw new IOException("Cannot read " + fileUri);
            }
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // A chunk length of 0 picks the default chunk size, so the body streams out without
            // first being buffered to learn its length.
            connection.setChunkedStreamingMode(0);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            try (OutputStream out = connection.getOutputStream()) {
                final byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            }
            // Reading the code completes the request. The output stream is already closed at this
            // point, so the whole body has been sent.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
