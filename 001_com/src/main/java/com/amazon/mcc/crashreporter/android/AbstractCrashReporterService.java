/*
 * Base Android service that passes each start command to a fresh CrashReporterServiceDelegate and
 * stops itself when the delegate reports it has nothing left to do. Binding returns no interface,
 * so clients can only start it.
 */
package com.amazon.mcc.crashreporter.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReporter;

/**
 * The base class for a crash reporter service on Android.
 */
abstract class AbstractCrashReporterService extends Service implements
        CrashReporterServiceDelegate.CrashReportReceiver
{
    private static final Logger LOG = Logger.getLogger(CrashReporter.TAG,
            AbstractCrashReporterService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Subclasses may override this to supply another delegate; a new one is built for every start
     * command, so no delegate state carries over between commands.
     */
    protected CrashReporterServiceDelegate<?> createDelegate() {
        return new CrashReporterServiceDelegate<AbstractCrashReporterService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.v("onStartCommand");
        CrashReporterServiceDelegate<?> delegate = createDelegate();
        // A false result means the delegate needs the service no longer, so it is stopped; the
        // base class's return value still sets the restart mode.
        if (!delegate.handleIntent(intent, flags, startId)) {
            LOG.v("stopping");
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
