/*
 * performAction blocks its caller while request runs on one shared single-thread executor. It then
 * maps the HTTP status or the failure to one of three status strings, with both failure toasts
 * already set in the response. Because the executor has one thread, requests from several taps run
 * one after another, and a queued request's ten-second wait starts when it is submitted.
 */
package com.amazon.traffic.automation.notification.util.action;

import android.content.Context;
import android.webkit.CookieManager;

import com.amazon.traffic.automation.notification.R;
import com.amazon.traffic.automation.notification.model.actions.ActionResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Adds the button's product to the cart: one request to the action's address with the customer's
 * cookies, made off the main thread and awaited for ten seconds at most.
 */
class AddToCartActionHandler implements ActionHandler {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final String mUrl;

    AddToCartActionHandler(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public ActionResponse performAction() {
        ActionResponse actionResponse = new ActionResponse();
        actionResponse.setToastFailureNetwork(mContext.getString(R.string.push_action_failure_network));
        actionResponse.setToastFailureOther(mContext.getString(R.string.push_action_failure_other));
        Future<Integer> status = EXECUTOR.submit(this::request);
        try {
            // For example, 204 gives "Success", while 404 or 500 give "Failure_Other".
            int code = status.get(10, TimeUnit.SECONDS);
            actionResponse.setActionStatus(code >= 200 && code < 300 ? "Success" : "Failure_Other");
        } catch (ExecutionException | TimeoutException e) {
            // Cancelling interrupts a request that is still running, or drops one still waiting in
            // the queue.
            status.cancel(true);
            // An IOException from the request, such as a connect or read timeout, and the
            // ten-second wait running out both count as network failures. Anything else thrown
            // counts as another failure.
            actionResponse.setActionStatus(e.getCause() instanceof IOException || e instanceof TimeoutException
                    ? "Failure_Network" : "Failure_Other");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            actionResponse.setActionStatus("Failure_Other");
        }
        return actionResponse;
    }

    private int request() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        // Connect and read each allow ten seconds, so together they can outlast the outer wait,
        // which then ends the call first.
        connection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(10));
        connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(10));
        try {
            // Sends the cookies that the WebView cookie store holds for this address.
            String cookies = CookieManager.getInstance().getCookie(mUrl);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
