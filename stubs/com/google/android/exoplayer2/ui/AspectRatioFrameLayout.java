// Stand-in for ExoPlayer's AspectRatioFrameLayout (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A frame that keeps the aspect ratio it is given, shrinking one side to fit. */
public final class AspectRatioFrameLayout extends FrameLayout {
    private float mVideoAspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (mVideoAspectRatio != widthHeightRatio) {
            mVideoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mVideoAspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        if ((float) width / height > mVideoAspectRatio) {
            width = (int) (height * mVideoAspectRatio);
        } else {
            height = (int) (width / mVideoAspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
