/*
 * Hands one install or uninstall request to the platform's package installer and turns the
 * platform's status broadcast into the task's result. processTask registers a receiver for an
 * action tied to the request id and wraps that action in a PendingIntent. It then either asks for
 * an uninstall or streams the package file into a new full-install session and commits it. The
 * receiver reads the final status later, lets onUserActionRequired take a pending confirmation,
 * and otherwise unregisters itself and records the result. If the hand-off itself throws, the
 * receiver is removed at once and the task gets INTERNAL_ERROR.
 */
package com.amazon.mas.client.install.background;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.BaseInstaller;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

/**
 * Installs and uninstalls packages through the platform's package installer without asking the
 * user, which needs the install permission. The result is 1 on success, else the platform's
 * install failure code (-110, an internal error, when it gives none).
 */
public class BackgroundInstaller extends BaseInstaller {

    private static final Logger LOG = Logger.getLogger("Install", BackgroundInstaller.class);

    /**
     * Result used when the platform's broadcast has no legacy code, or when the request never
     * reaches the installer; success is recorded as 1, so this negative value can't be taken for
     * it.
     */
    private static final int INTERNAL_ERROR = -110;

    private final Context context;

    @Inject
    public BackgroundInstaller(final Context context, final InstallRequestVerifier verifier) {
        super(verifier);
        this.context = context;
    }

    @Override
    protected void processTask(final InstallTask task) {
        final InstallRequest request = task.getRequest();
        // The action carries the request id, e.g. request 7 gives this class's name plus
        // ".RESULT.7". Each receiver then hears only its own request's broadcasts, so several
        // requests can be outstanding without mixing up results.
        final String action = getClass().getName() + ".RESULT." + request.getRequestId();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context receiverContext, final Intent intent) {
                // A broadcast without a status counts as STATUS_FAILURE, so it ends the request as
                // a failure.
                final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // When the user must confirm and onUserActionRequired takes over, the receiver
                // stays registered and returns early, so that it is still there to receive the
                // final status for this action.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION
                        && onUserActionRequired((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT))) {
                    return;
                }
                // Unregistering before the result is set means each receiver records one final
                // status for its request.
                receiverContext.unregisterReceiver(this);
                LOG.i("Install request " + request.getRequestId() + " ended with status " + status);
                // Success maps to 1; any other final status uses the platform's legacy code extra,
                // or INTERNAL_ERROR when that extra is absent.
                BaseInstaller.setResult(task, status == PackageInstaller.STATUS_SUCCESS
                        ? 1 : intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", INTERNAL_ERROR));
            }
        };
        // From API 33 a runtime receiver has to say whether it is exported; the result comes back
        // through this app's own PendingIntent, so the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
        // The request id is the request code, so each request gets its own PendingIntent.
        // FLAG_MUTABLE lets the installer add the status extras, and the explicit package keeps
        // the broadcast inside this app.
        final PendingIntent result = PendingIntent.getBroadcast(context, (int) request.getRequestId(),
                new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            if (request.isUninstall()) {
                installer.uninstall(request.getPackageName(), result.getIntentSender());
            } else {
                // A full-install session installs the whole package from the single file written
                // below.
                final int sessionId = installer.createSession(
                        new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                    try {
                        write(session, request.getFileLocation());
                    } catch (final IOException | RuntimeException e) {
                        // Abandoning discards the half-written session; rethrowing sends the error
                        // to the outer catch, which unregisters the receiver and reports the
                        // failure.
                        session.abandon();
                        throw e;
                    }
                    // Commit happens only after a complete write; the outcome arrives later
                    // through the PendingIntent, not from this call.
                    session.commit(result.getIntentSender());
                }
            }
        } catch (final IOException | RuntimeException e) {
            // No status broadcast will come for this request, so the receiver is removed here and
            // the result is set directly.
            LOG.e("Could not hand request " + request.getRequestId() + " to the package installer", e);
            context.unregisterReceiver(receiver);
            setResult(task, INTERNAL_ERROR);
        }
    }

    /**
     * Copies the package file into the session as "base.apk", giving its full length up front. A
     * null file becomes an IOException, so the caller abandons the session and reports
     * INTERNAL_ERROR.
     */
    private static void write(final PackageInstaller.Session session, final File apk) throws IOException {
        if (apk == null) {
            throw new IOException("The request names no package file");
        }
        try (InputStream in = new FileInputStream(apk);
                OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
            final byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // fsync persists the written bytes before the streams close and the caller commits.
            session.fsync(out);
        }
    }

    /**
     * Called when the platform wants the user to confirm the install. A background install can't
     * ask, so it fails.
     *
     * @param confirmation the platform's confirmation screen
     * @return true if the installer waits for the user's answer
     */
    protected boolean onUserActionRequired(final Intent confirmation) {
        // Returning false makes the receiver treat the pending confirmation as the final status,
        // which is not success, so the request ends with the legacy code or INTERNAL_ERROR.
        return false;
    }
}
