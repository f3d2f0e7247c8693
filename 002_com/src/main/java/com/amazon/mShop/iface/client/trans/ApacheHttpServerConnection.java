/*
 * Sends one binary POST request per instance through the shared pooled Apache client and returns
 * the response body as a stream. The request body is buffered in memory by getOutputStream, and
 * the POST is sent only on the first getInputStream call, so headers from
 * initializeNetworkConnection and addCustomHeaders must be added before then. Cookies are copied
 * into the request from CookieBridge and read back from the response. releaseNetworkConnection
 * drains the response entity and then closes both streams.
 */
package com.amazon.mShop.iface.client.trans;

import android.util.Log;

import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.customclientfields.RefmarkerClientField;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.feature.FeatureTrigger;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.sso.AccountCookiesSyncManager;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.trans.ServerConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Server connection that uses Apache http implementations for the 
 * various transport services.
 * 
 */
public class ApacheHttpServerConnection extends ServerConnection {

    // allow this class to delegate out to an http client
    private DefaultHttpClient mHttpClient;
    private HttpPost mHttpPost;
    private HttpResponse mHttpResponse;

    // buffered request body and the response stream
    private ByteArrayOutputStream mOutputStream;
    private InputStream mInputStream;

    private static final boolean DEBUG = DebugSettings.isDebugEnabled();
    private static final String TAG = "Amazon";

    /**
     * Each instance gets a new client over the shared connection manager, so sockets are pooled
     * across instances while request state stays per instance.
     */
    public ApacheHttpServerConnection(String baseUrl) {
        super(baseUrl);
        mHttpPost = new HttpPost(baseUrl);
        mHttpClient = ApacheHttpConnectionManager.getHttpClient();
    }

    /**
     * Waits for internet connection before executing the method 
     * @param requestLength
     * @throws IOException
     */
    @Override
    protected void initializeNetworkConnection(int requestLength) throws IOException {
        NetInfo.waitForNetworkConnectivity();
        // Gzip is advertised here; getInputStream unwraps a gzip-encoded response.
        mHttpPost.addHeader("Accept-Encoding", "gzip");
        mHttpPost.addHeader("Content-Type", "application/octet-stream");
        String userAgent = System.getProperty("http.agent");
        if (!Util.isEmpty(userAgent)) {
            mHttpPost.addHeader("User-Agent", userAgent);
        }
        AccountCookiesSyncManager.checkAndWait();
        // Cookies are written after the account sync wait, so any wait it performs finishes first.
        CookieBridge.writeCookiesToApacheHttpRequest(URI.create(getUrl()), mHttpPost);
    }

    @Override
    protected OutputStream getOutputStream() throws IOException {
        // Created lazily, and the same buffer is returned on each call, so separate writes add to
        // one request body.
        if (mOutputStream == null) {
            mOutputStream = new ByteArrayOutputStream();
        }
        return mOutputStream;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        // The result is cached, so the request runs at most once per instance and later calls
        // return the same stream.
        if (mInputStream == null) {
            // assume other non-null objects are non-null as well
            if (DEBUG) {
                int num = ((ThreadSafeClientConnManager)mHttpClient.getConnectionManager()).getConnectionsInPool();
                Log.i(TAG, "connections in the pool: " + num);
            }
            // Requires getOutputStream to have been called earlier; if it was not, mOutputStream
            // is null and this line throws a NullPointerException.
            mHttpPost.setEntity(new ByteArrayEntity(mOutputStream.toByteArray()));
            mHttpResponse = mHttpClient.execute(mHttpPost);
            StatusLine statusLine = mHttpResponse.getStatusLine();
            // Any status other than 200 throws, including other 2xx codes such as 204;
            // mHttpResponse is already set, so releaseNetworkConnection can still drain it.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException("Invalid response from server: " + statusLine.toString());
            }
            mInputStream = mHttpResponse.getEntity().getContent();
            Header contentEncoding = mHttpResponse.getFirstHeader("Content-Encoding");
            // The header match ignores case, so "GZIP" also triggers decompression of the buffered
            // raw stream.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                mInputStream = new GZIPInputStream(new BufferedInputStream(mInputStream));
            }
            // Response cookies are stored only after a 200 status, because a failed status throws
            // above.
            CookieBridge.readCookiesFromApacheHttpResponse(URI.create(getUrl()), mHttpResponse);
        }
        return mInputStream;
    }

    /**
     * Releases the network connection, including any InputStream or
     * OutputStream objects that were created.
     */
    @Override
    protected void releaseNetworkConnection() {
        if (mHttpResponse != null) {
            if (mHttpResponse.getEntity() != null) {
                try {
                    // Reading the rest of the entity lets the shared pool reuse the connection;
                    // failures are logged only in debug builds.
                    mHttpResponse.getEntity().consumeContent();
                }
                catch (Exception e) 
                {
                    if (DEBUG)
                    {
                        Log.w(TAG, e);
                    }
                }
            }
        }
        if (mInputStream != null) {
            try {
                mInputStream.close();
            }
            catch (IOException ie) {
                if (DEBUG) {
                    Log.w(TAG, ie);
                }
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            }
            catch (IOException ie) {
                if (DEBUG) {
                    Log.w(TAG, ie);
                }
            }
        }
    }

    @Override
    public void addCustomHeaders(String interfaceName) 
    {
        String featureTrigger = FeatureTrigger.getHttpHeaderFeatureTriggers(interfaceName);
        if (!Util.isEmpty(featureTrigger)) {
            mHttpPost.addHeader("x-amz-msh-feature-trigger", featureTrigger);
        }

        Map<String, String> headers = CustomClientFields.getCustomHeaderFields(interfaceName);
        // Entries with an empty key or value are skipped, and addHeader appends, so calling this
        // method twice sends duplicate headers.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!Util.isEmpty(entry.getKey()) && !Util.isEmpty(entry.getValue())) {
                    mHttpPost.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        String refMarker = RefmarkerClientField.getHttpHeaderForRefmarker(interfaceName);
        if (!Util.isEmpty(refMarker))
        {
            mHttpPost.addHeader("x-amz-msh-ref-marker", refMarker);
        }
    }
}
