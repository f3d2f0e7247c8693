/*
 * Fills a ClientDeviceInfo in one constructor pass. Credentials, session id, server URLs, locale,
 * mode and versions come from the engine parameters, while the app version, device id, OS release,
 * model and a digest of the app signing certificate come from Android.
 * LondonCallingEndpointCallHelper.init builds a new one on each call.
 */
package com.amazon.vsearch.modes.v2.londoncalling.endpoint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;

import java.security.MessageDigest;
import java.util.UUID;

public class DeviceInfo extends ClientDeviceInfo {

    private static final String TAG = "DeviceInfo";

    public DeviceInfo(Context context, FlowStateEngineParameters params) {
        setContext(context);

        // Key, secret and application are set only when credentials exist; otherwise these setters
        // are not called.
        if (params.getCredentials() != null) {
            setKey(params.getCredentials().getUsername());
            setSecret(params.getCredentials().getSecret());
            setApplication(params.getCredentials().getApplication());
        }

        setAmazonSessionId(params.getAmazonSessionId());

        setClientVersion(getClientVersionString(context));

        setClientDeviceId(getDeviceId(context));

        // A new random UUID on every construction, so each helper init yields a different client
        // id.
        setClientId(UUID.randomUUID().toString());

        setDeviceVersion(android.os.Build.VERSION.RELEASE);

        setClientDevice("Android - " + android.os.Build.MODEL);

        setHttpTextServer(params.getTextServerUrl());

        setHttpImageMatchServer(params.getImageServerUrl());

        setHttpErrorReportingServer(params.getErrorReportingUrl());

        setLocale(params.getLocale());

        setCurrentMode(params.getCurrMode());

        setCardsVersion(params.getCardsVersion());

        setClientMessageVersion(params.getClientMessageVersion());

        // The package name is set before the lookup, so it stays set even if the signature step
        // throws; any failure is logged and setSignature is skipped.
        try {
            String packageName = context.getPackageName();
            setPackageName(packageName);

            Signature[] sigs = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;

            // Only the first signing certificate is hashed; trim drops the line break that
            // Base64.DEFAULT adds.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(sigs[0].toByteArray());

            String signature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();

            setSignature(signature);
        } catch (Exception ex) {
            Log.e(TAG, "Error secure info -" , ex);
        }

    }

    private String getDeviceId(Context context) {

        return FlowUserDataManager
                .getInstance().getDeviceIdFromApplicationContext(context);
    }

    private String getClientVersionString(Context context) {

       // Returned unchanged when the package lookup throws NameNotFoundException.
       String appVersion = "1.0";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return appVersion;
    }
}
