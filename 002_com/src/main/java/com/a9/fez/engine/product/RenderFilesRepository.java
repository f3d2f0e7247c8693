/*
 * Loads the render assets used for the cursor, floor arrows, floor mask and furniture spotlight
 * from the app's assets, each one only when its getter is first called. The loaded ByteArray is
 * cached in a field, and later calls return that same instance. ARProductManager creates one
 * repository and passes it to the placement cursor, the floor helper and the furniture and eyewear
 * products, so they share the cached data.
 */
package com.a9.fez.engine.product;

import android.content.Context;

import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.vs.mobile.library.impl.jni.ByteArray;

public class RenderFilesRepository {

    private final Context context;
    private ByteArray tapToPlaceTextMaterial;
    private ByteArray dragArrowTexture;
    private ByteArray floorTexture;
    private ByteArray dragAndRotateArrowMaterial;
    private ByteArray rotateArrowTexture;
    private ByteArray floorMaterial;
    private ByteArray floorMaskMaterial;
    private ByteArray spotlightMaterial;
    private ByteArray spotlightTexture;
    private ByteArray placementCursorModelNormal;
    private ByteArray placementCursorModelBP1;
    private ByteArray placementCursorModelBP2;

    public RenderFilesRepository(Context context) {
        this.context = context;
    }

    public ByteArray getDragArrowTexture() {
        // A null field means the asset has not been loaded yet. If the extraction itself returns
        // null, the next call tries again.
        if (dragArrowTexture == null) {
            dragArrowTexture = EngineUtils.extractFromAssets(context, "floorArrowsDragTexture.tar");
        }
        return dragArrowTexture;
    }

    public ByteArray getDragAndRotateArrowMaterial() {
        if (dragAndRotateArrowMaterial == null) {
            dragAndRotateArrowMaterial = EngineUtils.extractFromAssets(context, "basicPngMaterial.tar");
        }
        return dragAndRotateArrowMaterial;
    }

    public ByteArray getRotateArrowTexture() {
        if (rotateArrowTexture == null) {
            rotateArrowTexture = EngineUtils.extractFromAssets(context, "floorArrowsRotateTexture.tar");
        }
        return rotateArrowTexture;
    }

    public ByteArray getPlacementCursorModelNormal() {
        if (placementCursorModelNormal == null) {
            placementCursorModelNormal = EngineUtils.extractFromAssets(context, "orangePlacementRig.tar");
        }
        return placementCursorModelNormal;
    }

    public ByteArray getPlacementCursorModelBP1() {
        if (placementCursorModelBP1 == null) {
            placementCursorModelBP1 = EngineUtils.extractFromAssets(context, "orangePlacementRigBP1.tar");
        }
        return placementCursorModelBP1;
    }

    public ByteArray getPlacementCursorModelBP2() {
        if (placementCursorModelBP2 == null) {
            placementCursorModelBP2 = EngineUtils.extractFromAssets(context, "orangePlacementRigBP2.tar");
        }
        return placementCursorModelBP2;
    }

    public ByteArray getTapToPlaceTextMaterial() {
        if (tapToPlaceTextMaterial == null) {
            tapToPlaceTextMaterial = EngineUtils.extractFromAssets(context, "singleChannelMaskMaterial.tar");
        }
        return tapToPlaceTextMaterial;
    }

    public ByteArray getFloorMaterial() {
        if (floorMaterial == null) {
            floorMaterial = EngineUtils.extractFromAssets(context, "polygonMaterial.tar");
        }
        return floorMaterial;
    }

    public ByteArray getFloorMaskMaterial() {
        if (floorMaskMaterial == null) {
            floorMaskMaterial = EngineUtils.extractFromAssets(context, "floorMaskMaterial.tar");
        }
        return floorMaskMaterial;
    }

    /**
     * Backed by the floorTexture field, which this method alone reads and writes.
     */
    public ByteArray getFloorMaskTexture() {
        if (floorTexture == null) {
            floorTexture = EngineUtils.extractFromAssets(context, "floorTexture.tar");
        }
        return floorTexture;
    }

    /**
     * The texture file is extracted once and registered with the given abstraction under a fixed
     * key. The method returns the key, not the bytes. On later calls the abstraction argument is
     * not used and the texture is not registered again.
     */
    public String getProductSpotlightTexture(ARVirtualWorldJniAbstraction jniAbstraction) {
        String textureKey ="FurnitureSpotlightTexture";
        if (spotlightTexture == null) {
            spotlightTexture = EngineUtils.extractFromAssets(context, "furnitureSpotlightTexture.ktx");
            jniAbstraction.createTexture(textureKey, spotlightTexture);
        }
        return textureKey;
    }

    /**
     * Reads the same asset file as getFloorMaterial, but caches it in its own field, so the file
     * can be extracted twice.
     */
    public ByteArray getProductSpotlightMaterial() {
        if (spotlightMaterial == null) {
            spotlightMaterial = EngineUtils.extractFromAssets(context, "polygonMaterial.tar");
        }
        return spotlightMaterial;
    }

}
