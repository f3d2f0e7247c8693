/*
 * Builds HTTP parameters for a maximum connection count once, creates a connection manager from
 * them, and gives every client made by createHttpClient those same parameters and that same
 * manager.
 */
package com.amazon.ansel.fetch.tools.web.apache.apache40;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;

/**
 * Holds on to a connection manager and the parameters used to create clients
 */
public class ConnectionManager {

    private final HttpParams httpParams;
    private final ClientConnectionManager connectionManager;

    public ConnectionManager(int maxConnections) {
        this.httpParams = ApacheUtil.createHttpParams(maxConnections);
        this.connectionManager = ApacheUtil.createConnectionManager(this.httpParams);
    }

    public HttpClient createHttpClient() {
        return ApacheUtil.createHttpClient(this.httpParams, this.connectionManager);
    }
}
