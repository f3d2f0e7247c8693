package com.amazon.vsearch.packagexray.shippinglabel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.amazon.vsearch.packagexray.R;

public class ShippingLabelOverLayView extends View {

    private static final String TAG = ShippingLabelOverLayView.class.getSimpleName();
    /**
     * Starts true, so onDraw paints the overlay even before createUIComponents; until mView is
     * set, no scan hole is cut.
     */
    private boolean mUIComponentsInitialized = true;
    private int mBackgroundColor;
    private Rect mScanBox;
    private View mView;
    private Resources mResources;
    private Activity mActivity;
    private Context mContext;
    private float mBorderWidth;

    public ShippingLabelOverLayView(Context context) {
        super(context);
    }

    /**
     * Constructor for layout xml
     */
    public ShippingLabelOverLayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    /**
     * Initialize context details while setting background color of the overlay
     */
    public void init(Activity activity) {
        // Must run before the first draw, because drawOverlay reads mBackgroundColor and
        // mResources, and mActivity once mView is set.
        mActivity = activity;
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);
        mResources = mActivity.getResources();
        mBackgroundColor = mResources.getColor(R.color.shipping_label_overlay_color);
        mBorderWidth = mResources.getDimension(R.dimen.shipping_label_scan_border_width);
    }

    /**
     * Sets bounds of scan box
     */
    public void setBounds(Rect scanBox) {
        Log.d(TAG, "mScanBox width: " + scanBox.width() + " mScanBox height: " + scanBox.height());
        // Keeps its own copy, so later changes to the caller's Rect do not move the box.
        // drawOverlay replaces it whenever mView is set.
        mScanBox = new Rect(scanBox.left, scanBox.top, scanBox.right, scanBox.bottom);
    }

    /**
     * Creates the UI components with the root view
     *
     * @param view view
     */
    public void createUIComponents(View view) {
        mUIComponentsInitialized = true;
        mView = view;

        // Schedules a redraw, safe from any thread, so the next onDraw cuts the hole using mView.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isUIComponentsInitialized()) {
            drawOverlay(canvas);
        }

    }

    /**
     * Draws the overlay and clears the scan region from it
     *
     * @param canvas the Canvas on which the overlay needs to be drawn
     */
    private void drawOverlay(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so nothing is drawn until the canvas
        // has a size.
        if (canvas.getWidth() == 0 || canvas.getHeight() == 0) return;

        Bitmap transParentBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(transParentBitmap);
        transParentBitmap.eraseColor(0);

        tempCanvas.drawColor(mBackgroundColor, PorterDuff.Mode.OVERLAY);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The overlay bitmap is drawn before clearScanRegion sets a CLEAR xfermode on this same
        // Paint. Drawing it afterwards would erase the overlay instead of showing it.
        canvas.drawBitmap(transParentBitmap, 0, 0, paint);

        if (mView != null) {
            View view = mView;
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Maps screen y to this view's y. For example, a display of 1920 and a root of 1848
            // give a heightDiff of 72, so an image at screen y 500 lands at y 428.
            int heightDiff = dm.heightPixels - view.getMeasuredHeight();

            ImageView centerLayout = (ImageView) mView.findViewById(R.id.center_shipping_label_overlay);
            int[] location = new int[2];
            centerLayout.getLocationOnScreen(location);

            int x = location[0];
            int y = location[1] - heightDiff;

            // Overrides any box passed to setBounds. The right and bottom edges add the image's
            // width and height to its on-screen origin.
            mScanBox = new Rect(x, y, x + centerLayout.getWidth(), (y + centerLayout.getHeight()));
            float borderWidth = mResources.getDimension(R.dimen.shipping_label_scan_border_width);

            clearScanRegion(borderWidth, canvas, paint);
        }
    }

    /**
     * Removes overlay UI for the box representing scan region
     *
     * @param borderWidth the width of the round rect border
     * @param canvas      the Canvas on which the overlay needs to be drawn
     * @param paint       the Paint used to draw the overlay
     */
    private void clearScanRegion(float borderWidth, Canvas canvas, Paint paint) {
        // Insets the hole by the rounded border width on every side. For example, a 4.6 px border
        // rounds to 5, so a box from 100 to 400 is cleared from 105 to 395.
        int bWidth = Math.round(borderWidth);
        int xLeft = mScanBox.left + bWidth;
        int yTop = mScanBox.top + bWidth;
        int xRight = mScanBox.right - bWidth;
        int yBottom = mScanBox.bottom - bWidth;

        Rect scanFrame = new Rect(xLeft, yTop, xRight, yBottom);

        // CLEAR sets the covered pixels fully transparent on the view canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float innerRadius = mResources.getDimension(R.dimen.scan_inner_radius);
        canvas.drawRoundRect(new RectF(scanFrame), innerRadius, innerRadius, paint);
    }

    /**
     * Returns whether UI components are initialized or not
     *
     * @return boolean flag
     */
    public boolean isUIComponentsInitialized() {
        return mUIComponentsInitialized;
    }
}
