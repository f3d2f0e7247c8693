// Stand-in for the AWS SDK's client settings (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

/** Connection settings of a service client. */
public class ClientConfiguration {
    private int connectionTimeout = 50 * 1000;
    private int socketTimeout = 50 * 1000;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}
