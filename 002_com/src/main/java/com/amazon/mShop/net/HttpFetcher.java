package com.amazon.mShop.net;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL in the background, turns the body into a {@code T} and hands it to the subscriber on the
 * main thread; a failure or a non-2xx answer reaches {@link Subscriber#onHttpRequestFailed}. A cancelled
 * fetch tells its subscriber nothing.
 */
public abstract class HttpFetcher<T> {

    /** Told how a fetch ended. */
    public interface Subscriber<T> {
        void onHttpResponseReceived(T response, Params<T> params);

        void onHttpRequestFailed(Params<T> params);
    }

    /** What to fetch and whom to tell. */
    public static class Params<T> {
        private final String mUrl;
        private final Subscriber<T> mSubscriber;

        public Params(final String url, final Subscriber<T> subscriber) {
            mUrl = url;
            mSubscriber = subscriber;
        }

        public String getUrl() {
            return mUrl;
        }

        public Subscriber<T> getSubscriber() {
            return mSubscriber;
        }
    }

    private final Params<T> mParams;

    private AsyncTask<Void, Void, T> mTask;

    private volatile boolean mCancelled;

    protected HttpFetcher(final Params<T> params) {
        mParams = params;
    }

    public Params<T> getParams() {
        return mParams;
    }

    /** Reads the whole answer body. */
    protected abstract T parseResponse(InputStream body) throws IOException;

    /** Starts the fetch; a second call while one runs does nothing. */
    public void fetch() {
        if (mTask != null || mCancelled) {
            return;
        }
        mTask = new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(final Void... unused) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(mParams.getUrl()).openConnection();
                    final int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        return null;
                    }
                    try (InputStream body = connection.getInputStream()) {
                        return parseResponse(body);
                    }
                } catch (IOException | RuntimeException e) {
                    return null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(final T result) {
                if (mCancelled || mParams.getSubscriber() == null) {
                    return;
                }
                if (result != null) {
                    mParams.getSubscriber().onHttpResponseReceived(result, mParams);
                } else {
                    mParams.getSubscriber().onHttpRequestFailed(mParams);
                }
            }
        };
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        mCancelled = true;
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
