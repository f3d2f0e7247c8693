package com.amazon.mShop.runtimeconfig.api;

/**
 * Told how an asynchronous config fetch ended.
 */
public interface ConfigResult {

    void onData(String data);

    void onError(Exception exception);
}
