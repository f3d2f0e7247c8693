/*
 * Gives fixed limits: at most 20 connections, and 60000 ms, one minute, for both connecting and
 * socket reads.
 */
package aapi.client;

/**
 * Connection limits of a client's HTTP transport.
 */
public class ConnectionConfig {

    private static final int MAX_CONNECTIONS = 20;
    private static final int TIMEOUT_MS = 60000;

    public int getMaxConnections() {
        return MAX_CONNECTIONS;
    }

    public int getConnectTimeoutMs() {
        return TIMEOUT_MS;
    }

    public int getSocketTimeoutMs() {
        return TIMEOUT_MS;
    }
}
