/*
 * Wraps one HTTP connection that uploads a gzip-encoded JSON body of known length. The constructor
 * opens the connection, sets headers, timeouts and fixed-length streaming, and only then obtains
 * the output stream. Request settings cannot be changed once the connection is under way. The
 * caller writes the body to getOutputStream, reads getResponseCode, and then calls close, which
 * closes the stream and disconnects.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class UploadConnection implements Closeable {
    private HttpURLConnection urlConnection;
    private OutputStream outputStream;

    private UploadConnection(final URL url, final long contentLength) throws IOException {
        urlConnection = (HttpURLConnection) url.openConnection();
        decorateConnection(urlConnection, contentLength);
        // Fetching the output stream comes last because the request properties above must be set
        // before the connection starts.
        outputStream = urlConnection.getOutputStream();
    }

    OutputStream getOutputStream() {
        return outputStream;
    }

    int getResponseCode() throws IOException {
        return urlConnection.getResponseCode();
    }

    @Override
    public void close() {
        // Fields are set to null, so a second close skips disconnecting again.
        SafeStreamCloser.close(outputStream);
        outputStream = null;

        if (urlConnection != null) {
            urlConnection.disconnect();
            urlConnection = null;
        }
    }

    private void decorateConnection(final HttpURLConnection urlConnection,
                                    final long contentLength) {
        // X-Upload-Timestamp property.
        urlConnection.setRequestProperty("X-Upload-Timestamp", getUploadTimestampString());

        // HTTP properties.
        urlConnection.setConnectTimeout((int) TimeUnit.MILLISECONDS.convert(60L,
                TimeUnit.SECONDS));
        // 60 seconds converts to 60000 ms for both the connect and read timeouts.
        urlConnection.setReadTimeout((int) TimeUnit.MILLISECONDS.convert(60L,
                TimeUnit.SECONDS));
        // setDoOutput makes the request carry a body, which with HttpURLConnection defaults to
        // POST.
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Content-Encoding", "gzip");

        // Stream the body with a fixed content length.
        urlConnection.setFixedLengthStreamingMode((int) contentLength);
    }

    private String getUploadTimestampString() {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe. The
        // output is year-month-day, 'T', hour:minute:second.milliseconds, then 'Z', all in UTC.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * An instance factory, so callers can supply a different way to create connections.
     */
    public static class Factory {
        public UploadConnection createWithFixedLength(final URL url, final long contentLength) throws IOException {
            return new UploadConnection(url, contentLength);
        }
    }
}
