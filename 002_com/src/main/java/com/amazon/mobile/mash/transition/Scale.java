package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.amazon.platform.util.Log;

/**
 * An animation transition for scaling a view
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class Scale extends AbsTransition {

    /** Parcelable implementation of the transition */
    public static final Parcelable.Creator<Scale> CREATOR = new Parcelable.Creator<Scale>() {
        @Override
        public Scale createFromParcel(final Parcel parcel) {
            Scale scale = new Scale();
            scale.readFromParcel(parcel);
            return scale;
        }
        @Override
        public Scale[] newArray(final int size) {
            return new Scale[size];
        }
    };
    private static final String TAG = Scale.class.getSimpleName();

    /** The starting width of the view */
    private float mStartWidth = Float.NaN;
    /** The starting height of the view */
    private float mStartHeight = Float.NaN;
    /** The end width of the view */
    private float mEndWidth = Float.NaN;
    /** The end height of the view */
    private float mEndHeight = Float.NaN;

    /** The initial scale_x of the view */
    private Float mInitialScaleX;
    /** The initial scale_y of the view */
    private Float mInitialScaleY;

    /**
     * Instantiates a new Scale transition
     */
    public Scale() {
        super(TransitionType.SCALE);
    }

    /**
     * Captures the view's scales, so that reset can restore them. A view that does not exist yet,
     * such as a web view target, has none.
     */
    @Override
    public Animator prepare(TransitionManager manager) {
        View view = manager.resolveView(getTarget()).getView();
        if (view != null) {
            mInitialScaleX = view.getScaleX();
            mInitialScaleY = view.getScaleY();
        }
        return super.prepare(manager);
    }

    /**
     * Restores the scales captured before the animation and skips web view targets. X and Y are
     * restored independently.
     */
    @Override
    public void reset(TransitionManager manager) {
        FutureView futureView = manager.resolveView(getTarget());
        if (futureView != null) {
            if (!FutureWebView.class.isAssignableFrom(futureView.getClass())) {
                View view = futureView.getView();
                if (mInitialScaleX == null) {
                    Log.e(TAG, "Cannot restore scale x as it has not been set yet via prepare.");
                } else {
                    view.setScaleX(mInitialScaleX);
                }

                if (mInitialScaleY == null) {
                    Log.e(TAG, "Cannot restore scale y as it has not been set yet via prepare.");
                } else {
                    view.setScaleY(mInitialScaleY);
                }
            }
        }
    }

    /**
     * Field order must match readFromParcel. The four sizes are written even while still NaN.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(mStartWidth);
        parcel.writeFloat(mStartHeight);
        parcel.writeFloat(mEndWidth);
        parcel.writeFloat(mEndHeight);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        mStartWidth = parcel.readFloat();
        mStartHeight = parcel.readFloat();
        mEndWidth = parcel.readFloat();
        mEndHeight = parcel.readFloat();
    }
}
