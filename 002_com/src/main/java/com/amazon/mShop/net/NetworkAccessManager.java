package com.amazon.mShop.net;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton that blocks networking outside the default whitelist until the app is ready for user interaction.
 * <p>
 * This is done using a policy scheme triggered by callbacks from
 * {@link AppStartupListener}, {@link NavigationStateChangeEventListener} and activity lifecycle callbacks.
 */
public class NetworkAccessManager {
    private static final String TAG = NetworkAccessManager.class.getSimpleName();

    public static final Set<String> DEFAULT_WHITELIST = Collections.unmodifiableSet(new HashSet<String>() {{
        add("/mShop/signed");
        add("/benefits/authenticated-customer/facets");
        add("/benefits/authenticated-customer/benefits");
        add("/auth/token");
        add("/getCustomerAttribute");
        add("/maes/v2");
        add("/ap/exchangetoken/cookies");
        add("/deeplink/generate/v1");
    }});

    private final Object mLock = new Object();
    private boolean mNetworkAccessManagerEnabled = true;
    /**
     * Until the app is ready or a screen installs a policy, only DEFAULT_WHITELIST paths pass.
     */
    private NetworkAccessPolicy mPolicy = new ApplicationStartPolicy();
    private URI mGatewayUri;
    private NetworkEspressoTestHelper mNetworkEspressoTestHelper;

    private static final class ApplicationStartPolicy implements NetworkAccessPolicy {
        @Override
        public boolean isNetworkingAllowed(final URI uri) {
            // The whole path must match exactly, e.g. "/auth/token/refresh" is not allowed while
            // "/auth/token" is. The query string is ignored.
            return DEFAULT_WHITELIST.contains(uri.getPath());
        }
    }

    @Keep
    public static final class AppStartupEventHandler extends AppStartupListener {
        @Override
        public void onAppStartedInBackground() {
            NetworkAccessManager.getInstance().appStartedInBackground();
        }

        @Override
        public void onReadyForUserInteraction() {
            NetworkAccessManager.getInstance().appReadyForUserInteraction();
        }
    }

    /**
     * Listens for when current stack changes. Sets the policy for
     * the NetworkAccessManager based on the current navigational location.
     * Uses the policy of a Navigable that implements {@link NetworkAccessPolicyProvider},
     * and allows all traffic for any other Navigable.
     */
    @Keep
    public static final class PolicyInstaller implements NavigationStateChangeEventListener {
        @Override
        public void onCurrentLocationChanged(final NavigationStateChangeEvent event) {
            // After the app is ready for user interaction, navigation no longer changes the
            // policy.
            if (!NetworkAccessManager.getInstance().isNetworkAccessManagerEnabled()) {
                return;
            }

            final NavigationStateChangeEvent.EventType eventType = event.getEventType();
            // Other event types leave the current policy in place.
            if (eventType == NavigationStateChangeEvent.EventType.STACK_SELECTION_UPDATE
                    || eventType == NavigationStateChangeEvent.EventType.PUSH
                    || eventType == NavigationStateChangeEvent.EventType.GROUP_DELETE) {
                installPolicy(event.getFinalNavigationState().getLocation().getNavigable());
            }
        }

        @Override
        public void onNavigationLocationsRemoved(final NavigationLocationsRemovedEvent event) {
            // do nothing
        }

        private void installPolicy(final Navigable navigable) {
            final NetworkAccessPolicy policy;
            if (navigable instanceof NetworkAccessPolicyProvider) {
                final NetworkAccessPolicyProvider provider = (NetworkAccessPolicyProvider) navigable;
                policy = provider.getNetworkAccessPolicy();
            } else {
                // A Navigable that provides no policy gets unrestricted access.
                policy = NetworkAccessPolicy.ALLOW_ALL;
            }
            NetworkAccessManager.getInstance().setPolicy(policy);
        }
    }

