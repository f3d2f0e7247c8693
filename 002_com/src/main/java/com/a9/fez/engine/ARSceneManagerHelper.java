/*
 * Builds one real-world engine, one virtual-world scene kit, and the gesture, animation and
 * product components shared between them. Each call is then routed to exactly one scene manager,
 * chosen by isLiveMode at construction. init must run once the surface exists: it sets up logging
 * and the native real-world engine, binds the virtual world to the surface and a shared EGL
 * context, initializes the chosen scene manager and starts the engine. isEngineReady and
 * isEngineRunning gate start and setRenderSize, and they set the running flag handed to scene
 * managers on each frame; stop tears both engines down.
 */
package com.a9.fez.engine;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.a9.fez.ARLog;
import com.a9.fez.base.BaseAREngineContract;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.animation.ARAnimationHandlerFactory;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.ProductAction;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.A9VSSceneKit;
import com.a9.vs.mobile.library.impl.jni.AREngineFacade;
import com.google.ar.core.Session;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

/**
 * Sets up the real world and virtual world engines and forwards frames,
 * lifecycle and UI events to the live or static scene manager
 */

public class ARSceneManagerHelper {

    private static final String TAG = ARSceneManagerHelper.class.getName();
    private final ARRealWorldManager arRealWorldManager;
    private final ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
    private final ARProductManager arProductManager;
    private final ARGestureHandler arGestureHandler;
    private final ARAnimationContract arAnimationContract;
    private final SurfaceView surfaceView;
    private final ARExperienceType experienceType;
    private final boolean isLiveMode;
    /**
     * Set once init has created the virtual world; start and setRenderSize refuse to act before
     * it.
     */
    private boolean isEngineReady;
    /**
     * True after start or resume and false after stop; reported through isRunning to each frame
     * callback.
     */
    private boolean isEngineRunning;
    /**
     * Only one of these two is created, matching isLiveMode; the other stays null, which is why
     * every delegating method branches on isLiveMode before touching either.
     */
    private ARLiveSceneManager liveSceneManager;
    private ARStaticSceneManager staticSceneManager;

    /**
     * The gesture handler and product manager share the same virtual and real world instances, and
     * the animation handler is picked by experience type. Surface width and height are read from
     * glView here, so a view that is not yet laid out passes its current, possibly zero, size to
     * the scene manager.
     */
    public ARSceneManagerHelper(Context context, SurfaceView glView, ARProduct product, ARExperienceType experienceType, boolean isLiveMode, BaseAREngineContract.Ui fezEngineUi, AREngine fezEngine) {
        this.isLiveMode = isLiveMode;
        this.experienceType = experienceType;
        this.surfaceView = glView;
        arRealWorldManager = new ARRealWorldManager(new ARRealWorldJniAbstraction(new AREngineFacade()), new ARCoreManager(this.experienceType.isVTO()));
        arVirtualWorldJniAbstraction = new ARVirtualWorldJniAbstraction(new A9VSSceneKit());
        arGestureHandler = new ARGestureHandler(this.arVirtualWorldJniAbstraction, arRealWorldManager);
        arAnimationContract = new ARAnimationHandlerFactory().getAnimationHandler(this.experienceType, this.arVirtualWorldJniAbstraction);
        arProductManager = new ARProductManager(context, this.arVirtualWorldJniAbstraction, arGestureHandler, arAnimationContract, this, arRealWorldManager, this.experienceType, product.asin);
        if (isLiveMode) {
            liveSceneManager = new ARLiveSceneManager(context, arProductManager, arVirtualWorldJniAbstraction, arRealWorldManager, this.experienceType, arGestureHandler, arAnimationContract, fezEngineUi, glView.getWidth(), glView.getHeight(), fezEngine);
        } else {
            staticSceneManager = new ARStaticSceneManager(arProductManager, arVirtualWorldJniAbstraction, context, fezEngine, glView.getWidth(), glView.getHeight());
        }
    }

    public void init(EGLContext sharedEglContext, int cameraId) throws Exception {
        // Initialize the real world manager
        arRealWorldManager.setupLoggingJni();
        ARLog.d(TAG, "surfaceCreated with size " + surfaceView.getWidth() + " " + surfaceView.getHeight());

        // An init failure is only logged; setup continues with the engine in whatever state the
        // native side left it.
        if (!arRealWorldManager.init()) {
            ARLog.e(TAG, "Real world manager failed to initialize.");
        }
        Surface surface = surfaceView.getHolder().getSurface();
        // An invalid surface is also only logged before being passed to the virtual world.
        if (!surface.isValid()) {
            Log.i(TAG, "surface is not valid");
        }
        // Create the virtual world engine from the surface view and the shared OpenGL context
        arVirtualWorldJniAbstraction.initFromSurfaceAndContext(surfaceView.getHolder().getSurface(), sharedEglContext.getNativeHandle());
        // Must be set before start below, which returns early while the engine is not ready.
        isEngineReady = true;
        if(isLiveMode) {
            liveSceneManager.init(cameraId);
        }else {
            staticSceneManager.init();
        }
        start();
    }

    /**
     * Live-only actions such as this one, hideTapToPlaceBoardAndText, unSelectModel,
     * onFirstTimeFloorMaskRendered and onMLInitializationFailed do nothing in static mode.
     */
    public void onPlaneTapped() {
        if (isLiveMode) {
            liveSceneManager.onPlaneTapped();
        }
    }

