/*
 * Base screen for sending a photo to Ask Amazon, acting as the AskAmazonView that an
 * AskAmazonRequestPresenter drives. It hands the image path and optional metadata from its launch
 * intent to the presenter and forwards pause and destroy to it. Retakes go to PhotoRetakeActivity
 * under request code 104. The activity ends with RESULT_OK after a posted request, or with
 * RESULT_CANCELED and ask_amazon_error set.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.amazon.mShop.search.viewit.util.ImageUtil;

public class AskAmazonActivity extends Activity implements AskAmazonView {
	
	private static final String TAG = "ScanIt" + AskAmazonActivity.class.getSimpleName();
	
	/**
	 * Subclasses assign this in their own onCreate; nothing here does, so it must be set before
	 * showPhoto runs.
	 */
	protected ImageView mPhotoView;
	private String mImageFilePath;
	private Dialog mLoadingDialog;
	
	protected AskAmazonRequestPresenter mAskAmazonRequestPresenter;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mImageFilePath = getIntent().getStringExtra("image_file_path");
		// Without an image there is nothing to send, so the activity ends at once and no presenter
		// is made. The null checks in onPause and onDestroy cover this case.
		if (mImageFilePath == null) {
        	finishWithError();
        	return;
        }
		String fseMetadata = getIntent().getStringExtra("fse_metadata");
		mAskAmazonRequestPresenter = new AskAmazonRequestPresenter(this, mImageFilePath, fseMetadata);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mAskAmazonRequestPresenter != null) {
			mAskAmazonRequestPresenter.onPause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAskAmazonRequestPresenter != null) {
			mAskAmazonRequestPresenter.onDestroy();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	switch (requestCode) {
    	case 104:
            if (resultCode == Activity.RESULT_OK) {
            	// From here on, showPhoto uses the retaken image's path instead of the one from
            	// the launch intent.
            	mImageFilePath = data.getStringExtra("result_img_path");
            	showPhoto();
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
	            // Error occurred in taking photo.
            	boolean shouldShowErrorDialog = data.getBooleanExtra("photo_retake_failed", false);
	            if (shouldShowErrorDialog) {
	            	AskAmazonDialogHelper.showAskAmazonRequestFailed(this);
	            }
	        }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
        	break;
    	}
    }
    
	@Override
	public void showLoading() {
		mLoadingDialog = AskAmazonDialogHelper.showLoadingDialog(this);
	}
	
	@Override
	public void launchCameraForPhoto() {
	    Intent intent = new Intent(this, PhotoRetakeActivity.class);
	    startActivityForResult(intent, 104);
	}
	
	@Override
	public void showRequestPostSuccess() {
		AskAmazonDialogHelper.cancelLoadingDialog(mLoadingDialog);
		finishWithSuccess();
	}
	
	@Override
	public void showRequestPostFailure() {
		AskAmazonDialogHelper.cancelLoadingDialog(mLoadingDialog);
		finishWithError();
	}
	
	protected void showPhoto() {
		if (mImageFilePath == null) {
			return;
		}
		// The bitmap is sampled to the view's current width and height, so this must run once the
		// view has been measured.
		Bitmap bmp = ImageUtil.decodeSampledBitmapFromFile(mImageFilePath, mPhotoView.getWidth(), mPhotoView.getHeight());
		mPhotoView.setImageBitmap(bmp);
	}
	
	private void finishWithSuccess() {
		setResult(RESULT_OK);
		finish();
	}
	
	private void finishWithError() {
		Intent failureIntent = new Intent();
		failureIntent.putExtra("ask_amazon_error", true);
		setResult(RESULT_CANCELED, failureIntent);
		finish();
	}
	
}
