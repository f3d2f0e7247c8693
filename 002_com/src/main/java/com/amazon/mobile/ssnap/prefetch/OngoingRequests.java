/*
 * Holds prefetches started ahead of the requests that will want them. Each is an Entry pairing a
 * predicate with a future response. add stores the entry and enqueues the call on a lazily built
 * OkHttpClient. The call's callback later completes the future, either with the failure or with
 * the response whose body has been wrapped for eager buffering. take removes the first queued
 * entry whose predicate accepts the request and blocks on its future, so each prefetch serves at
 * most one request.
 */
package com.amazon.mobile.ssnap.prefetch;

import com.amazon.platform.util.Log;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The prefetched requests whose responses no feature has taken yet. A request starts at once; its
 * body is buffered as it arrives, and handed, once, to the first later request that its predicate
 * matches.
 */
class OngoingRequests {
    private static final String TAG = OngoingRequests.class.getSimpleName();

    private final Supplier<OkHttpClient> mOkHttpClient;
    private final Settings mSettings;
    private final ConcurrentLinkedQueue<Entry> mEntries = new ConcurrentLinkedQueue<>();

    OngoingRequests(Supplier<OkHttpClient> okHttpClientSupplier, Settings settings) {
        // Memoized, so the client is built by the first add rather than here and is then reused
        // for every prefetch.
        mOkHttpClient = Suppliers.memoize(okHttpClientSupplier);
        mSettings = settings;
    }

    void add(final Request request, final Predicate<Request> expectedRequestPredicate) {
        final Entry entry = new Entry(expectedRequestPredicate);
        // The entry is queued before the call starts, so a take that arrives while the request is
        // in flight finds it and waits on its future.
        mEntries.add(entry);
        mOkHttpClient.get().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                entry.mResponse.setException(e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final EagerBufferedBody body = new EagerBufferedBody(response.body(), mSettings);
                // The future is completed before startBuffering, so a waiting take gets the
                // response once headers arrive instead of after the whole body.
                entry.mResponse.set(response.newBuilder().body(body).build());
                body.startBuffering();
            }
        });
    }

    /**
     * @return the prefetched response for the request, waiting for it if it has not arrived; null
     * when no prefetch matches or the prefetch failed.
     */
    @Nullable
    Response take(final Request request) {
        // Entries are scanned in insertion order, so when several match, the oldest still queued
        // wins. remove returns false if another thread already took the entry, and the scan then
        // moves on, so an entry goes to one caller only.
        final Iterator<Entry> entries = mEntries.iterator();
        while (entries.hasNext()) {
            final Entry entry = entries.next();
            if (entry.mPredicate.apply(request) && mEntries.remove(entry)) {
                try {
                    // There is no timeout here: take blocks until the prefetch's callback
                    // completes the future.
                    return entry.mResponse.get();
                } catch (final InterruptedException e) {
                    // The interrupt flag is restored so the caller still sees it, and null lets
                    // the request go to the network.
                    Thread.currentThread().interrupt();
                    return null;
                } catch (final ExecutionException e) {
                    Log.w(TAG, "Prefetch failed, the request goes to the network: " + request.url());
                    return null;
                }
            }
        }
        return null;
    }

    private static final class Entry {
        private final Predicate<Request> mPredicate;
        private final SettableFuture<Response> mResponse = SettableFuture.create();

        Entry(Predicate<Request> predicate) {
            mPredicate = predicate;
        }
    }
}
