/*
 * Sends the captured photo and FSE metadata to the service and reports the outcome to an
 * AskAmazonView. The image path comes from the constructor or from setImageFilePath and must be
 * set before onSendRequest; the class then receives the asynchronous reply as an
 * OnRequestPostedListener. A persisted client request count is read at construction and sent with
 * each request. After each success that count is increased and the returned request id is added to
 * the history.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonHistoryInteractor;
import com.amazon.mShop.search.viewit.aitl.interactor.AskAmazonServiceInteractor;
import com.amazon.mShop.search.viewit.aitl.interactor.OnRequestPostedListener;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.amazon.mShop.search.viewit.util.ImageUtil;
import com.amazon.mShop.weblab.Weblab;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the Ask Amazon presenter responsible for sending the photo
 * to the Ask Amazon service.
 */
public class AskAmazonRequestPresenter implements OnRequestPostedListener {
    private static final String TAG = "ScanIt" + AskAmazonRequestPresenter.class.getSimpleName();
    private AskAmazonView mAskAmazonView;
    private AskAmazonServiceInteractor mInteractor;
    private String mFseMetadata;
    /**
     * Loaded from shared preferences when the presenter is built; the value sent is the count from
     * before the current request succeeds.
     */
    private int mClientRequestCount;
    private String mImageFilePath;
    /**
     * Set at construction and passed with every request, so it measures from presenter creation
     * rather than from the send.
     */
    private long mStartTime;
    private MetricsLogger mMetricsLogger;

    public AskAmazonRequestPresenter(AskAmazonView askAmazonView, String imageFilePath, String fseMetadata) {
        this(askAmazonView, fseMetadata);
        mImageFilePath = imageFilePath;
    }

    public AskAmazonRequestPresenter(AskAmazonView askAmazonView, String fseMetadata) {
        mAskAmazonView = askAmazonView;
        mInteractor = new AskAmazonServiceInteractor();
        mMetricsLogger = MetricsLogger.getInstance();
        mFseMetadata = fseMetadata;
        mStartTime = System.currentTimeMillis();
        mClientRequestCount = getClientRequestCount();
    }

    public void setImageFilePath(String imageFilePath) {
        this.mImageFilePath = imageFilePath;
    }

    /**
     * Deletes the image file, if any.
     */
    public void onDestroy() {
        // Removes the file currently held, whichever constructor or setter supplied its path.
        if (mImageFilePath != null) {
            ImageUtil.deleteImageFile(mImageFilePath);
        }
    }

    public void onSendRequest(Context context) {
        // The sent metric is logged before the checks, so it also counts attempts that stop early.
        mMetricsLogger.logAskAmazonQuerySent();
        // A missing path or missing metadata ends the call silently, with no view update.
        if (mImageFilePath == null || mFseMetadata == null) {
            return;
        }
        File file = new File(mImageFilePath);
        // A path whose file no longer exists is reported as a post failure instead of being sent.
        if (!file.exists()) {
            Log.e(TAG, "Cannot find image file at " + mImageFilePath);
            mAskAmazonView.showRequestPostFailure();
        } else {
            Log.d(TAG, "Image files is " + file.length() + " bytes");
            mAskAmazonView.showLoading();
            // The augmented metadata replaces the field; a repeat send puts the same two keys
            // again, and JSONObject.put overwrites them rather than adding duplicates.
            mFseMetadata = addAITLWeblabInfoToMetadata(mFseMetadata);
            mInteractor.sendAskAmazonRequest(context, file, mStartTime, mClientRequestCount, mFseMetadata, this);
        }
    }

    private String addAITLWeblabInfoToMetadata(String fseMetaData) {
        JSONObject metadata = null;
        String strMetaData = fseMetaData;
        try {
            // If the metadata does not parse as a JSON object, the exception is logged and the
            // input is returned unchanged.
            metadata = new JSONObject(fseMetaData);
            metadata.put("AITLWeblabID", Weblab.A9VS_NEW_AITL_FLOW.getWeblab().getName());
            metadata.put("AITLWeblabTreatment", Weblab.A9VS_NEW_AITL_FLOW.getWeblab().getTreatmentAssignment());
            strMetaData = metadata.toString();

        } catch (JSONException e) {
            Log.e(TAG,"Exception in adding AITL params to FSE Meta data", e);
        }

        return strMetaData;
    }

    public void onTakeNewPic() {
        mAskAmazonView.launchCameraForPhoto();
        mMetricsLogger.logAskAmazonRetakePhoto();
    }

    @Override
    public void onRequestSuccess(String requestUUID) {
        mMetricsLogger.logAskAmazonSubmitted();
        RefMarkerMetricsRecorder.getInstance().logRefMarker(RefMarker.ASK_AMAZON_SENT.getMetricName());
        // Requests are recorded in the Ask Amazon history.
        setClientRequestCount(++mClientRequestCount);
        AskAmazonHistoryInteractor.getInstance().insert(requestUUID);
        mAskAmazonView.showRequestPostSuccess();
    }

    @Override
    public void onRequestFailed(){
        mAskAmazonView.showRequestPostFailure();
    }

    /**
     * Both count helpers use the application context, so they work from the constructor and from
     * the reply callback alike.
     */
    private static int getClientRequestCount() {
        Context context = ScanItApplication.getInstance().getContext();
        return ScanItApplication.getScanItSharedPreferences(new ContextWrapper(context)).getInt("ask_amazon_client_request_count", 0);
    }

    private static void setClientRequestCount(int numRequests) {
        Context context = ScanItApplication.getInstance().getContext();
        SharedPreferences prefs = ScanItApplication.getScanItSharedPreferences(new ContextWrapper(context));
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("ask_amazon_client_request_count", numRequests);
        prefsEditor.apply();
    }

    public void noThanks() {
        mMetricsLogger.logAskAmazonNoThanks();
    }

    public void onPause() {
        mMetricsLogger.sendMetricsToServer();
    }
}
