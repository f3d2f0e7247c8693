/*
 * Background intent service that sends app metadata requests to one of two lazily created
 * delegates, chosen by intent action: a single-request delegate or a bulk sync delegate. For each
 * intent it first runs dependency injection on itself and then dispatches. Any exception is logged
 * and not rethrown, and the profiling scope opened at the start is closed in the finally block on
 * every path.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import javax.inject.Inject;

public class AppMetadataService extends WifiLockIntentService {

    private static final Logger LOG = Logger.getLogger(AppMetadataService.class);

    @Inject
    Lazy<AppMetadataDelegate> appMetadataDelegateLazy;

    @Inject
    Lazy<AppMetadataSyncDelegate> appMetadataSyncDelegateLazy;
    /**
     * Constructor
     */
    public AppMetadataService() {
        super("MASClientLocker.AppMetadataService");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        final ProfilerScope startBroadcast = Profiler.methodScopeStart(
                AppMetadataService.class, "onHandleIntent");

        LOG.d("Received an AppMetadataService intent");
        // Injection runs at the start of each intent, so the lazy delegate fields are not set
        // until the first intent is handled; they must not be read before this line.
        DaggerAndroid.inject(this);

        try {
            final String action = intent.getAction();

            // An action other than the two request actions is only logged, so no delegate is
            // created and no broadcast is sent.
            if ("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA".equals(action)) {
                appMetadataDelegateLazy.get().handleIntent(this, intent);
            } else if ("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA_SYNC".equals(action)) {
                appMetadataSyncDelegateLazy.get().handleIntent(this, intent);
            } else {
                LOG.e("Received unrecognized intent action='" + action + "'. Ignoring.");
            }
        } catch (final Exception e) {
            LOG.e(e.getMessage(), e);
        } finally {
            Profiler.scopeEnd(startBroadcast);
        }
    }

    /**
     * Builds an explicit intent with the sync action, which onHandleIntent routes to the sync
     * delegate on the service's worker thread.
     */
    public static void initiateAppMetadataSync(Context context) {
        Intent intent = new Intent(context, AppMetadataService.class);
        intent.setAction("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA_SYNC");
        context.startService(intent);
    }
}
