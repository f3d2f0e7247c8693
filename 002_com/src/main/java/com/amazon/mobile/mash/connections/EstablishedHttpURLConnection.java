/*
 * Holds an open HttpURLConnection and the chain of streams read from it: the raw input feeds a
 * buffering stream, which feeds a byte-counting stream. That counting stream is the decoded stream
 * until setDecodedStream swaps in another and records its compression type. The constructor asks
 * for the response code, so it waits on the network. For 301, 302 or 303 responses it resolves the
 * Location header to an absolute URL and closes the stream at once.
 */
package com.amazon.mobile.mash.connections;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Objects;

public final class EstablishedHttpURLConnection implements ByteCountingInputStream.StreamListener {

    private final Date mConnectionMadeTime;

    private final String mRedirectUrl;
    private final Object mRedirectLock = new Object();

    private final HttpURLConnection mConnection;
    private final BufferingInputStream mBufferingInputStream;
    private final ByteCountingInputStream mByteCountingInputStream;

    private InputStream mDecodedStream;
    private String mCompressionType;

    protected EstablishedHttpURLConnection(HttpURLConnection connection) throws IOException {
        Objects.requireNonNull(connection, "connection");

        mConnection = connection;
        mCompressionType = "NONE";
        // For error statuses getInputStream throws IOException, and that exception leaves the
        // constructor.
        mBufferingInputStream = new BufferingInputStream(connection.getInputStream());
        mByteCountingInputStream = new ByteCountingInputStream(mBufferingInputStream, this);
        mDecodedStream = mByteCountingInputStream;
        mConnectionMadeTime = new Date();

        // For a redirect the body stream is closed right away, and from then on wasRedirected
        // reports true.
        if (isRedirected(connection)) {
            mRedirectUrl = getRedirectUrl(connection);
            mDecodedStream.close();
        } else {
            mRedirectUrl = null;
        }
    }

    static String getRedirectUrl(HttpURLConnection connection)
            throws IOException {

        String url = connection.getHeaderField("Location");
        if (url == null) {
            throw new IOException("Invalid redirect: no Location header");
        }

        URI location;

        try {
            location = new URI(url);
        } catch (URISyntaxException exception) {
            throw new IOException("Invalid redirect: " + url, exception);
        }

        if (!location.isAbsolute()) {
            URI current;

            try {
                current = connection.getURL().toURI();
            } catch (URISyntaxException exception) {
                throw new IOException("Invalid redirect: " + url, exception);
            }

            location = current.resolve(location);
        }

        return location.toString();
    }

    HttpURLConnection getConnection() {
        return mConnection;
    }

    InputStream getDecodedStream() {
        return mDecodedStream;
    }

    void setDecodedStream(InputStream in, String compressionType) {
        mDecodedStream = in;
        mCompressionType = compressionType;
    }

    @Override
    public void onDrained() {
    }

    void startBuffering() {
        mBufferingInputStream.startBuffering();
    }

    boolean wasRedirected() {
        return mRedirectUrl != null;
    }

    static boolean isRedirected(HttpURLConnection connection)
            throws IOException {

        int responseCode = connection.getResponseCode();

        // Only 301, 302 and 303 count as redirects here; other 3xx codes such as 307 or 308 leave
        // mRedirectUrl null.
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
    }

}
