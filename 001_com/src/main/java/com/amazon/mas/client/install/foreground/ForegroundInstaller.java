package com.amazon.mas.client.install.foreground;

import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.background.BackgroundInstaller;

import javax.inject.Inject;

/**
 * Installs through the platform's package installer, which asks the user to confirm each install
 * on its own screen.
 */
public class ForegroundInstaller extends BackgroundInstaller {

    private final Context context;

    @Inject
    public ForegroundInstaller(final Context context, final InstallRequestVerifier verifier) {
        super(context, verifier);
        this.context = context;
    }

    @Override
    protected boolean onUserActionRequired(final Intent confirmation) {
        if (confirmation == null) {
            return false;
        }
        confirmation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(confirmation);
        return true;
    }
}
