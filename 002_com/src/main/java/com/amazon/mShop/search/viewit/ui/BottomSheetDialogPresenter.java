/*
 * Carries out the three bottom-sheet actions: photo upload, history and help. Each public method
 * logs its own metric first and then acts. The photo choice starts the upload activity and expects
 * a result, history is shown by the scan view, and help starts the tutorial activity.
 */
package com.amazon.mShop.search.viewit.ui;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.search.viewit.ViewItActivityScanItView;
import com.amazon.mShop.search.viewit.ViewItLandingPageTutorialActivity;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.uploadphoto.UploadPhotoActivity;

public class BottomSheetDialogPresenter {
    private final Activity mCurrentActivity;
    private final MetricsLogger mMetricsLogger;
    private final ViewItActivityScanItView mViewItActivityScanItView;

    public BottomSheetDialogPresenter(Activity currentActivity,
                               ViewItActivityScanItView viewItActivityScanItView) {
        mCurrentActivity = currentActivity;
        mViewItActivityScanItView = viewItActivityScanItView;
        mMetricsLogger = MetricsLogger.getInstance();
    }

    public void doPhotoSearch() {
        mMetricsLogger.logBottomSheetUploadPhotoSelected();
        startUploadPhotoActivity();
    }

    public void launchHistory() {
        mMetricsLogger.logBottomSheetHistorySelected();
        mViewItActivityScanItView.showHistory();
    }

    public void launchHelp() {
        mMetricsLogger.logBottomSheetHelpSelected();
        startTutorialActivity();
    }

    private String getClickStreamOrigin() {
        // Stays null when the host activity is not an AmazonActivity, so the upload screen then
        // gets a null origin extra.
        String clickStreamOrigin = null;

        if (mCurrentActivity instanceof AmazonActivity) {
            clickStreamOrigin = ((AmazonActivity) mCurrentActivity).getClickStreamOrigin();
        }

        return clickStreamOrigin;
    }

    private void startUploadPhotoActivity() {
        Intent intent = new Intent(mCurrentActivity, UploadPhotoActivity.class);
        intent.putExtra("click_stream_origin", getClickStreamOrigin());
        // The activity is started for a result with request code 103, so its outcome returns to
        // the current activity's onActivityResult under that code.
        mCurrentActivity.startActivityForResult(intent, 103);
    }

    private void startTutorialActivity() {
        Intent intent = new Intent(mCurrentActivity, ViewItLandingPageTutorialActivity.class);
        // A plain start that expects no result, unlike the upload flow.
        mCurrentActivity.startActivity(intent);
    }
}
