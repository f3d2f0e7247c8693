/*
 * Routes each incoming intent to a handler chosen by the intent's action string. The injected map
 * is keyed by action and holds lazily created IntentHandlerDelegate instances. It is filled in
 * beforeFirstHandleIntent, which has to run before onHandleIntent reads it. Handler exceptions are
 * logged rather than rethrown, and the profiler scope is closed on every path.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.IntentTimeoutService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Service to handle tasks associated with the locker app manager.
 *
 */
public class AppManagerService extends IntentTimeoutService {
    
    /**
     * The possible failure reasons for updateAppDetails.
     */
    public enum UpdateAppDetailsFailureReason {
        NONE,
        FAILURE_UNEXPECTED,
        NO_RECORD,
    }

    /**
     * The results of a single verification of a previously unverified
     * app in the locker. Can be one of:
     * <ul>
     * <li>FAILURE_CONNECTIVITY
     * <li>FAILURE_UNEXPECTED
     * <li>NONE
     * </ul>
     */
    public enum VerifyFailureReason {
        FAILURE_CONNECTIVITY,
        FAILURE_UNEXPECTED,
        NONE
    }

    private static final Logger LOG = Logger.getLogger(AppManagerService.class);

    /**
     * Package-visible so that AppManagerShareAppDelegate can build per-ASIN intents with this
     * action and ASIN extra.
     */
    static final String ACTION_VERIFY_AND_INSERT_APP =
            "com.amazon.mas.client.locker.service.appmgr.VERIFY_AND_INSERT_APP";
    static final String EXTRA_ASIN = 
            "com.amazon.mas.client.locker.service.appmgr.ASIN";
    static final String EXTRA_CAUSE = 
            "locker.entitlementUpdateCause";

    @Inject @Named("appManagerServiceLazyMap") Map appManagerServiceLazyMap;

    /**
     * Construct a new AppManagerService.
     */
    public AppManagerService() {
        super("MASClientLocker.AppManagerService");
    }

    @Override
    protected void beforeFirstHandleIntent(Intent intent) {
        // Fills appManagerServiceLazyMap through the generated inject adapter; until this runs the
        // map field is null.
        DaggerAndroid.inject(this);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
		ProfilerScope methodScope = Profiler.methodScopeStart(AppManagerService.class, "onHandleIntent");
        LOG.d("Received an AppManagerService intent");
        
        try {
            final String action = intent.getAction();
            // The raw map value is cast at run time. A value that is not a Lazy throws
            // ClassCastException, which the catch below logs.
            final Lazy<IntentHandlerDelegate> delegate = (Lazy<IntentHandlerDelegate>)appManagerServiceLazyMap.get(action);
            // Null means no handler is mapped to this action, so the intent is dropped.
            if (delegate == null) {
                LOG.e("Received unrecognized intent action='" + action + "'. Ignoring.");
                return;
            }
            // Lazy.get() supplies the delegate on first use, so handlers for actions never
            // received are never built.
            delegate.get().handleIntent(this, intent);
        } catch (final Exception e) {
            // Any exception, including a delegate's FatalDelegateException, stops here and is only
            // logged.
            LOG.e(e.getMessage(), e);
        } finally {
        	// Runs on the early return above as well, so every started scope is ended.
        	Profiler.scopeEnd(methodScope);
        }
    }
}
