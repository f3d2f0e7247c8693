/*
 * Holds the SSNAP components built elsewhere and hands them out through getters that first run an
 * availability check. Availability is read from the injected Availability object on every call. In
 * a debug build an unavailable service only shows a long toast, and the getter still returns its
 * component. In any other case an unavailable service makes the getters throw
 * IllegalStateException. The version is passed straight through from the platform object.
 */
package com.amazon.mobile.ssnap.api;

import android.app.Application;
import android.widget.Toast;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.google.common.base.Preconditions;

/**
 * Concrete implementation of the {@link SsnapService} service.
 */
public class SsnapServiceImpl implements SsnapService {
    private final Application mApplication;
    private final Availability mAvailability;
    private final Debuggability mDebugabbility;
    private final LaunchManager mLaunchManager;
    private final LinkManager mLinkManager;
    private final Dispatcher mDispatcher;
    private final SsnapPlatform mSsnapPlatform;
    private final PrefetchManager mPrefetchManager;

    /**
     * Stores the collaborators as given, with no null checks; none of them is touched until a
     * getter or isAvailable is called.
     */
    public SsnapServiceImpl(Application application,
                            Availability availability,
                            Debuggability debuggability,
                            LaunchManager launchManager,
                            LinkManager linkManager,
                            Dispatcher dispatcher,
                            SsnapPlatform ssnapPlatform,
                            PrefetchManager prefetchManager) {
        mApplication = application;
        mAvailability = availability;
        mDebugabbility = debuggability;
        mLaunchManager = launchManager;
        mLinkManager = linkManager;
        mDispatcher = dispatcher;
        mSsnapPlatform = ssnapPlatform;
        mPrefetchManager = prefetchManager;
    }

    @Override
    public LaunchManager getLaunchManager() throws IllegalStateException {
        // Each of the component getters runs the availability check before returning its component.
        checkAvailability();
        return mLaunchManager;
    }

    @Override
    public LinkManager getLinkManager() throws IllegalStateException {
        checkAvailability();
        return mLinkManager;
    }

    @Override
    public Dispatcher getDispatcher() throws IllegalStateException {
        checkAvailability();
        return mDispatcher;
    }

    @Override
    public PrefetchManager getPrefetchManager() throws IllegalStateException {
        checkAvailability();
        return mPrefetchManager;
    }

    @Override
    public boolean isAvailable() {
        // Not cached: each call asks the Availability object again, so the answer always reflects
        // its current state.
        return mAvailability.isAvailable();
    }

    private void checkAvailability() {
        // The debug test comes first, so debug builds warn instead of failing. For example, debug
        // and unavailable shows the toast and returns; release and unavailable throws; any build
        // that is available passes silently through checkState.
        if (mDebugabbility.isDebugBuild() && !isAvailable()) {
            Toast.makeText(mApplication, "SSNAP is currently disabled, but you are trying to access a SSNAP API.\n" +
                    "Please enable SSNAP through Weblab Overrides before proceeding.", Toast.LENGTH_LONG).show();
        } else {
            // Throws IllegalStateException with this message when unavailable, so callers outside
            // debug builds should test isAvailable before calling a getter.
            Preconditions.checkState(isAvailable(), "SSNAP cannot be accessed when not available. " +
                    " See SsnapService#isAvailable()");
        }
    }

    @Override
    public int getSsnapVersion() {
        // No availability check here, so the version can be read even while the service is
        // unavailable.
        return mSsnapPlatform.getSsnapVersion();
    }
}
