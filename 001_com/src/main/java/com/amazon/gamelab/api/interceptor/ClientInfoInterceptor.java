/*
 * Adds four headers to each outgoing request through the Web interceptor hooks. The app's package
 * name and version are read once, when the interceptor is built. The OS release and the device
 * maker and model are read from Build on every call.
 */
package com.amazon.gamelab.api.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amazon.gamelab.api.util.Web;

/** Names the calling app, its version and the device on every request. */
public final class ClientInfoInterceptor implements Web.Interceptor {

    private final String packageName;
    private final String versionName;

    public ClientInfoInterceptor(Context context) {
        packageName = context.getPackageName();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version to report
        }
        // PackageInfo.versionName can be null, and the lookup can fail. In both cases the header
        // carries an empty string instead of null.
        versionName = version == null ? "" : version;
    }

    @Override
    public void before(Web.Request request) {
        request.addHeader("x-amzn-client-package", packageName);
        request.addHeader("x-amzn-client-version", versionName);
        request.addHeader("x-amzn-client-platform", "Android " + Build.VERSION.RELEASE);
        request.addHeader("x-amzn-client-device", Build.MANUFACTURER + " " + Build.MODEL);
    }

    /**
     * Answers are not read, so this hook stays empty.
     */
    @Override
    public void after(Web.Response response) {
    }
}
