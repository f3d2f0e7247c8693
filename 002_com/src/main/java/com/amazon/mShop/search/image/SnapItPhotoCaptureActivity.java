package com.amazon.mShop.search.image;

import com.amazon.mShop.photo.PhotoCaptureActivity;
import com.amazon.mShop.photo.PhotoCaptureView;

/**
 * Overriding the photo capture activity for integration with Amazon Search.  We need
 * to ensure that the result code is 1001, and the photo info is saved to SnapItActivity
 */
public class SnapItPhotoCaptureActivity extends PhotoCaptureActivity {
	@Override
	public void handlePhotoTaken(byte[] data, int rotation) {
		super.handlePhotoTaken(data, rotation);
		// The photo is stored on SnapItActivity before finishing, so it is available once the
		// caller gets result 1001.
		SnapItActivity.setLastPhotoCaptured(data, rotation);
		setResult(1001);
		finish();
	}
	
	@Override
	protected PhotoCaptureView createPhotoCaptureView() {
		return new SnapItPhotoCaptureView(this);
	}
}
