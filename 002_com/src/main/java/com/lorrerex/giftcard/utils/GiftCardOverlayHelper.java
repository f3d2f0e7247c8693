package com.lorrerex.giftcard.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerex.R;
import com.lorrerex.giftcard.shopkit.CardReaderShopkitModule;

/**
 * Helper class for building the views on top of the gift card scanner
 */
public class GiftCardOverlayHelper {
	//Bounds for the area in which scanning is meant to occur
	private int mLeftBound, mRightBound, mTopBound, mBottomBound;
	//Rectangle that defines the scan area
	private RectF mScanBox;
	//Resources used to style and draw images and text
	private Resources mResources;
	//Activity that the overlay is drawn on
	private Activity mActivity;

	/**
	 * Basic constructor to set mActivity and mResources
	 * @param activity - GiftCardScanActivity where the overlays are added
	 */
	public GiftCardOverlayHelper(Activity activity) {
		mActivity = activity;
		mResources = activity.getResources();
	}

	/**
	 * Draws the scanner overlay
	 */
	public void drawOverlay() {
		// setBounds must be called first. mScanBox is null until then, and positionScanLayout
		// would throw NullPointerException.
		setLayouts();
		setViews();
	}

	/**
	 * Sets the scan box and the four bounds from main activity
	 * @param leftBound - Window x coordinate of scan box left bound
	 * @param rightBound - Window x coordinate of scan box right bound
	 * @param topBound - Window y coordinate of scan box top bound
	 * @param bottomBound - Coordinate of scan box bottom bound
	 */
	public void setBounds(int leftBound, int rightBound, int topBound, int bottomBound) {
		mLeftBound = leftBound;
		mTopBound = topBound;
		mRightBound = rightBound;
		mBottomBound = bottomBound;
		// Parameter order is left, right, top, bottom, but RectF takes left, top, right, bottom.
		// Example: (100, 500, 300, 550) gives a 400 x 250 box.
		mScanBox = new RectF(mLeftBound, mTopBound, mRightBound, mBottomBound);
	}

	/**
	 * Changes view visibility to hidden.  Not GONE, since visibility can be set back to visible.
	 */
	public void hideClaimCodeViews() {
		TextView claimCodeView = (TextView) mActivity.findViewById(R.id.gc_scan_claim_code);
		TextView claimCodeExampleView = (TextView) mActivity.findViewById(R.id.gc_scan_claim_code_example);

		// INVISIBLE keeps the claim code's space, so layout relative to it does not shift.
		claimCodeView.setVisibility(View.INVISIBLE);
		claimCodeExampleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set the layouts that the progress bar will be drawn in
	 */
	private void setLayouts() {
		RelativeLayout progressLayout = (RelativeLayout) mActivity.findViewById(R.id.gc_scan_progress_layout);

		positionScanLayout(progressLayout);
	}

	/**
	 * Sets the status, progress, and claim code overlay views
	 */
	private void setViews() {
		TextView statusView = (TextView) mActivity.findViewById(R.id.scan_status_text);
		ImageView progressView = (ImageView) mActivity.findViewById(R.id.gc_scan_progress);
		ImageView claimCodeOverlayView = (ImageView) mActivity.findViewById(R.id.gc_scan_claim_code_overlay);
		TextView claimCodeView  = (TextView) mActivity.findViewById(R.id.gc_scan_claim_code);
		TextView claimCodeExampleView  = (TextView) mActivity.findViewById(R.id.gc_scan_claim_code_example);

		setStatusView(statusView);
		setProgressView(progressView);
		setClaimCodeOverlay(claimCodeOverlayView);
		setClaimCodeView(claimCodeView, claimCodeExampleView);
	}

	/**
	 * Sets the layout for the layout that the progress view will be drawn in
	 * @param progressLayout - Layout sized and positioned to match the scan box
	 */
	private void positionScanLayout(RelativeLayout progressLayout) {
		RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams)progressLayout.getLayoutParams();

		// Bounds are used directly as margins, so they must be in the parent layout's coordinates.
		// For the example box: 400 x 250 at top 300, left 100.
		progressParams.width = Math.round(mScanBox.width());
		progressParams.height = Math.round(mScanBox.height());
		progressParams.topMargin = mTopBound;
		progressParams.leftMargin = mLeftBound;

		progressLayout.setLayoutParams(progressParams);
	}

