/*
 * Prefetches requests through one shared OngoingRequests and exposes an OkHttp interceptor built
 * on that same object, so requests registered through add are visible to whatever client installs
 * the interceptor. The injected constructor hands OngoingRequests a supplier that builds the
 * prefetch OkHttp client on demand, while the package-private constructors let a caller pass its
 * own client supplier and Settings.
 */
package com.amazon.mobile.ssnap.prefetch;

import com.amazon.mobile.ssnap.api.PrefetchManager;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.network.ConnectionPoolSingletonWrapper;
import com.amazon.mobile.ssnap.network.MShopReactOkHttpClientFactory;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;

import java.net.CookieManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Implementation to perform prefetching of content. */
@Singleton
public class PrefetchManagerImpl implements PrefetchManager {
    /**
     * Every constructor path ends in the two-argument constructor, so each manager owns exactly
     * one OngoingRequests, shared by add and the interceptor.
     */
    private final OngoingRequests mOngoingRequests;
    private final PrefetchInterceptor mPrefetchInterceptor;

    /** Create a new PrefetchManagerImpl. */
    @Inject
    public PrefetchManagerImpl(
            final Debuggability debuggability, final SsnapMetricsHelper metricsHelper) {
        // Nothing runs until get is called; each get logs a counter whose metric name has the
        // connection pool weblab state appended, then builds a new client from the base
        // debug-aware configuration with a cookie jar backed by the JVM default CookieManager.
        this(
                new Supplier<OkHttpClient>() {
                    @Override
                    public OkHttpClient get() {
                        SsnapMetricEvent createOkHttpClientEvent =
                                new SsnapMetricEvent.Builder(
                                                SsnapMetricName
                                                        .OKHTTP_CLIENT_INITIALIZATION_FOR_PREFETCH)
                                        .appendToMetricName(
                                                ConnectionPoolSingletonWrapper.getWeblabState())
                                        .build();
                        metricsHelper.logCounter(createOkHttpClientEvent);

                        return MShopReactOkHttpClientFactory.createBaseOkHttpClient(
                                        debuggability.isDebugBuild())
                                .cookieJar(new JavaNetCookieJar(CookieManager.getDefault()))
                                .build();
                    }
                });
    }

    PrefetchManagerImpl(Supplier<OkHttpClient> okHttpClientSupplier) {
        // Falls back to Settings.DEFAULT.
        this(okHttpClientSupplier, Settings.DEFAULT);
    }

    PrefetchManagerImpl(Supplier<OkHttpClient> okHttpClientSupplier, Settings settings) {
        this.mOngoingRequests = new OngoingRequests(okHttpClientSupplier, settings);
        // Built from the same OngoingRequests instance, which is what links the interceptor to
        // add.
        this.mPrefetchInterceptor = new PrefetchInterceptor(mOngoingRequests);
    }

    @Override
    public void add(Request request, Predicate<Request> expectedRequestPredicate) {
        mOngoingRequests.add(request, expectedRequestPredicate);
    }

    public Interceptor getInterceptor() {
        return mPrefetchInterceptor;
    }
}
