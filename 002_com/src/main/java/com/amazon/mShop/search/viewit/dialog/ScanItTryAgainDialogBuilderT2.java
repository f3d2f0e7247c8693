/*
 * Builds a full-screen try-again dialog that shows a preview of a submitted photo above a
 * try-again control. setPreviewAndTryAgain supplies the preview as the footer view and must be
 * called before create(). After the first layout pass, onGlobalLayout compares measured heights
 * and shows either the in-content try-again control or the neutral button row, never both.
 */
package com.amazon.mShop.search.viewit.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.util.ImageUtil;

public class ScanItTryAgainDialogBuilderT2 extends ScanItAlertDialogBuilder implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Callback interface for the "Try again" button.
     */
    public interface TryAgainListener {
        void onTryAgain();
    }

    private View mTryAgainRoot;

    public ScanItTryAgainDialogBuilderT2(Context context) {
        // Full-screen mode is fixed. The layout listener is registered now so that it fires on the
        // first layout after create() installs the content.
        super(context, true);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Show a preview of the image that the user submitted. In addition, set a callback
     * listener for the "Try again" button.
     *
     * @param listener Callback called when the user touches the "Try again" button
     * @param filePath File path to the image, to be shown
     */
    public void setPreviewAndTryAgain(final TryAgainListener listener, final String filePath) {

        // A new preview layout is inflated on each call, and the last one passed to setView is the
        // one create() attaches.
        mTryAgainRoot = LayoutInflater.from(getContext()).inflate(R.layout.scan_it_ask_amazon_try_again, null);

        final ImageView photoView = (ImageView) mTryAgainRoot.findViewById(R.id.image_preview);
        // The bitmap is decoded through ImageUtil, using the preview width and height dimensions
        // truncated to whole pixels.
        final Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(
                filePath,
                (int) getContext().getResources().getDimension(R.dimen.scan_it_ask_amazon_preview_width),
                (int) getContext().getResources().getDimension(R.dimen.scan_it_ask_amazon_preview_height));
        photoView.setImageBitmap(bitmap);

        // set margin params
        final ViewGroup.MarginLayoutParams fl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final Resources r = getContext().getResources();
        fl.setMargins(0,
                r.getDimensionPixelSize(R.dimen.scan_it_try_again_margin_top),
                0,
                r.getDimensionPixelSize(R.dimen.scan_it_try_again_margin_bottom));
        mTryAgainRoot.setLayoutParams(fl);

        // Unlike the builder's buttons, this control calls the listener without dismissing the
        // dialog.
        mTryAgainRoot.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTryAgain();
            }
        });
        setView(mTryAgainRoot);
        // The neutral row stays hidden until onGlobalLayout decides which try-again control to
        // show.
        mNeutralButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so this check runs only once, on the first layout
        // pass.
        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        final View tryAgainScrollView = mRootView.findViewById(R.id.try_again_scroll_view);
        final View tryAgainContainer = mRootView.findViewById(R.id.try_again_layout_container);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.padding) * 2;
        // When the scroll view's height plus twice the padding is less than the container's
        // height, the in-content control is hidden and the neutral row is shown. For example,
        // padding 8 gives a margin of 16, and heights of 300 and 400 give 316 < 400, so the
        // neutral row appears.
        if (tryAgainScrollView.getMeasuredHeight() + margin < tryAgainContainer.getMeasuredHeight()) {
            mRootView.findViewById(R.id.try_again).setVisibility(View.GONE);
            mNeutralButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.try_again).setVisibility(View.VISIBLE);
            mNeutralButtonLayout.setVisibility(View.GONE);
        }
    }
}
