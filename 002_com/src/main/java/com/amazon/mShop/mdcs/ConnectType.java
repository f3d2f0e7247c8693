package com.amazon.mShop.mdcs;

/**
 * How a connection is started: a normal connect is skipped while one is open or opening, a force
 * connect replaces it, and a reconnect retries after a failure.
 */
enum ConnectType {
    NORMAL_CONNECT,
    FORCE_CONNECT,
    RECONNECT
}