    @Keep
    public static final class ActivityPolicyInstaller extends NoOpActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            if (NetworkAccessManager.getInstance().isNetworkAccessManagerEnabled()) {
                final NetworkAccessPolicy policy;
                if (activity instanceof NetworkAccessPolicyProvider) {
                    final NetworkAccessPolicyProvider provider = (NetworkAccessPolicyProvider) activity;
                    policy = provider.getNetworkAccessPolicy();
                } else {
                    // An activity that provides no policy gets unrestricted access.
                    policy = NetworkAccessPolicy.ALLOW_ALL;
                }
                NetworkAccessManager.getInstance().setPolicy(policy);
            }
        }
    }

    NetworkAccessManager() {
        // The helper exists only in debug builds, so every use is null-checked.
        if (DebugSettings.isDebugEnabled()) {
            mNetworkEspressoTestHelper = new NetworkEspressoTestHelper();
        }
    }

    public static NetworkAccessManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Called from an AppStartupEvent when the application is started in the background. All networking is allowed
     * when this event occurs if no activity has been created yet.
     */
    void appStartedInBackground() {
        // If an activity already exists, the policy installed for it is kept instead of allowing
        // everything.
        if (!UserStartupTimeDetector.getInstance().isAnyActivityCreated()) {
            enableNetworkAccess();
        }

        if (mNetworkEspressoTestHelper != null) {
            mNetworkEspressoTestHelper.onAppStartedInBackground();
        }
    }

    /**
     * Called from an AppStartupEvent when the application activity is ready for user interaction. All networking is
     * allowed when this event occurs, and the manager stops blocking from now on.
     */
    void appReadyForUserInteraction() {
        // This must be cleared before enableNetworkAccess() wakes waiters, so that their re-check
        // passes and the installers stop replacing the policy.
        mNetworkAccessManagerEnabled = false;
        enableNetworkAccess();

        if (mNetworkEspressoTestHelper != null) {
            mNetworkEspressoTestHelper.onReadyForUserInteraction();
        }
    }

    /**
     * Enables {@link NetworkAccessManager} to allow all networking executions, which releases any network calls
     * waiting in {@link #waitForAccess(URI)}. The policy {@link NetworkAccessPolicy#ALLOW_ALL} is installed.
     */
    private void enableNetworkAccess() {
        setPolicy(NetworkAccessPolicy.ALLOW_ALL);
    }

    /**
     * Guarantees that the network call associated with the {@code URI}
     * is allow to proceed. This method will block if required until access
     * is guaranteed.
     */
    public void waitForAccess(final URI uri) {
        // Unblocked calls skip the lock entirely.
        if (isNetworkingBlocked(uri)) {
            try {
                synchronized (mLock) {
                    // Localization may not be ready yet, so attempt to retrieve gateway URL before entering .wait().
                    fetchGatewayUri();

                    // setPolicy() wakes up all waiters, so re-check after each wake-up.
                    while (isNetworkingBlocked(uri)) {
                        // Waiting releases mLock. Only setPolicy() calls notifyAll(), so a waiter
                        // stays here until a new policy is installed or the manager is disabled.
                        mLock.wait();
                    }
                }
            } catch (InterruptedException ie) {
                // An interrupt ends the wait, and the method returns normally after logging and
                // restoring the interrupt status, so the caller goes ahead without access being granted.
                Log.e(TAG, "Error waiting for app start to release network call", ie);
                Thread.currentThread().interrupt();
            }
        }

        if (mNetworkEspressoTestHelper != null) {
            mNetworkEspressoTestHelper.recordUri(uri);
        }
    }

    /**
     * Check whether networking URI should be blocked or not.
     *
     * @param uri request URI
     * @return true if the call has to wait for access.
     */
    private boolean isNetworkingBlocked(final URI uri) {
        // Not blocked when any one holds: the manager is disabled, the policy allows the URI, or
        // its path equals the gateway path. Only paths are compared, so host and query are
        // ignored.
        return !(!mNetworkAccessManagerEnabled || mPolicy.isNetworkingAllowed(uri)
                || (mGatewayUri != null && mGatewayUri.getPath().equals(uri.getPath())));
    }

    /**
     * Installs the network access policy.
     */
    private void setPolicy(final NetworkAccessPolicy policy) {
        // A null policy is ignored: the current policy stays and no waiter is woken.
        if (policy != null) {
            this.mPolicy = policy;
            synchronized (mLock) {
                mLock.notifyAll();
            }
        }
    }

    /**
     * Checks whether network access manager is still enabled.
     */
    private boolean isNetworkAccessManagerEnabled() {
        return mNetworkAccessManagerEnabled;
    }

    /**
     * Fetches and stores the gateway URI, if it has not been stored yet and localization is ready.
     */
    private void fetchGatewayUri() {
        if (mGatewayUri == null) {
            try {
                // On ConfigurationException the field stays null, so the gateway exemption does
                // not apply yet.
                mGatewayUri = URI.create(HtmlUrlUtil.getGatewayUrl());
            } catch (final ConfigurationException ex) {
                Log.d(TAG, "Localization not yet ready; failed to retrieve gateway url.", ex);
            }
        }
    }

    /**
     * Static holder class for singleton
     */
    private interface LazyHolder {
        /**
         * Interface fields are implicitly static final. The instance is created on the first
         * getInstance() call, under the JVM's class-initialisation lock.
         */
        NetworkAccessManager INSTANCE = new NetworkAccessManager();
    }
}
