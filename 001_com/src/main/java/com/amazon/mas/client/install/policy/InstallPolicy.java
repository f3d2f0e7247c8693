package com.amazon.mas.client.install.policy;

import android.content.Context;

import com.amazon.mas.client.install.InstallRequest;

/**
 * An install policy determines whether a package should be
 * installed on the local device.
 */
public interface InstallPolicy {

    /**
     * Should we install this package?
     * @param request The request.
     * @param context A context. 
     * @return true if the package should be installed.
     */
    public boolean shouldInstall(final InstallRequest request, final Context context);

}
