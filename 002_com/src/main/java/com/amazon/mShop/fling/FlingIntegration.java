package com.amazon.mShop.fling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.amazon.mShop.R;
import com.amazon.windowshop.fling.tray.item.ProductInfo;

/**
 * Static helpers that wire product views of host screens (such as SSNAP's fling regions) to the
 * activity's FlingFragment. Each does nothing when the activity has no fragment with the id
 * fling_fragment.
 */
public final class FlingIntegration {

    private FlingIntegration() {
    }

    /**
     * @return the activity's FlingFragment, or null when it has none
     */
    public static FlingFragment getFlingFragment(final FragmentActivity activity) {
        return (FlingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fling_fragment);
    }

    /**
     * Makes the product shown in {@code productImage} flingable from {@code productView}: every touch
     * on the view (while touch exploration is off) hands a copy of the image and the product to the
     * fragment's fling API, which decides whether the gesture becomes a fling.
     *
     * @param refMarker the ref marker that the product keeps in the tray
     */
    public static void hookUpProductView(
            final FragmentActivity activity,
            final ImageView productImage,
            final View productView,
            final String asin,
            final String refMarker) {
        final FlingFragment fragment = getFlingFragment(activity);
        if (fragment == null || productImage == null || productView == null) {
            return;
        }
        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        productView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
                        && !accessibilityManager.isTouchExplorationEnabled()) {
                    performFling(activity, fragment, productImage, asin, refMarker);
                }
                // The view's own handling still runs.
                return false;
            }
        });
    }

    /**
     * An image with a tag, or with no drawable, is not flung.
     */
    private static void performFling(final Context context, final FlingFragment fragment, final ImageView productImage,
            final String asin, final String refMarker) {
        if (productImage.getDrawable() == null || productImage.getTag() != null) {
            return;
        }
        Bitmap copiedBitmap = ((BitmapDrawable) productImage.getDrawable()).getBitmap();
        if (copiedBitmap != null) {
            // The fling keeps pixels of its own, at the screen's density.
            copiedBitmap = copiedBitmap.copy(copiedBitmap.getConfig(), true);
            copiedBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            fragment.getFlingAPI().handleInitialTouch(copiedBitmap, new ProductInfo(asin, refMarker));
        }
    }
}
