/*
 * Runs the shared first stage of every request before a subclass does the actual work. process
 * gets package info through the verifier and wraps request, info and listener in an InstallTask.
 * It then asks the injected policy whether installing is allowed. If not, it broadcasts a
 * not-permitted intent and fails the task. A redundant request for the running package itself is
 * completed at once. Any other request is handed to processTask. setResult turns a result code
 * into an InstallResult and gives it to the task, which updates its state and notifies the
 * listener.
 */
package com.amazon.mas.client.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Abstract base class that performs pre-install checks.
 */
public abstract class BaseInstaller implements Installer {
    private static final Logger LOG = Logger.getLogger("Install", BaseInstaller.class);

    @Inject
    InstallPolicy policy;

    @Inject
    Context context;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    private final InstallRequestVerifier verifier;

    public BaseInstaller(final InstallRequestVerifier verifier) {
        // Injection runs first, so policy, context and secureBroadcastManager are set before
        // process can use them.
        DaggerAndroid.inject(this);

        this.verifier = verifier;
    }

    /**
     * @see com.amazon.mas.client.install.Installer#process
     */
    @Override
    public void process(final InstallRequest request, final InstallListener listener) {
        PackageInfo pkgInfo = null;
        InstallTask task = null;

        try {
            // A missing package throws NameNotFoundException, which is handled below by failing
            // with a task that has null package info.
            pkgInfo = verifier.getPackageInfo(request);
            task = new InstallTask(request, pkgInfo, listener);

            if (!policy.shouldInstall(request, context)) {
                LOG.i("Install not permitted. Failing installation.");

                // The copy keeps the request's extras. Clearing the component means the broadcast
                // is no longer addressed to the class the original intent named.
                Intent resultIntent = new Intent(request.getIntent());
                resultIntent.setAction("com.amazon.mas.client.install.INSTALL_NOT_PERMITTED");
                resultIntent.setComponent(null);
                secureBroadcastManager.sendBroadcast(resultIntent);

                setResult(task, -9999);
            } else {
                task.setState(InstallState.IN_PROGRESS);

                // A request is completed immediately with code 1, which InstallTask treats as
                // success, only when it both targets this running package and would leave the
                // device unchanged. Every other request goes to the subclass.
                if (verifier.isForCurrentPackage(request) && verifier.isRedundant(request)) {
                    LOG.i("Deduping redundant self install request: " + request.getRequestId());
                    int result = 1;
                    if (request.isUninstall()) {
                        result = 1;
                    }
                    setResult(task, result);
                } else {
                    processTask(task);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not find package info for the given request", e);
            // A new task is built because the task variable is still null if the lookup threw
            // before it was assigned.
            setResult(new InstallTask(request, null, listener), -9001);
        } catch (RuntimeException e) {
            LOG.e("Exception caught during install attempt", e);
            // task is still null when the exception came from getPackageInfo or the InstallTask
            // constructor, so there is no state to mark. The exception is rethrown either way.
            if (task != null) {
                task.setState(InstallState.FAILED);
            }
            throw e;
        }
    }

    /**
     * Perform action for the install task and later call {@link #setResult(InstallTask, int)}.
     * @param installTask task to process
     */
    protected abstract void processTask(InstallTask installTask);

    /**
     * Static so subclasses can report from their own callbacks. The package name comes from the
     * task's package info, or from the request for an uninstall without info. Otherwise it stays
     * null and only a warning is logged.
     */
    protected static void setResult(InstallTask task, int resultCode) {
        PackageInfo packageInfo = task.getPackageInfo();

        InstallRequest request = task.getRequest();

        String packageName = null;

        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        } else if (request.isUninstall()) {
            packageName = request.getPackageName();
        } else {
            LOG.w("Could not set packageName for result (null packageInfo, not an uninstall request.)");
        }

        InstallResult result = new InstallResult(task.getRequest(), packageName, resultCode);
        task.setResult(result);
    }
}
