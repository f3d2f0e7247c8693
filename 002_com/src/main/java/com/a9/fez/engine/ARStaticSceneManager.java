/*
 * Holds the state for one product model on a face and pushes it into the native scene, driven by
 * UI actions and product-manager responses. init() first loads the engine material library from
 * the app assets. A MODEL_DOWNLOADED action stores the model bytes, product and its asin in
 * fields, then either adds the model (first time) or replaces it through ARProductManager. Later
 * STATIC_LIPSTICK_REPLACED or BACKGROUND_IMAGE_LOADED responses trigger an off-screen render whose
 * outcome is posted to the engine's model render state LiveData. The store-then-apply order
 * matters because addArProductToEngine and replaceArProduct read only what the setter overloads
 * last wrote.
 */
package com.a9.fez.engine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.a9.fez.ARLog;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.vtolipstick.tracking.LandmarkTrackingCallback;
import com.a9.fez.engine.product.ProductAction;
import com.a9.fez.engine.states.ModelRenderState;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.google.ar.core.AugmentedFace;

import javax.crypto.spec.SecretKeySpec;

public class ARStaticSceneManager {
    private final ARProductManager arProductManager;
    private final ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
    private final Context context;
    /**
     * Null until the first model is added; onUIAction uses it to choose between the add and
     * replace paths. It takes the result of that call, so a failed add (null) sends the next
     * download down the add path again.
     */
    A9VSNodeGroup rootNodeGroup;
    private ARProduct product;
    private byte[] modelByteArray;


    /**
     * Written only by the key-based overloads; the byte-array overloads leave it as it was, so
     * later engine calls pass whatever key was stored last alongside the current bytes.
     */
    private SecretKeySpec decryptionKeySpec;
    private String asin;
    private boolean replaceModel;
    private boolean newProductSelected;
    private boolean modelDownloaded;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Starts at 100 and is overwritten from the MODEL_DOWNLOADED bundle; a missing
     * "setLipstickIntensity" key makes Bundle.getInt return 0. Only the add path passes it to the
     * product manager.
     */
    private int intensity = 100;
    private final AREngine arEngine;

