package com.amazon.mShop.core.features.observing;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Asks the current marketplace's site for the versions of web resources, every polling period of its
 * configuration and once more after each {@link #observeAfter(long, boolean)}, and hands each answer to
 * the observer's callback. Nothing is asked in safe mode, while there are no params to send or while the app
 * is in the background.
 */
public class PollingObserver {

    /** Path of the resource versions request on the marketplace's site. */
    static final String RESOURCE_VERSIONS_PATH = "/cache-invalidation/resource-versions";
    private static final String TAG = PollingObserver.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 10000;

    /** Where the polling period comes from. */
    public interface Configuration {
        long getPollingPeriodSeconds();
    }

    /** Takes the answers to the resource versions requests. */
    public interface Callback {
        /** The site answered with this status and body, after this many milliseconds. */
        void onResponse(int status, String body, long latencyMillis);

        /** The request could not be made or read. */
        void onFailure(IOException e);
    }

    /** Set by the {@link ProcessLifecycleObserver} while the app is in the background. */
    private static volatile boolean sInBackground;

    private final Configuration mConfiguration;
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    private Callback mCallback;
    private Supplier<String> mParams;
    private ScheduledFuture<?> mPolling;

    public PollingObserver(final Configuration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Starts polling every period with the params that the supplier gives at each poll; a later call
     * replaces the earlier polling.
     */
    public synchronized void observe(final Callback callback, final boolean isAppInSafeMode,
                                     final Supplier<String> params) {
        if (isAppInSafeMode) {
            return;
        }
        mCallback = callback;
        mParams = params;
        if (mPolling != null) {
            mPolling.cancel(false);
        }
        final long period = mConfiguration.getPollingPeriodSeconds();
        mPolling = mScheduler.scheduleWithFixedDelay(this::poll, period, period, TimeUnit.SECONDS);
    }

    /** Polls once after the delay, if polling was started. */
    public synchronized void observeAfter(final long delaySeconds, final boolean isAppInSafeMode) {
        if (isAppInSafeMode || mCallback == null) {
            return;
        }
        mScheduler.schedule(this::poll, delaySeconds, TimeUnit.SECONDS);
    }

    void poll() {
        if (sInBackground) {
            return;
        }
        final Callback callback;
        final String params;
        synchronized (this) {
            callback = mCallback;
            params = mParams.get();
        }
        if (params == null) {
            return;
        }
        final long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            final String site = CookieBridge.getMShopURL(
                    ShopKitProvider.getService(ContextService.class).getAppContext(), true);
            connection = (HttpURLConnection) new URL(site + RESOURCE_VERSIONS_PATH).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Cookie", CookieBridge.getCookieString(
                    ShopKitProvider.getService(ContextService.class).getAppContext()));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            final int status = connection.getResponseCode();
            final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String body = in == null ? "" : read(in);
            callback.onResponse(status, body, System.currentTimeMillis() - start);
        } catch (final IOException e) {
            Log.d(TAG, "Resource versions request failed: " + e.getMessage());
            callback.onFailure(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(final InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(ByteStreams.toByteArray(stream), StandardCharsets.UTF_8);
        }
    }

    /**
     * Registered for the app process lifecycle: the polls that fall while the app is in the background are
     * skipped.
     */
    @Keep
    public static final class ProcessLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onEnterForeground() {
            sInBackground = false;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onEnterBackground() {
            sInBackground = true;
        }
    }
}
