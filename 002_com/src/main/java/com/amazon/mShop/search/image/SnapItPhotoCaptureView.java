/*
 * Photo capture view for the snap-it flow: it fills the photo frame's extra area with the
 * snap_it_more_view layout and takes its title from a string resource.
 */
package com.amazon.mShop.search.image;

import android.view.View;
import android.widget.FrameLayout;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.photo.PhotoCaptureView;

public class SnapItPhotoCaptureView extends PhotoCaptureView {
	public SnapItPhotoCaptureView(SnapItPhotoCaptureActivity activity) {
		super(activity);
	}

	@Override
	protected View inflateMoreView(FrameLayout photoFrame) {
		return inflate(getContext(), R.layout.snap_it_more_view, photoFrame);
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.snapit_photo_capture_view_title);
	}
}
