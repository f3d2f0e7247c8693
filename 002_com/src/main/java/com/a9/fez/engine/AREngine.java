/*
 * Implements the engine contract as a thin front over ARSceneManagerHelper, which init creates and
 * to which scene calls are then forwarded. A static initializer loads the native A9VSMobile
 * library, and init refuses to proceed without it. Rendering, model-render and lip-landmark state
 * are published through LiveData so main-thread observers can follow the engine. Some calls are
 * ignored while the helper is null; the rest require init to have succeeded first.
 */
package com.a9.fez.engine;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.a9.fez.ARLog;
import com.a9.fez.base.BaseAREngineContract;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.states.ModelRenderState;
import com.a9.fez.engine.states.RenderingEngineState;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.vtolipstick.tracking.LandmarkTrackingCallback;
import com.a9.vs.mobile.library.impl.jni.LipLandmarks;
import com.google.ar.core.Session;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

public class AREngine implements BaseAREngineContract.Engine, LandmarkTrackingCallback {
    private static final String TAG = "AREngine";

    // Whether the native library was loaded.
    private static boolean sIsLibraryLoaded = false;

    private ARSceneManagerHelper arSceneManagerHelper;

    private Context mContext;
    private SurfaceView mSurfaceView;

    BaseAREngineContract.Ui mUiCallback;

    /**
     * Written with postValue, so values set from any thread reach observers on the main thread,
     * and rapid posts can collapse into the last one.
     */
    private MutableLiveData<RenderingEngineState> renderingEngineState = new MutableLiveData<>();

    public MutableLiveData<ModelRenderState> modelRenderingState = new MutableLiveData<>();

    /**
     * Latest lip landmarks, filled by onLipLandmarkUpdated.
     */
    public MutableLiveData<LipLandmarks> trackingData = new MutableLiveData<>();


    public AREngine(Context context, SurfaceView surfaceView, BaseAREngineContract.Ui mUiCallback){
        mContext = context;
        mSurfaceView = surfaceView;
        this.mUiCallback = mUiCallback;
    }

    static {
        // A load failure is only logged here; init checks the flag and fails later.
        try {
            System.loadLibrary("A9VSMobile");
            sIsLibraryLoaded = true;
            ARLog.d(TAG, "CPP library loaded");
        } catch (UnsatisfiedLinkError e) {
            sIsLibraryLoaded = false;
            ARLog.e(TAG, "CPP library failed to load. Exiting!!");
        }
    }


    @Override
    public boolean init(
            int cameraTexture, EGLContext eglContext,
            boolean shouldResume, ARProduct currentProduct,
            ARExperienceType currentExperienceType,
            boolean isPlaceOnFacePreviouslySelected) {
        // Because postValue keeps only the newest pending value, observers may see just the final
        // Initialized or Error state.
        renderingEngineState.postValue(RenderingEngineState.Initializing.INSTANCE);

        //Fail if the A9 VS Library isn't loaded
        if (!isA9VSLibraryLoaded()) {
            // Error is posted before throwing, so observers learn of the failure even though init
            // does not return.
            renderingEngineState.postValue(RenderingEngineState.Error.INSTANCE);
            String message = "Couldn't load the A9VSMobile";
            throw new UnsatisfiedLinkError(message);
        }

        // Any Exception from setup becomes the Error state and a false return instead of
        // propagating.
        try {
            initEngine(eglContext, cameraTexture, currentProduct, currentExperienceType, isPlaceOnFacePreviouslySelected);
            if (mUiCallback != null) {
                // The UI hears about surface creation only after the helper initialized without
                // throwing.
                mUiCallback.onSurfaceCreated();
            }
            renderingEngineState.postValue(RenderingEngineState.Initialized.INSTANCE);

            return true;
        } catch (Exception e) {
            renderingEngineState.postValue(RenderingEngineState.Error.INSTANCE);
            e.printStackTrace();
        }

        return false;
    }


    private void initEngine(EGLContext eglContext, int cameraTexture,
                            ARProduct currentProduct, ARExperienceType currentExperienceType,
                            boolean isPlaceOnFacePreviouslySelected) throws Exception {

        // The engine passes itself as the helper's last argument, giving the helper a way to call
        // back into it.
        arSceneManagerHelper = new ARSceneManagerHelper(
                mContext, mSurfaceView,
                currentProduct,
                currentExperienceType,
                isPlaceOnFacePreviouslySelected, mUiCallback, this);
        arSceneManagerHelper.init(eglContext, cameraTexture);
    }

