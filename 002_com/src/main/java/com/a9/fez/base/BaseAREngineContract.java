package com.a9.fez.base;

import android.media.Image;
import android.opengl.EGLContext;

import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;
import com.google.ar.core.Session;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

/**
 * Contract between the AR engine and the screen that shows it.
 */
public interface BaseAREngineContract {

    /**
     * What the screen asks of the engine.
     */
    interface Engine {
        boolean init(int cameraTexture, EGLContext eglContext, boolean shouldResume, ARProduct currentProduct,
                ARExperienceType currentExperienceType, boolean isPlaceOnFacePreviouslySelected);

        void startEngine();

        void stopEngine();

        void loadIBLToEngine(File ibl);

        void unSelectModel(String modelID);

        void onPlaneTapped();

        boolean isPlacementCursorInTheScene();

        boolean onTapGesture();

        void hideTapToPlaceBoardAndText();

        boolean isReadyToPlaceProduct();

        void setProductInfo(ARProduct productInfo, boolean isPlaceOnFace);

        void resumeEngine();

        boolean isEngineRunning();

        void addArProduct(SecretKeySpec secretKeySpec, ARProduct arProduct, String lastSelectedASIN);

        void addArProduct(byte[] modelBytes, ARProduct arProduct, String lastSelectedASIN);

        void setRenderSize(int width, int height);

        void onNextFrame(Session session);

        boolean deleteModel();

        void replaceASINModel(SecretKeySpec secretKeySpec, ARProduct arProduct, String lastSelectedASIN);

        void replaceASINModel(byte[] modelBytes, ARProduct arProduct, String lastSelectedASIN);
    }

    /**
     * What the engine reports to the screen.
     */
    interface Ui {
        void onSurfaceCreated();

        boolean onTapGesture();

        boolean requiresTapToPlace();

        void onPlaneScanComplete(boolean noSurfaceDetected);

        void onTrackablesDetected();

        void onTapToPlaceShown();

        void hidePlusButton();

        void logProductPlacedMetric();

        void onModelPlaced(String asin);

        void onPlaceProductFail();

        void onNextFrame(Image image);

        void onPlaneTapped();

        void onLowLightDetected();

        void onLowLightNotDetected();

        void onExcessiveMotionDetected();

        void onExcessiveMotionNotDetected();

        void onInSufficientFeaturesDetected();

        void onInSufficientFeaturesNotDetected();
    }
}
