/*
 * Turns the AITL client library's request and response types into calls on this package's listener
 * interfaces. The constructor initializes AskAmazonManager with the client account info and server
 * URL, so an instance must be built before any request is sent. Each send method builds a request
 * carrying the device ID, adds the customer ID for posts and queue-status checks, and attaches a
 * response listener that checks the reply. It then hands the request to the manager through
 * sendRequest. A post returns a request ID, and a pull with that ID reports whether the request is
 * pending, matched, failed or in error.
 */
package com.amazon.mShop.search.viewit.aitl.interactor;

import android.content.Context;
import android.util.Log;

import com.a9.mobile.api.aitl.AskAmazonManager;
import com.a9.mobile.api.aitl.AskAmazonRequest;
import com.a9.mobile.api.aitl.AskAmazonResponseListener;
import com.a9.mobile.api.aitl.PostRequest;
import com.a9.mobile.api.aitl.PullRequest;
import com.a9.mobile.api.aitl.QueueStatusRequest;
import com.a9.mobile.api.aitl.models.AskAmazonResponse;
import com.a9.mobile.api.aitl.models.MatchResponse;
import com.a9.mobile.api.aitl.models.PostResponse;
import com.a9.mobile.api.aitl.models.PullResponse;
import com.a9.mobile.api.aitl.models.QueueStatusResponse;
import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.vision.util.VisionConfigUtils;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Interactor responsible for sending image processing requests to AITL and getting status updates.
 *
 */
public class AskAmazonServiceInteractor {
    private static final String TAG = AskAmazonServiceInteractor.class.getSimpleName();

    public AskAmazonServiceInteractor() {
        // add client account info
        final Context context = ScanItApplication.getInstance().getContext();
        final ClientAccountInfo clientAccountInfo = VisionConfigUtils.getA9VSClientAccountInfo();
        final String postUrl = VisionConfigUtils.getA9VSServerUrl();
        // Runs on every construction, so each new instance re-initializes the shared manager with
        // the current config values.
        AskAmazonManager.init(clientAccountInfo, postUrl);
    }

    /**
     * Begin an image-matching request by sending the input image file to AITL.
     *
     * @param requestMetadata
     *     Metadata to associate with this request.
     */
    public void sendAskAmazonRequest(final Context context, final File file, final long clientStartTime, final int clientRequestCount, final String requestMetadata, final OnRequestPostedListener listener) {
        final PostRequest req = new PostRequest(file, getDeviceId(context), getCustomerId(context), requestMetadata);
        req.setClientStartTime(clientStartTime);
        req.setClientRequestCount(clientRequestCount);
        req.setResponseListener(new AskAmazonResponseListener<PostResponse>() {
            @Override
            public void onSuccess(PostResponse response) {
                // The checks run in order and each failure goes through onError, so the caller
                // gets onRequestFailed. For example, a "SUCCESS" status with a null request ID
                // logs "Null request ID" and reports failure. Only a success status with a
                // non-null ID reaches onRequestSuccess.
                if (response == null) {
                    onError(new Exception("Null post response"));
                } else if (!AskAmazonResponse.Status.SUCCESS.getValue().equals(response.getStatus())) {
                    onError(new Exception("Non-success status returned: " + response.getStatus() + " " + response.getMessage()));
                } else if (response.getRequestId() == null) {
                    onError(new Exception("Null request ID"));
                } else {
                    listener.onRequestSuccess(response.getRequestId());
                }
            }

            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "Exception", exception);
                listener.onRequestFailed();
            }

        });
        sendRequest(context, req);
    }

    /**
     * Send a ping to AITL to check the health of its back-end service.
     */
    public void sendQueueStatusRequest(final Context context, final OnAITLServiceStatusListener listener) {
        final QueueStatusRequest req = new QueueStatusRequest(getDeviceId(context), getCustomerId(context));
        req.setResponseListener(new AskAmazonResponseListener<QueueStatusResponse>() {
            @Override
            public void onSuccess(QueueStatusResponse response) {
                if (response == null) {
                    onError(new Exception("Null queue status response"));
                } else if (response.isServiceReady()) {
                    listener.onServiceReady();
                } else {
                    listener.onServiceNotReady();
                }
            }

            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "Exception", exception);
                listener.onServiceNotReady();
            }
        });
        sendRequest(context, req);
    }

    /**
     * Ask AITL if a submitted request is still pending and get results if is done.
     */
    public void sendPullRequest(final Context context, final String requestId, final OnRequestStatusListener listener) {
        final PullRequest req = new PullRequest(getDeviceId(context), requestId);
        req.setResponseListener(new AskAmazonResponseListener<PullResponse>() {
            @Override
            public void onSuccess(PullResponse response) {
                if (response == null) {
                    onError(new Exception("Null pull response"));
                } else {
                    final String status = response.getStatus();
                    if (AskAmazonResponse.Status.SUCCESS.getValue().equals(status)) {
                        final MatchResponse matchResponse = response.getResponse();
                        if (matchResponse != null) {
                            // A string such as "A1,B2" becomes the list [A1, B2]. A null or empty
                            // string leaves the array null, so the listener gets a null list
                            // alongside the text string, which may itself be null.
                            final String[] asins = Util.isEmpty(matchResponse.getAsins()) ? null : matchResponse.getAsins().split(",");
                            final String textString = matchResponse.getTextString();
                            listener.onRequestSuccess(Util.isEmpty(asins) ? null : Arrays.asList(asins), textString);
                        } else {
                            // A success status without a match body is reported as a failed
                            // request, not an error.
                            listener.onRequestFailed();
                        }
                    } else if (AskAmazonResponse.Status.PENDING.getValue().equals(status)) {
                        listener.onRequestPending();
                    } else {
                        // no time spent on the request means it was never processed
                        if (response.getTimeSpent() == 0L) {
                            // An unprocessed request is treated as an error and its message is
                            // logged. A request that used time but ended without success is
                            // reported through onRequestFailed instead.
                            onError(new Exception(response.getMessage()));
                        } else {
                            listener.onRequestFailed();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "Exception", exception);
                // onRequestError covers null responses, transport errors and requests that were
                // never processed. onRequestFailed is kept for requests that the service finished
                // without a usable match.
                listener.onRequestError();
            }
        });
        sendRequest(context, req);
    }

    private void sendRequest(final Context context, final AskAmazonRequest request) {
        // The manager is fetched with the caller's context on every send, so all three request
        // types go through the same shared manager.
        AskAmazonManager.getInstance(context).sendRequest(request);
    }

    private String getDeviceId(final Context context) {
        return FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(context);
    }

    private String getCustomerId(final Context context) {
        // The customer ID is the currently signed-in SSO account, looked up through the
        // application context rather than the caller's context.
        return SSOUtil.getCurrentAccount(context.getApplicationContext());
    }
}
