/*
 * Builds a JSON argument from this package's name and installed version code and calls the device
 * service's checkForUpdate operation. A successful response's body is read as the update's version
 * name and download URL. A refused call, a service error, bad JSON or a missing package all end in
 * details with both values null, so updateExists reports false.
 */
package com.amazon.mas.client.selfupdate.ds;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.selfupdate.UpdateDetails;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Asks the store's device service whether an update of this client is offered. A call that
 * fails finds no update.
 */
public class CheckForUpdateClient {
    private static final Logger LOG = Logger.getLogger("SelfUpdate", CheckForUpdateClient.class);

    private final Context context;
    private final MasDsClient dsClient;

    @Inject
    public CheckForUpdateClient(final Context context, final MasDsClient dsClient) {
        this.context = context;
        this.dsClient = dsClient;
    }

    /** The offered update; never null. */
    public UpdateDetails call() {
        try {
            final JSONObject argument = new JSONObject();
            argument.put("packageName", context.getPackageName());
            // The installed version code is sent along with the package name, so the service can
            // compare it with what it offers.
            argument.put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            final WebResponse response = dsClient.invoke("checkForUpdate", argument);
            if (response.wasSuccessful()) {
                final JSONObject update = new JSONObject(response.getEntityBody());
                // A missing key falls back to null, so a body without either field yields details
                // for which updateExists is false.
                return new UpdateDetails(update.optString("versionName", null), update.optString("downloadUrl", null));
            }
            // A response that was not successful falls through to the empty details below.
            LOG.w("The update check was refused");
        } catch (final MasDsException | JSONException | PackageManager.NameNotFoundException e) {
            LOG.w("The update check failed", e);
        }
        // Only reached after a refusal or a caught failure.
        return new UpdateDetails(null, null);
    }
}