    /**
     * Does nothing before init; afterwards marks the engine running and starts the real-world
     * engine.
     */
    public void start() {
        if(!isEngineReady){
            return;
        }
        isEngineRunning = true;
        arRealWorldManager.startRealWorldJni();
    }

    /**
     * Stops products before the engines, then shuts down the virtual world; isEngineReady is left
     * set.
     */
    public void stop() {
        isEngineRunning = false;
        arProductManager.stop();
        arRealWorldManager.stopRealWorldJni();
        arVirtualWorldJniAbstraction.shutdown();
    }

    public boolean isPlacementCursorInTheScene() {
       return isLiveMode ? liveSceneManager.isPlacementCursorInTheScene() : false;
    }

    public void hideTapToPlaceBoardAndText() {
        if (isLiveMode)
            liveSceneManager.hideTapToPlaceBoardAndText();
    }

    /**
     * Reads the whole file into a native byte array and hands it to the virtual world through
     * loadIBL.
     */
    public void loadIBLToEngine(File file) {
        ByteArray bytes = EngineUtils.fileToByteArray(file);
        arVirtualWorldJniAbstraction.loadIBL(bytes);
    }

    public void unSelectModel(String asin) {
        if (isLiveMode)
            liveSceneManager.unSelectModel(asin);
    }

    /**
     * Static mode always reports ready, and the cursor and dragging queries always report false
     * there.
     */
    public boolean isReadyToPlaceProduct() {
        return isLiveMode ? liveSceneManager.isReadyToPlaceProduct() : true;
    }

    public void setProductInfo(ARProduct product, boolean liveMode) {
        if(isLiveMode)
            liveSceneManager.setProductInfo(product,liveMode);
        else
            staticSceneManager.setProductInfo(product,liveMode);
    }

    /**
     * Unlike start, sets the running flag without checking isEngineReady.
     */
    public void resume() {
        isEngineRunning = true;
        arRealWorldManager.resumeRealWorldJni();
    }

    public boolean isRunning() {
        return arRealWorldManager != null && isEngineRunning;
    }

    /**
     * The two overloads deliver the model either as a secret key spec or as raw model bytes, and
     * each forwards its arguments unchanged to the active scene manager.
     */
    public void addArProduct(final javax.crypto.spec.SecretKeySpec litoSecretKey,
                             ARProduct arProduct, String selectedASINCode) {
        if (isLiveMode) {
            liveSceneManager.addArProduct(litoSecretKey, arProduct, selectedASINCode);
        } else {
            staticSceneManager.addArProduct(litoSecretKey, arProduct, selectedASINCode);
        }
    }

    public void addArProduct(final byte[] modelData, ARProduct arProduct, String selectedASINCode) {
        if (isLiveMode) {
            liveSceneManager.addArProduct(modelData, arProduct, selectedASINCode);
        } else {
            staticSceneManager.addArProduct(modelData, arProduct, selectedASINCode);
        }
    }

    /**
     * Before init the size is dropped with a warning rather than kept for later, so callers must
     * send it again after init.
     */
    public void setRenderSize(int widthPx, int heightPx) {
        if (isEngineReady)
            arVirtualWorldJniAbstraction.setViewport(0L, 0L, widthPx, heightPx);
        else
            ARLog.w(TAG, "Trying to set the render size before initialization. This request will be lost.");
    }

    /**
     * The running flag is evaluated on each frame; the static scene manager never receives the
     * session.
     */
    public void onNextFrame(Session session) {
        if(isLiveMode)
            liveSceneManager.onNextFrame(session,  isRunning());
        else
            staticSceneManager.onNextFrame(isRunning());
    }

    /**
     * Goes straight to the product manager in both modes.
     */
    public boolean deleteModel() {
        return arProductManager.deleteProduct();
    }

    public void replaceASINModel(final javax.crypto.spec.SecretKeySpec litoSecretKey,
                                 ARProduct arProduct, String selectedASINCode){
        if (isLiveMode) {
            liveSceneManager.replaceASINModel(litoSecretKey, arProduct, selectedASINCode);
        } else {
            staticSceneManager.replaceASINModel(litoSecretKey, arProduct, selectedASINCode);
        }
    }

    public void replaceASINModel(final byte[] modelData, ARProduct arProduct, String
            selectedASINCode) {
        if (isLiveMode) {
            liveSceneManager.replaceASINModel(modelData, arProduct, selectedASINCode);
        } else {
            staticSceneManager.replaceASINModel(modelData, arProduct, selectedASINCode);
        }
    }

    public void onResponseCallback(ProductAction event, Bundle data) {
        if (isLiveMode) {
            liveSceneManager.onResponseCallback(event, data);
        } else {
            staticSceneManager.onResponseCallback(event, data);
        }
    }

    public void onFirstTimeFloorMaskRendered() {
        if (isLiveMode)
            liveSceneManager.onFirstTimeFloorMaskRendered();
    }

    public boolean isLiveModeOn(){
        return  isLiveMode;
    }

    public boolean isUserDragging() {
        return isLiveMode ? liveSceneManager.isUserDragging() : false;
    }

    public void onUIAction(UIAction action, Bundle data) {
        if (!isLiveMode)
            staticSceneManager.onUIAction(action, data);
        else
            liveSceneManager.onUIAction(action, data);
    }

    public void onMLInitializationFailed(boolean isFailed) {
        if (isLiveMode) {
            liveSceneManager.onMLInitializationFailed(isFailed);
        }
    }
}