    @Override
    public void startEngine() {
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.start();
        }
    }

    @Override
    public void stopEngine() {
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.stop();
        }
    }


    @Override
    public void loadIBLToEngine(File ibl) {
        if (arSceneManagerHelper != null) {
            arSceneManagerHelper.loadIBLToEngine(ibl);
        }
    }

    @Override
    public void unSelectModel(String modelID) {
        // This call and several below reach the helper without a null check, so init must have
        // succeeded before they are used.
        arSceneManagerHelper.unSelectModel(modelID);
    }


    @Override
    public void onPlaneTapped() {
        arSceneManagerHelper.onPlaneTapped();
    }

    @Override
    public boolean isPlacementCursorInTheScene() {
        if (arSceneManagerHelper == null) {
            return false;
        }
        return arSceneManagerHelper.isPlacementCursorInTheScene();
    }

    @Override
    public boolean onTapGesture() {
        // Tap handling is decided by the UI callback, not by the scene helper.
        return mUiCallback.onTapGesture();
    }

    @Override
    public void hideTapToPlaceBoardAndText() {
        arSceneManagerHelper.hideTapToPlaceBoardAndText();
    }

    @Override
    public boolean isReadyToPlaceProduct() {
        return arSceneManagerHelper.isReadyToPlaceProduct();
    }

    @Override
    public void setProductInfo(ARProduct productInfo , boolean isPlaceOnFace) {
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.setProductInfo(productInfo, isPlaceOnFace);
        }
    }

    @Override
    public void resumeEngine() {
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.resume();
        }
    }


    @Override
    public boolean isEngineRunning() {
        // False both before init and when the helper reports it is not running.
        return arSceneManagerHelper != null && arSceneManagerHelper.isRunning();
    }

    private static boolean isA9VSLibraryLoaded() {
        return sIsLibraryLoaded;
    }


    @Override
    public void addArProduct(SecretKeySpec secretKeySpec, ARProduct arProduct, String lastSelectedASIN) {
        // Computed first so that a missing key is accepted when an unencrypted model exists for
        // that ASIN.
        boolean isUnencryptedChinaModel = EngineUtils.hasUnencryptedModel(mContext, lastSelectedASIN);
        // Skipped silently when there is no product, or when there is no key and no unencrypted
        // model to fall back on.
        if(arProduct == null || (secretKeySpec == null &&  !isUnencryptedChinaModel)){
            return;
        }
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.addArProduct(secretKeySpec, arProduct, lastSelectedASIN);
        }
    }

    @Override
    public void addArProduct(byte[] modelBytes, ARProduct arProduct, String lastSelectedASIN) {
        boolean isUnencryptedChinaModel = EngineUtils.hasUnencryptedModel(mContext, lastSelectedASIN);
        // Same guard as the key overload, with model bytes in place of the key.
        if(arProduct == null || (modelBytes == null &&  !isUnencryptedChinaModel)){
            return;
        }
        arSceneManagerHelper.addArProduct(modelBytes, arProduct, lastSelectedASIN);
    }

    @Override
    public void setRenderSize(int width, int height) {
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.setRenderSize(width, height);
        }else{
            ARLog.w(TAG, "Trying to set render size before mARSceneManager created. This request will be lost.");
        }
    }

    @Override
    public void onNextFrame(Session session) {
        if(arSceneManagerHelper != null){
            arSceneManagerHelper.onNextFrame(session);
        }
    }


    @Override
    public boolean deleteModel() {
        return arSceneManagerHelper.deleteModel();
    }

    @Override
    public void replaceASINModel(SecretKeySpec secretKeySpec, ARProduct arProduct, String lastSelectedASIN) {
        boolean isUnencryptedChinaModel = EngineUtils.hasUnencryptedModel(mContext, lastSelectedASIN);
        if(arProduct == null || (secretKeySpec == null &&  !isUnencryptedChinaModel)){
            return;
        }
        arSceneManagerHelper.replaceASINModel(secretKeySpec, arProduct, lastSelectedASIN);
    }


    @Override
    public void replaceASINModel(byte[] modelBytes, ARProduct arProduct, String lastSelectedASIN) {
        boolean isUnencryptedChinaModel = EngineUtils.hasUnencryptedModel(mContext, lastSelectedASIN);
        if (arProduct == null || (modelBytes == null && !isUnencryptedChinaModel)) {
            return;
        }
        arSceneManagerHelper.replaceASINModel(modelBytes, arProduct, lastSelectedASIN);
    }

    /**
     * Exposed as read-only LiveData so only the engine posts rendering states.
     */
    public LiveData<RenderingEngineState> getRenderingEngineLiveData() {
        return renderingEngineState;
    }

    /**
     * Returns the mutable holder, so callers can post model render states too.
     */
    public MutableLiveData<ModelRenderState> getModelRenderStateLiveData() {
        return modelRenderingState;
    }

    public void onUIAction(UIAction action, Bundle bundle) {
        // Requires a successful init; the action and its bundle go straight to the helper.
        arSceneManagerHelper.onUIAction(action, bundle);
    }

    @Override
    public void onLipLandmarkUpdated(LipLandmarks lipLandmarks) {
        // postValue lets the tracker report from a background thread; observers get the newest
        // landmarks on the main thread.
        trackingData.postValue(lipLandmarks);
    }

    public MutableLiveData<LipLandmarks> getLipLandmarkTrackingData() {
        return trackingData;
    }
}
