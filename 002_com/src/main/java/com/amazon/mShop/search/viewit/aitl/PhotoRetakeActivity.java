/*
 * Hosts a fragment camera so the user can take one photo, then returns either its saved file path
 * or an error to the caller as the activity result. onCreate builds the retake presenter and flash
 * presenter and wires the capture button, and onResume attaches the flash controller from the
 * camera fragment. A tap goes to the presenter, which shows a loading dialog and calls back into
 * takePicture. A written image leads to finishWithSuccess, while a camera error or a missing
 * fragment leads to finishWithError.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.a9.cameralibrary.A9CameraFragment;
import com.a9.cameralibrary.A9CameraFragmentActivity;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ui.CameraFlashPresenter;
import com.amazon.mShop.vision.ui.CameraFlashButton;

/**
 * This activity serves as the entry point for ScanIt to snag a photo from
 * the user using fragment based camera.
 */
public class PhotoRetakeActivity extends A9CameraFragmentActivity implements PhotoRetakeView {
    private PhotoRetakePresenter mPhotoRetakePresenter;
    private CameraFlashPresenter mCameraFlashPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_retake);

        // The presenter holds this activity as its view and drives the finish methods below.
        mPhotoRetakePresenter = new PhotoRetakePresenter(this);
        mCameraFlashPresenter = new CameraFlashPresenter();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flash controller is attached on each resume, once the camera fragment is set up, so
        // it is always read from the current fragment.
        initFlashController();
    }

    /**
     * Initializes the Flash Controller after loading the camera
     */
    private void initFlashController() {
        if (mCameraFlashPresenter.isFlashSupported()) {
            A9CameraFragment cameraFragment = A9CameraActivityUtils.findCameraFragment(this);
            mCameraFlashPresenter.setFlashController(cameraFragment.getFlashController());
        }
    }

    /**
     * init all the views and presenters
     */
    private void initViews() {
        View btnImageCapture = findViewById(R.id.btnImageCapture);
        btnImageCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter shows the loading dialog before calling takePicture, and that
                // dialog is cancelled on either outcome.
                mPhotoRetakePresenter.onImageRequested(PhotoRetakeActivity.this);
            }
        });
        View flashLayout = findViewById(R.id.vision_common_flash_with_notification_layout);
        initFlashLayout(flashLayout);
    }

    private void initFlashLayout(View flashLayout) {
        // The flash bar is made visible only on devices with flash support; otherwise it keeps the
        // visibility set by the layout.
        if (mCameraFlashPresenter.isFlashSupported()) {
            final CameraFlashButton mFlashButton = (CameraFlashButton) flashLayout.findViewById(R.id.vision_common_btn_flash);
            // Enable the top bar of flash controller UI
            flashLayout.setVisibility(View.VISIBLE);
            mCameraFlashPresenter.setViews(mFlashButton, null);
        }
    }

    @Override
    public A9CameraFragment getNewCameraFragment() {
        // The anonymous fragment ties camera resume and pause to its own lifecycle and disables
        // preview cropping.
        return new A9CameraFragment() {
            @Override
            public void onResume() {
                super.onResume();
                resumeCamera();
            }

            @Override
            public void onPause() {
                super.onPause();
                pauseCamera();
            }

            // Since the A9Camera allows for cropping the preview area based on min/max
            // height, set this to 0.  We don't actually want to be cropping the image.
            @Override
            protected int getCameraFrameMinHeight() {
                return 0;
            }

            @Override
            protected int getCameraFrameMaxHeight() {
                return Integer.MAX_VALUE;
            }

            @Override
            protected FragmentCameraFrameListener getCameraFrameListener() {
                // With no frame listener, preview frames are not processed; only the still capture
                // is used.
                return null;
            }

            @Override
            protected void onCameraError(CameraErrorReason cameraErrorReason, String errorMessage) {
                // Any camera error ends the activity through the presenter's failure path, which
                // also cancels the loading dialog.
                mPhotoRetakePresenter.onImageCaptureFailed();
            }

        };
    }

    /* VIEW methods */

    @Override
    public void takePicture() {
        A9CameraFragment cameraFragment = A9CameraActivityUtils.findCameraFragment(this);
        // If no camera fragment is found, the capture fails at once so the loading dialog is
        // closed and the caller gets an error result.
        if (cameraFragment != null) {
            cameraFragment.takePicture(new FileUtils.WriteImageTask.WriteImageTaskListener() {
                @Override
                public void onImageWritten(String imageFilePath) {
                    mPhotoRetakePresenter.onImageSaved(imageFilePath);
                }

            }, false); // we don't flip images while taking picture
        } else {
            mPhotoRetakePresenter.onImageCaptureFailed();
        }
    }

    @Override
    public void finishWithError() {
        Intent resultIntent = new Intent();
        // The caller sees RESULT_CANCELED together with photo_retake_failed=true.
        resultIntent.putExtra("photo_retake_failed", true);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    public void finishWithSuccess(String imageFilePath) {
        Intent resultIntent = new Intent();
        // The caller reads the saved image path from result_img_path alongside RESULT_OK.
        resultIntent.putExtra("result_img_path", imageFilePath);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


}
