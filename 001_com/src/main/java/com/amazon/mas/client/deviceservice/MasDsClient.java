package com.amazon.mas.client.deviceservice;

import com.amazon.mas.client.http.WebResponse;

import org.json.JSONObject;

/**
 * Calls an operation of the app store's device service (catalog, locker, downloads, purchases)
 * with a JSON argument.
 */
public interface MasDsClient {
    WebResponse invoke(String operation, String jsonArgument) throws MasDsException;

    WebResponse invoke(String operation, JSONObject argument) throws MasDsException;
}
