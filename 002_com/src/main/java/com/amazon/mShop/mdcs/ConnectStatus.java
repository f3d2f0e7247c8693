package com.amazon.mShop.mdcs;

/**
 * State of the MDCS web socket connection; the code is what metrics record.
 */
enum ConnectStatus {
    CONNECT_STATUS_IDLE(0),
    CONNECT_STATUS_CONNECTING(1),
    CONNECT_STATUS_CONNECTED(2);

    private final int mConnectStatusCode;

    ConnectStatus(final int connectStatusCode) {
        mConnectStatusCode = connectStatusCode;
    }

    int getConnectStatusCode() {
        return mConnectStatusCode;
    }
}