    public ARStaticSceneManager(
            ARProductManager arProductManager,
            ARVirtualWorldJniAbstraction arVirtualWorldJniAbs,
            Context context,
            AREngine arEngine,
            int width, int height
    ) {
        this.arProductManager = arProductManager;
        this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbs;
        this.context = context;
        this.arEngine = arEngine;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Hands all stored fields plus the face to the product manager, with both preset arguments
     * always null. On a null result it logs and returns null; the caller stores this as
     * rootNodeGroup.
     */
    public A9VSNodeGroup addArProductToEngine(AugmentedFace virtualObjLoc) {
        A9VSNodeGroup modelRootNode = null;
        float[] presetBase = null;
        LandmarkTrackingCallback presetPath = null;
        modelRootNode = arProductManager.addArProduct(product, decryptionKeySpec, asin, virtualObjLoc, modelByteArray, viewWidth, viewHeight, intensity, presetBase, presetPath);
        if (modelRootNode == null) {
            ARLog.e("ARSceneManager", "Add product failed");
            return null;
        }
        return modelRootNode;
    }


    /**
     * Key-based overload: records key, product and asin but does not clear modelByteArray, so
     * bytes from an earlier call are still passed on the next add.
     */
    public void addArProduct(SecretKeySpec decryptionKeySpec, ARProduct currentProduct, String asin) {
        this.decryptionKeySpec = decryptionKeySpec;
        this.product = currentProduct;
        modelDownloaded = true;
        this.asin = asin;
        ARLog.d("ARSceneManager", "addArProduct with ASIN " + asin);
    }

    public void addArProduct(byte[] modelByteArray, ARProduct currentProduct, String asin) {
        this.modelByteArray = modelByteArray;
        this.product = currentProduct;
        modelDownloaded = true;
        this.asin = asin;
        ARLog.d("ARSceneManager", "addArProduct with ASIN " + asin);
    }


    /**
     * The native loader's false result is turned into an exception so init can report it along
     * with asset extraction errors.
     */
    private void loadEngineMaterials() throws Exception {
        ByteArray arrayByte = EngineUtils.extractFromAssets(context, "engine_materials.tar");
        boolean result = arVirtualWorldJniAbstraction.loadMaterialLibrary(arrayByte);
        if (!result) {
            throw new Exception("Engine material file could not be loaded - cpp internal error!");
        }
    }

    /**
     * Any failure is only printed, so construction continues without a material library loaded.
     */
    public void init() {
        try {
            loadEngineMaterials();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNextFrame(boolean isPaused) {
    }

    /**
     * Renders using the wrapper's pre and post off-screen view lists and reports the outcome as
     * RenderFailed or RenderSuccess; postValue lets this run off the main thread.
     */
    private void render() {
        boolean result = arVirtualWorldJniAbstraction.renderWithOffScreenViews();
        if (!result) {
            Log.i("ARSceneManager", "render failed");
            arEngine.getModelRenderStateLiveData().postValue(ModelRenderState.RenderFailed.INSTANCE);
            return;
        }
        arEngine.getModelRenderStateLiveData().postValue(ModelRenderState.RenderSuccess.INSTANCE);
    }

    public void setProductInfo(ARProduct productInfo, boolean isModelAlreadyLoaded) {
        this.product = productInfo;
        // newProductSelected is the inverse of isModelAlreadyLoaded.
        this.newProductSelected = !isModelAlreadyLoaded;
    }

    public void replaceASINModel(
            SecretKeySpec decryptionKeySpec,
            ARProduct product,
            String asin
    ) {
        this.decryptionKeySpec = decryptionKeySpec;
        this.product = product;
        replaceModel = true;
        modelDownloaded = true;
        this.asin = asin;
    }

    public void replaceASINModel(byte[] modelByteArray, ARProduct product, String asin) {
        this.modelByteArray = modelByteArray;
        this.product = product;
        replaceModel = true;
        modelDownloaded = true;
        this.asin = asin;
    }


    /**
     * Actions not listed here are ignored. FACE_PICKER_SELECTION posts Rendering before
     * forwarding, so observers see a pending state until a later render posts success or failure.
     */
    public void onUIAction(UIAction action, Bundle bundle) {
        switch (action) {
            case UPDATE_INTENSITY:
                        arProductManager.onUIAction(action, bundle);
                break;
            case FACE_PICKER_SELECTION:
                        arEngine.getModelRenderStateLiveData().postValue(ModelRenderState.Rendering.INSTANCE);
                        arProductManager.onUIAction(action, bundle);
                break;
            case MODEL_DOWNLOADED:
                if(rootNodeGroup == null) {
                    // The bundle must carry "product"; if it is missing, getSerializable yields
                    // null and the asin access throws NullPointerException.
                    addArProduct(bundle.getByteArray("modelByteArray"),
                            (ARProduct) bundle.getSerializable("product"),
                                    ((ARProduct) bundle.getSerializable("product")).asin);
                    // Read after the fields are stored but before the engine call, so the new
                    // intensity is the one passed on.
                    intensity = bundle.getInt("setLipstickIntensity");
                    rootNodeGroup = addArProductToEngine(null);
                } else {
                    // The replace path never reads the intensity key, so the previous value stays.
                    replaceASINModel(bundle.getByteArray("modelByteArray"),
                            (ARProduct) bundle.getSerializable("product"),
                            ((ARProduct) bundle.getSerializable("product")).asin);
                    rootNodeGroup = replaceArProduct();
                }
                break;
        }
    }

    /**
     * Passes the stored key, asin and bytes with a null face to the product manager; null on
     * failure is logged and returned.
     */
    A9VSNodeGroup replaceArProduct() {
        AugmentedFace presetBase;
        String presetPath;
        A9VSNodeGroup ret = null;
        presetBase = null;
        presetPath = null;
        ret = arProductManager.replaceASINModel(decryptionKeySpec, asin, presetBase, modelByteArray);
        if (ret == null) {
            ARLog.e("ARSceneManager", "Replace product failed");
            return null;
        }
        return ret;
    }

    /**
     * Only these two responses trigger a render.
     */
    public void onResponseCallback(ProductAction action, Bundle bundle) {
        switch (action) {
            case STATIC_LIPSTICK_REPLACED:
            case BACKGROUND_IMAGE_LOADED:
                render();
                break;
            default:
        }
    }

}
