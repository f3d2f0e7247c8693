package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.amazon.platform.util.Log;

/**
 * An animation transition for a translate
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class Translate extends AbsTransition {
    private static final String TAG = Translate.class.getSimpleName();

    /** Parcelable implementation of the class */
    public static final Parcelable.Creator<Translate> CREATOR = new Parcelable.Creator<Translate>() {
        @Override
        public Translate createFromParcel(final Parcel parcel) {
            Translate translate = new Translate();
            translate.readFromParcel(parcel);
            return translate;
        }
        @Override
        public Translate[] newArray(final int size) {
            return new Translate[size];
        }
    };

    /** The original motion to perform */
    private Motion mMotion;

    /** The initial position of the view */
    private PointF mInitialTranslation;

    /**
     * Instantiates a new translate transition
     */
    public Translate() {
        super(TransitionType.TRANSLATE);
    }

    /**
     * Sets the motion to perform
     * @param motion The motion to perform
     */
    public void setMotion(Motion motion) {
        mMotion = motion;
    }

    /**
     * Captures the view's translation, so that reset can restore it. A view that does not exist
     * yet, such as a web view target, has none.
     */
    @Override
    public Animator prepare(final TransitionManager manager) {
        View v = manager.resolveView(getTarget()).getView();
        if (v != null) {
            mInitialTranslation = new PointF(v.getTranslationX(), v.getTranslationY());
        }
        return super.prepare(manager);
    }

    @Override
    public void reset(final TransitionManager manager) {
        FutureView view = manager.resolveView(getTarget());
        if (view != null) {
            if (!FutureWebView.class.isAssignableFrom(view.getClass())) {
                View v = view.getView();
                // Unlike Fade and Scale, a null view is skipped here instead of being
                // dereferenced.
                if (v != null) {
                    if (mInitialTranslation == null) {
                        Log.e(TAG, "Cannot restore translation as it has not been set yet via prepare.");
                    } else {
                        v.setTranslationX(mInitialTranslation.x);
                        v.setTranslationY(mInitialTranslation.y);
                    }
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Motion writes itself as its JSON text.
        parcel.writeParcelable(mMotion, 0);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        // The base fields come first, as writeToParcel wrote them. Translate's own class loader
        // is passed so that the Motion creator can be found while reading.
        super.readFromParcel(parcel);
        ClassLoader loader = Translate.class.getClassLoader();
        mMotion = parcel.readParcelable(loader);
    }

}
