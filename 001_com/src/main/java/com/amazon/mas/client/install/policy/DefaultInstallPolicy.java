package com.amazon.mas.client.install.policy;

import android.content.Context;

import com.amazon.mas.client.install.InstallRequest;

/**
 * An implementation of {@link InstallPolicy} which allows
 * all packages to be installed.
 */
public class DefaultInstallPolicy implements InstallPolicy {
    /**
     * Ignores both the request and the context, so every package is accepted.
     */
    @Override
    public boolean shouldInstall(final InstallRequest request, final Context context) {
        return true;
    }
}
