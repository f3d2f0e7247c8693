/*
 * Hosts an AR render surface that drives a BaseAREngineContract engine: each Choreographer frame,
 * onDraw pass and surface size change asks the engine for its next frame. init supplies the
 * engine, camera texture id, EGL context and product, and must run before the surface is created.
 * surfaceCreated hands those values to the engine's init and bails out when no engine is set.
 * Touches are filtered and passed to a BaseARTouchHandler, which gets the engine as its tap
 * listener and the screen size for normalising coordinates.
 */
package com.a9.fez.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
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

public class BaseARStaticView extends SurfaceView
        implements Choreographer.FrameCallback, SurfaceHolder.Callback {


  private SurfaceHolder mSurfaceHolder;

  private BaseAREngineContract.Engine mBaseArEngineContract;
  private Context mContext;
  private DisplayMetrics mDisplayMetrics;
  private BaseARTouchHandler mBaseARTouchHandler;
  private EGLContext mEglContext;
  private ARProduct mProduct;
  private ARExperienceType currentExperience;
  private boolean isA9VSLibraryLoaded = false;

  private int mCameraTextureId;

  public BaseARStaticView(Context context) {
    // Registers no surface callback and creates no touch handler; only the AttributeSet
    // constructor sets those up.
    super(context);
    setWillNotDraw(false);
  }

  public BaseARStaticView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // SurfaceView skips onDraw by default; clearing the flag lets invalidate() reach onDraw and so
    // render a frame.
    this.setWillNotDraw(false);
    mSurfaceHolder = getHolder();
    mSurfaceHolder.addCallback(this);
    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    mBaseARTouchHandler = new BaseARTouchHandler();
  }

  public void init(
      BaseAREngineContract.Engine baseARContract,
      Context context,
      int cameraTextureId,
      EGLContext eglContext,
      ARProduct product,
      ARExperienceType experienceType
  ) {
    mContext = context;
    mBaseArEngineContract = baseARContract;
    mCameraTextureId = cameraTextureId;
    mEglContext = eglContext;
    Resources resources = getResources();
    // Screen size comes from the system display metrics, not from this view's size; the touch
    // handler divides touch positions by these values.
    mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
    mBaseARTouchHandler.setTapListener(baseARContract);
    mBaseARTouchHandler.setScreenMetrics(mDisplayMetrics.widthPixels,mDisplayMetrics.heightPixels);
    mProduct = product;
    currentExperience = experienceType;
  }

  public void endSession() {
    // Removes the per-frame callback and turns onDraw off again, so this view requests no further
    // frames.
    Choreographer.getInstance().removeFrameCallback(this);
    setWillNotDraw(true);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Get the action that was done on this event.
    int action = event.getActionMasked();
    // Only ACTION_DOWN and ACTION_UP are passed on; claiming the down keeps the gesture coming.
    // Every other action returns false before the touch handler sees it.
    switch (action) {

      case MotionEvent.ACTION_DOWN:
        break;

      case MotionEvent.ACTION_UP:
        //Let the default interceptor handle the touch event.
        if(!super.onTouchEvent(event) && null == mBaseArEngineContract ) return false;
        break;

      default:
        return false;
    }
    // Track touch events and launch relevant gesture events.
    boolean ret = mBaseARTouchHandler.onTouchEvent(event);
    // Redraws after each forwarded touch, so onDraw asks the engine for a frame that shows the
    // gesture's effect.
    invalidate();
    return ret;
  }


  private void onNewFrame() {
    if (mBaseArEngineContract != null) {
      mBaseArEngineContract.onNextFrame(null);
    }
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    ARLog.d("BaseARCustomSurfaceView", "OnDraw called");
    onNewFrame();

  }

  @Override
  public void doFrame(long frameTimeNanos) {
    ARLog.high("BaseARCustomSurfaceView", "Do frame called");
    // Posting again before rendering keeps this callback running once per display frame until
    // endSession removes it.
    Choreographer.getInstance().postFrameCallback(this);
    onNewFrame();
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    ARLog.d("BaseARCustomSurfaceView", "surfaceCreated with size " + this.getWidth() + " " + this.getHeight());
    if(mBaseArEngineContract == null) {
      ARLog.e("BaseARCustomSurfaceView", "SceneManager not initialized - invalid state. exiting!");
      return;
    }

    // The returned loaded flag is stored and passed back on the next surfaceCreated, so a
    // recreated surface tells the engine the library is already loaded.
    isA9VSLibraryLoaded = mBaseArEngineContract.init(mCameraTextureId, mEglContext, isA9VSLibraryLoaded,mProduct,currentExperience,false);
  }

  private void updateRendererSize(int width,int height) {
    ARLog.d("BaseARCustomSurfaceView", "surfaceChanged width " + width + " height " + height);
    if(mBaseArEngineContract != null)
      mBaseArEngineContract.setRenderSize(width,height);
  }


  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    ARLog.d("BaseARCustomSurfaceView", "surfaceChanged width " + width + " height " + height);
    // The engine gets the new surface size first, then renders a frame at that size.
    this.updateRendererSize(width, height);
    onNewFrame();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    ARLog.d("BaseARCustomSurfaceView", "surfaceDestroyed");

  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Skipped until init has stored display metrics.
    if(mDisplayMetrics != null) {
      mBaseARTouchHandler.setScreenMetrics(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
    }
  }

}
