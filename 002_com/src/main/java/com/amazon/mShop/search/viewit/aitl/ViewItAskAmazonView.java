/*
 * Adapts AskAmazonView calls onto an activity, a dialog helper and an optional response presenter.
 * A posting result closes the loading dialog and is translated into a result code and intent for
 * the presenter's handleAskAmazonComplete. The camera is launched with startActivityForResult, so
 * its result arrives in the activity's onActivityResult.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.Activity;
import android.content.Intent;

/**
 * The view component to tell the activity to launch the camera or handle
 * the result of posting a request to Ask Amazon.
 */
public class ViewItAskAmazonView implements AskAmazonView {
    private final AskAmazonResponsePresenter mAskAmazonResponsePresenter;
    private final AskAmazonDialogHelper mAskAmazonDialogHelper;
    private final Activity mCurrentActivity;

    public ViewItAskAmazonView(Activity activity, AskAmazonDialogHelper askAmazonDialogHelper,
                               AskAmazonResponsePresenter askAmazonResponsePresenter) {
        mAskAmazonDialogHelper = askAmazonDialogHelper;
        mAskAmazonResponsePresenter = askAmazonResponsePresenter;
        mCurrentActivity = activity;
    }

    @Override
    public void showLoading() {
        mAskAmazonDialogHelper.showLoading();
    }

    @Override
    public void launchCameraForPhoto() {
        Intent intent = new Intent(mCurrentActivity, PhotoRetakeActivity.class);
        // Request code 105 marks the photo-retake result when it returns to the activity.
        mCurrentActivity.startActivityForResult(intent, 105);
    }

    @Override
    public void showRequestPostSuccess() {
        mAskAmazonDialogHelper.cancelLoading();
        // With a null presenter, only the loading dialog is closed.
        if (mAskAmazonResponsePresenter != null) {
            mAskAmazonResponsePresenter.handleAskAmazonComplete(mCurrentActivity, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void showRequestPostFailure() {
        mAskAmazonDialogHelper.cancelLoading();
        if (mAskAmazonResponsePresenter != null) {
            Intent data = new Intent();
            // The presenter shows its failure dialog only for RESULT_CANCELED with this extra set
            // to true.
            data.putExtra("ask_amazon_error", true);
            mAskAmazonResponsePresenter.handleAskAmazonComplete(mCurrentActivity, Activity.RESULT_CANCELED, data);
        }
    }
}