	/**
	 * Sets the location of the status bar and makes it visible
	 * @param statusView - TextView for status text
	 */
	private void setStatusView(TextView statusView) {
		// Status text goes padding above the box, or centered in the space above it if that is
		// lower on screen. getHeight() is 0 before layout. Example: top 300, padding 40, height 50
		// gives max(260, 125) = 260.
		float mTextPadding = mResources.getDimension(R.dimen.scan_status_padding);

		//What location to place the status text if space exists
		float mUpperTextY = mTopBound - mTextPadding;
		//What location to place the status text if no space exists
		float mUpperTextYCenter = (mTopBound / 2) - (statusView.getHeight() / 2);

		//Place status text based on where can show it on screen
		mUpperTextY = Math.max(mUpperTextY, mUpperTextYCenter);

		RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams)statusView.getLayoutParams();

		statusParams.topMargin = (int)mUpperTextY;
		statusView.setLayoutParams(statusParams);
		statusView.setVisibility(View.VISIBLE);
	}


	/**
	 * Creates a progress bar view within the box where the barcode will be scanned.
	 * The progress image is scaled to the scan box minus the stroke width and stays hidden.
	 * @param progressView - ImageView for progress bar
	 */
	private void setProgressView(ImageView progressView) {
		float mStrokeWidth = mResources.getDimension(R.dimen.scan_thickness);

		Bitmap progressLine = BitmapFactory.decodeResource(mResources, R.drawable.gc_scanning);

		// The image fits inside the stroke: a stroke of 8 gives 392 x 242 for the example box. A
		// box no larger than the stroke makes createScaledBitmap throw.
		progressLine = Bitmap.createScaledBitmap(progressLine, Math.round(mScanBox.width() - mStrokeWidth),
				Math.round(mScanBox.height() - mStrokeWidth), true);

		RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams)progressView.getLayoutParams();

		// Margins are relative to the progress layout, which already sits on the scan box.
		progressParams.topMargin = 0;
		progressParams.leftMargin = 0;
		progressView.setLayoutParams(progressParams);
		progressView.setImageBitmap(progressLine);
		progressView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the image and size of the claim code overlay and makes it visible
	 * @param claimCodeOverlayView - ImageView for the claim code overlay
	 */
	private void setClaimCodeOverlay(ImageView claimCodeOverlayView) {
		Bitmap claimCodeOverlay = BitmapFactory.decodeResource(mResources, R.drawable.gc_scan_sample_claim_code);

		float claimCodeOverlayWidth = mResources.getDimension(R.dimen.scan_claimcode_overlay_width);
		float claimCodeOverlayHeight = mResources.getDimension(R.dimen.scan_claimcode_overlay_height);

		// Sized from dimension resources, not from the scan box.
		claimCodeOverlay = Bitmap.createScaledBitmap(claimCodeOverlay, Math.round(claimCodeOverlayWidth), Math.round(claimCodeOverlayHeight), true);

		claimCodeOverlayView.setImageBitmap(claimCodeOverlay);
		claimCodeOverlayView.setVisibility(View.VISIBLE);
	}

	/**
	 * Places the claim code text below the scan box, the example below it, and makes both visible
	 */
	private void setClaimCodeView(TextView claimCodeView, TextView claimCodeExampleView) {
		float claimCodePadding = mResources.getDimension(R.dimen.scan_claimcode_padding);

		float claimCodeY = mBottomBound + claimCodePadding;

		RelativeLayout.LayoutParams claimCodeParams = (RelativeLayout.LayoutParams)claimCodeView.getLayoutParams();

		// Example: bottom 550 plus padding 24 places the claim code at 574.
		claimCodeParams.topMargin = Math.round(claimCodeY);

		claimCodeView.setLayoutParams(claimCodeParams);
		// Throws IllegalStateException if CardReaderShopkitModule was not initialized.
		claimCodeView.setText(CardReaderShopkitModule.getSubcomponent().getMarketplaceResources().getText("com.lorrerex:string/gc_scan_claim_code"));

		RelativeLayout.LayoutParams claimCodeExampleParams = (RelativeLayout.LayoutParams)claimCodeExampleView.getLayoutParams();

		// The example is placed below the claim code view, not from the scan box.
		claimCodeExampleParams.addRule(RelativeLayout.BELOW, claimCodeView.getId());
		claimCodeExampleView.setLayoutParams(claimCodeExampleParams);

		claimCodeView.setVisibility(View.VISIBLE);
		claimCodeExampleView.setVisibility(View.VISIBLE);
	}
}
