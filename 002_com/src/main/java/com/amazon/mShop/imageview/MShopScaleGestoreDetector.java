package com.amazon.mShop.imageview;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * MShopScaleGestoreDetector creates a scale gesture detector that uses the platform
 * ScaleGestureDetector from Froyo (API level 8) on, and a detector that does nothing
 * on older platforms.
 */
public class MShopScaleGestoreDetector {

	public interface VersionedGestureDetector {
		boolean onTouchEvent(MotionEvent ev);
		boolean isInProgress();
	}

	public static VersionedGestureDetector newInstance(Context context, ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener) {
		VersionedGestureDetector detector;
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

		// platforms before API level 8 get a detector that does nothing
		if (sdkVersion < 8) {
			// isInProgress is always false here, so callers never see a scale gesture.
			detector = new EclairDetector();
		} else {
			detector = new FroyoDetector(context, scaleListener);
		}

		return detector;
	}

	/**
	 * For API levels under 2.2/Froyo (API level 8)
	 */
	private static class EclairDetector implements VersionedGestureDetector {

		public boolean isInProgress() {
			return false;
		}

		public boolean onTouchEvent(MotionEvent ev) {
			return false;
		}
	}

	/**
	 * For API levels >= 2.2/Froyo (API level 8)
	 */
	private static class FroyoDetector implements VersionedGestureDetector {

		private ScaleGestureDetector mDetector;

		@SuppressWarnings("deprecation")
		public FroyoDetector(Context context, ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener) {
			mDetector = new ScaleGestureDetector(context, scaleListener) {
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					// Single-pointer events never reach the platform detector, so one finger
					// cannot start or update a scale.
					if (event.getPointerCount() >= 2) {
						return super.onTouchEvent(event);
					}
					return false;
				}
			};
		}

		public boolean isInProgress() {
			return mDetector.isInProgress();
		}
		
		public boolean onTouchEvent(MotionEvent ev) {
			// The detector's result is ignored and false is always returned, so the caller treats
			// the event as unconsumed and may handle it too.
			mDetector.onTouchEvent(ev);
			return false;
		}
	};
}
