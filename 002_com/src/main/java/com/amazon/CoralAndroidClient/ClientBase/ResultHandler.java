package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.ClientException;

/**
 * Told how an asynchronous call ended.
 */
public interface ResultHandler {

    void onSuccess(ClientOutput output);

    void onException(ClientException exception);
}
