// Stand-in for the app store's device service (README: Stand-ins): the store's catalog, locker, download
// and purchase server can't be reached from this program, so every call fails and nothing is bought.
package com.amazon.mas.client.deviceservice;

import com.amazon.mas.client.http.WebResponse;

import org.json.JSONObject;

class UnreachableMasDsClient implements MasDsClient {
    public WebResponse invoke(final String operation, final String jsonArgument) throws MasDsException {
        throw new MasDsException("The app store's device service can't be reached: " + operation);
    }

    public WebResponse invoke(final String operation, final JSONObject argument) throws MasDsException {
        return invoke(operation, argument.toString());
    }
}
