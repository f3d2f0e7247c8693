/*
 * A process-wide scheduler, built with 5 as its number of connections, that turns an allowed
 * request into a task that opens a gzip-capable HTTP connection, then starts it and returns the
 * key for its result. Requests that fail canHandleRequest throw ConnectionException before any
 * task or connection object is created.
 */
package com.amazon.mobile.mash.connections;

import android.net.Uri;
import android.os.Build;

import com.amazon.mobile.mash.scheduling.Scheduler;
import com.amazon.mobile.mash.scheduling.SchedulerKey;
import com.amazon.mobile.mash.util.MASHUtil;

import java.util.Map;

public final class ConnectionManager extends Scheduler<EstablishedHttpURLConnection> {

    private ConnectionManager(int numberOfConnections) {
        super(numberOfConnections);
    }

    public static ConnectionManager getInstance() {
        return ConnectionManagerHolder.INSTANCE;
    }

    private ConnectionTask createTask(Uri uri, String method, Map<String, String> headers)
            throws ConnectionException {

        if (!canHandleRequest(uri, method)) {
            throw new ConnectionException("Cannot handle request");
        }

        GzipConnectionFactory httpConnectionFactory = new GzipConnectionFactory();

        ConnectionEstablisher connectionEstablisher = new ConnectionEstablisher(httpConnectionFactory, uri, headers);
        ConnectionTask connectionTask = new ConnectionTask(connectionEstablisher);

        return connectionTask;
    }

    public SchedulerKey start(Uri uri, String method, Map<String, String> headers)
            throws ConnectionException {

        ConnectionTask connectionTask = createTask(uri, method, headers);

        return start(connectionTask);
    }

    /**
     * All three conditions must hold: API 21 or later, a secure URI, and the exact uppercase
     * method GET; for example "get" is refused.
     */
    public static boolean canHandleRequest(Uri uri, String method) {
        boolean secureConnection = MASHUtil.isSecureConnection(uri);
        boolean isGet = "GET".equals(method);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && secureConnection && isGet;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization ensures that only one is ever built, even under concurrent first calls.
     */
    private static final class ConnectionManagerHolder {
        private static final ConnectionManager INSTANCE = new ConnectionManager(5);
    }
}
