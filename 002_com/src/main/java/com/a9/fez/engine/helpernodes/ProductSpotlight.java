/*
 * Manages a textured quad used as the spotlight under a product. The constructor creates the quad
 * with a repeating texture bound to the material's texture parameter and keeps the product for
 * later sizing. Callers then use rotateSpotlight to lay it flat and scaleProductSpotlight to fit
 * it. Showing and hiding go through the node's category bit mask, 1 for shown and 0 for hidden,
 * instead of the base class's subtree visibility.
 */
package com.a9.fez.engine.helpernodes;

import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.common.ARNodeTransformHelper;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.MaterialTextureSetting;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialTextureSettings;

/**
 * Spotlight node that is responsible for the spotlight under the furniture
 */
public class ProductSpotlight extends BaseHelperNode
{

    private final ARProduct product;

    public ProductSpotlight(ARVirtualWorldJniAbstraction jniAbstraction, ARProduct product, String productSpotlightName, ByteArray productSpotlightFragShader)
    {
        this.rootNode = createProductSpotlight(jniAbstraction, productSpotlightName, productSpotlightFragShader);
        this.product = product;
    }

    /**
     * The texture named productSpotlightName is the only entry in the settings list; it is bound
     * to the shader parameter "texture" with REPEAT wrapping.
     */
    private A9VSNode createProductSpotlight(ARVirtualWorldJniAbstraction jniAbstraction, String productSpotlightName, ByteArray productSpotlightFragShader)
    {
        MaterialTextureSetting materialTextureSetting = new MaterialTextureSetting();
        materialTextureSetting.setTextureName(productSpotlightName);
        materialTextureSetting.setParameterName("texture");
        materialTextureSetting.setUvwWrapMode(MaterialTextureSetting.WrapMode.REPEAT);
        VectorOfMaterialTextureSettings textureSettings = new VectorOfMaterialTextureSettings();
        textureSettings.add(materialTextureSetting);

        return jniAbstraction.createQuad(productSpotlightFragShader, textureSettings, "floorSpotlight");
    }

    public void rotateSpotlight(){
        Matrix4f rotateX = new Matrix4f();
        rootNode.queryRotationBy((float) Math.PI/2, new float[]{-1.0f, 0.0f, 0.0f}, rotateX);
        rootNode.setWorldTransform(rotateX.getData());
    }

    @Override
    public void setVisibility(boolean visibility){
        if(visibility){
            showFloorSpotlight();
        }
        else{
            hideFloorSpotlight();
        }
    }

    /**
     * Resets the whole subtree's opacity to 1.0 each time it is shown, as well as setting the mask
     * to 1.
     */
    public void showFloorSpotlight(){
        EngineUtils.setNodeSubtreeOpacity(rootNode, 1.0f);
        rootNode.setCategoryBitMask((short)1);
    }

    public void hideFloorSpotlight(){
        // Writes 0 only when the mask is exactly 1; any other mask value is left as it is.
        if(isFloorSpotlightVisible()){
            rootNode.setCategoryBitMask((short)0);
        }
    }

    private boolean isFloorSpotlightVisible(){
        return rootNode.getCategoryBitMask() == 1;
    }

    /**
     * Adds a 0.3 margin on each side. For example, width 1.2 and depth 0.8 give a scale of 1.8 by
     * 1.0 by 1.4. It does nothing if the node, the product or either dimension is null.
     */
    public void scaleProductSpotlight(){
        if(rootNode != null && product != null && product.productWidth != null && product.productDepth != null){
            float margin = 0.3f;
            ARNodeTransformHelper.scaleNode(rootNode, product.productWidth + margin * 2, 1.0f, product.productDepth + margin * 2);
        }
    }

}
