package com.a9.fez.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.a9.fez.ARLog;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

/**
 * The live AR experiences' surface: while its session runs it hands the engine each frame of the
 * ARCore session (from Choreographer), and turns touches into the engine's gestures unless touching
 * is paused. Like {@link BaseARStaticView}, the engine is set up when the surface is created.
 */
public class BaseARCustomSurfaceView extends SurfaceView implements Choreographer.FrameCallback, SurfaceHolder.Callback {

    private BaseAREngineContract.Engine mEngine;
    private Session mSession;
    private final BaseARTouchHandler mTouchHandler = new BaseARTouchHandler();
    private DisplayMetrics mDisplayMetrics;
    private EGLContext mEglContext;
    private ARProduct mProduct;
    private ARExperienceType mExperienceType;
    private int mCameraTextureId;
    private boolean mShouldResume;
    private boolean mIsA9VSLibraryLoaded;
    private boolean mPauseTouching;

    public BaseARCustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void init(Session session, BaseAREngineContract.Engine engine, Context context, int cameraTextureId,
                     EGLContext eglContext, boolean shouldResume, ARProduct product, ARExperienceType experienceType)
            throws CameraNotAvailableException {
        mSession = session;
        mEngine = engine;
        mCameraTextureId = cameraTextureId;
        mEglContext = eglContext;
        mShouldResume = shouldResume;
        mProduct = product;
        mExperienceType = experienceType;
        mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        mTouchHandler.setTapListener(engine);
        mTouchHandler.setScreenMetrics(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
    }

    /** Starts handing the engine the session's frames. */
    public void resumeSession() {
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void endSession() {
        Choreographer.getInstance().removeFrameCallback(this);
    }

    public void setPauseTouching(boolean pauseTouching) {
        mPauseTouching = pauseTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPauseTouching || mEngine == null) {
            return false;
        }
        return mTouchHandler.onTouchEvent(event);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        Choreographer.getInstance().postFrameCallback(this);
        if (mEngine != null && mSession != null) {
            mEngine.onNextFrame(mSession);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEngine == null) {
            ARLog.e("BaseARCustomSurfaceView", "The engine is not set up: nothing to render");
            return;
        }
        mIsA9VSLibraryLoaded = mEngine.init(mCameraTextureId, mEglContext, mShouldResume || mIsA9VSLibraryLoaded,
                mProduct, mExperienceType, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mEngine != null) {
            mEngine.setRenderSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDisplayMetrics != null) {
            mTouchHandler.setScreenMetrics(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        }
    }
}
