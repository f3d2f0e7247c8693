/*
 * OkHttp interceptor that repeats a request when the previous attempt threw an IOException or
 * returned a status of 500 or higher. It makes up to three retries after the first attempt, with a
 * 100 ms pause before each. If the last attempt threw, that exception is rethrown. Otherwise the
 * final response is returned, and when it is 2xx the total attempt count is logged as a metric
 * through the injected SsnapMetricsHelper.
 */
package com.amazon.mobile.ssnap.network;

import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryNetworkInterceptor implements Interceptor {
    /**
     * The pause before each retry, in milliseconds, passed to Thread.sleep.
     */
    private static final int DOWNLOAD_RETRY_WAIT_TIME = 100;
    /**
     * This counts retries, not attempts, so a request can be sent at most four times.
     */
    private static final int DOWNLOAD_RETRY_MAX_COUNT = 3;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    public RetryNetworkInterceptor() {
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        // A failed first attempt leaves response null, which shouldRetry treats as retryable.
        IOException firstException = null;

        try {
            response = chain.proceed(request);
        } catch (IOException ioe) {
            firstException = ioe;
        }

        IOException exception = firstException;

        int retryCount = 0;
        // 4xx and other non-5xx responses end the loop at once and are returned without a retry.
        while(retryCount < DOWNLOAD_RETRY_MAX_COUNT && shouldRetry(response)) {
            try {
                // Sleep some time if the request failed
                Thread.sleep(DOWNLOAD_RETRY_WAIT_TIME);
                // The exception is cleared on each retry so that a later success is not followed
                // by a rethrow of an earlier failure.
                exception = null;
                if (response != null) {
                    // The previous response is closed before the request is sent again so that its
                    // body and connection are released. The close comes after the sleep, so an
                    // interrupted sleep returns the last response unclosed.
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
            } catch (IOException ioe) {
                exception = ioe;
            } catch (InterruptedException ie) {
                // In case thread.sleep being interrupted
                Thread.currentThread().interrupt();
                // After an interrupt the loop stops, and the outcome of the last completed attempt
                // is used: either its exception or its response.
                break;
            }

            retryCount++;
        }

        // This is the exception from the last attempt only. Earlier failures that a later attempt
        // replaced are dropped.
        if (exception != null) {
            throw exception;
        }

        if (isResponseSuccessful(response)) {
            // The count logged is the number of attempts. For example, a 503 followed by a 200
            // gives retryCount 1 and logs 2. Failed outcomes log nothing.
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.NUM_OF_DOWNLOAD_RETRY_BEFORE_SUCCEEDS), retryCount+1);
        }

        return response;
    }

    private boolean shouldRetry(Response response) {
        // Always retry for null response and http status code of 500 or greater
        return response == null || response.code() >= 500;
    }

    private boolean isResponseSuccessful(Response response) {
        // Integer division maps 200 to 299 to 2, so only 2xx counts as success. 3xx does not.
        return response != null && response.code() / 100 == 2;
    }
}
