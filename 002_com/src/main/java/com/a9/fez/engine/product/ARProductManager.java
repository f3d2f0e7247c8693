/*
 * Keeps track of the AR products placed in one experience type and passes lifecycle, frame, camera
 * and face events on to them. addArProduct builds the product class that matches the experience
 * type, and on failure it puts the previous current product back. registerProduct then records the
 * product in three collections: the ordered list, the root-node map and, in room decorator mode
 * only, the hit-box map. Every removal path has to update all three together. The manager also
 * owns a placement cursor and a shadow quad, both created lazily, and in room decorator mode a
 * floor helper. stop tears all of these down before shutting down the virtual world abstraction.
 */
package com.a9.fez.engine.product;

import android.content.Context;
import android.os.Bundle;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARSceneManagerHelper;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.UIAction;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.helpernodes.GiantShadowQuad;
import com.a9.fez.engine.helpernodes.PlacementCursor;
import com.a9.fez.engine.helpernodes.floor.FloorHelper;
import com.a9.fez.engine.product.VTOLipstick.ARLipstickProduct;
import com.a9.fez.engine.product.furniture.ARFurnitureProduct;
import com.a9.fez.engine.product.tv.ARTVProduct;
import com.a9.fez.engine.product.vtoeyewear.AREyewearProduct;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.vtolipstick.tracking.LandmarkTrackingCallback;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.Frame;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

public class ARProductManager {

    private static final String TAG = "ARProductManager";
    private GiantShadowQuad shadowQuad;
    private final ARSceneManagerHelper arSceneManagerHelper;
    /**
     * The current product. It is the one most recently added, or in room decorator mode the one
     * most recently replaced. TV, eyewear, lipstick and rig placement calls act on it.
     */
    private ARProductContract mArProductContract = null;
    private Context mContext;
    /**
     * Products are kept in insertion order. The face and UI-action methods treat element 0 as the
     * only product.
     */
    private List<ARProductContract> arProductContractList;
    /**
     * Keyed by each product's root node. replaceASINModel removes the old key and registers again,
     * so a replaced model that has a new root node gets a new key.
     */
    private Map<A9VSNode, ARProductContract> mNodeMap;
    private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;
    private ARGestureHandler mArGestureHandler;
    private ARAnimationContract mArAnimationContract;
    private RenderFilesRepository renderFilesRepository;

    private PlacementCursor placementCursor;
    private FloorHelper floorHelper;
    /**
     * Only the setter sets this. onNextFrame clears it when two or more products are present and
     * the collision query returns nothing.
     */
    private ARProductContract lastCollidedProduct;
    /**
     * Filled only in room decorator mode, so lookups return null in every other mode.
     */
    private HashMap<A9VSNode, ARProductContract> mHitBoxNodeToARProduct;
    private final ARExperienceType experienceType;
    /**
     * Starts true. onMLInitializationFailure sets it to false, and nothing sets it back.
     */
    private boolean mlSupportedOnDevice = true;
    /**
     * The asin of the product that carries the shadow quad. It follows that product's new id when
     * the product is replaced.
     */
    private String anchorAsin;

    public ARProductManager(Context context,
                            ARVirtualWorldJniAbstraction abstraction,
                            ARGestureHandler gestureHandler,
                            ARAnimationContract animationContract,
                            ARSceneManagerHelper arSceneManagerHelper,
                            ARRealWorldManager arRealWorldManager,
                            ARExperienceType experienceType,
                            String anchorAsin) {
        mContext = context;
        mArVirtualWorldJniAbstraction = abstraction;
        arProductContractList = new LinkedList<>();
        mArGestureHandler = gestureHandler;
        mNodeMap = new HashMap<>();
        mHitBoxNodeToARProduct = new HashMap<>();
        mArAnimationContract = animationContract;
        this.arSceneManagerHelper = arSceneManagerHelper;
        this.renderFilesRepository = new RenderFilesRepository(context);
        this.experienceType = experienceType;
        // The floor helper exists only in room decorator mode. In every other mode it stays null,
        // which is why the other methods check it before use.
        if (ARExperienceType.ROOM_DECORATOR_EXPERIENCE.equals(experienceType)) {
            floorHelper = FloorHelper.getInstance(context, abstraction, arRealWorldManager, renderFilesRepository, this);
        }
        this.anchorAsin = anchorAsin;
    }

    /**
     * Registers gestures and appends the product. In room decorator mode it first deselects every
     * product already in the node map, so only the new product ends up selected after selectModel.
     * The cast to ARFurnitureProduct holds because that mode only creates furniture products.
     */
    private void registerProduct(ARProductContract arProductContract) {
        arProductContract.registerGesture(mArGestureHandler);
        arProductContractList.add(arProductContract);
        if(experienceType == ARExperienceType.ROOM_DECORATOR_EXPERIENCE) {
            for(A9VSNode node : mNodeMap.keySet()){
                if(mNodeMap.get(node).getIsModelSelected()){
                    mNodeMap.get(node).setHighlight(false);
                    mNodeMap.get(node).setIsModelSelected(false);
                }
            }
        }
        // The new product is added to the map only after the deselect loop, so the loop never
        // touches it.
        mNodeMap.put(arProductContract.getNodeGroup().getRootNode(),arProductContract);
        if(experienceType == ARExperienceType.ROOM_DECORATOR_EXPERIENCE) {
            arProductContract.selectModel();
            A9VSNode selectionNode = ((ARFurnitureProduct) arProductContract).getHitBoxNode();
            mHitBoxNodeToARProduct.put(selectionNode, arProductContract);
        }
    }

    /**
     * Deletes every product and empties all three collections, so node lookups no longer find
     * deleted products.
     */
    public void unregisterProducts() {
        for (ARProductContract arProduct : arProductContractList) {
            arProduct.unregisterGesture(mArGestureHandler);
            arProduct.deleteArProduct(false);
            arProduct.stopAnimations();
        }
        arProductContractList.clear();
        mNodeMap.clear();
        mHitBoxNodeToARProduct.clear();
    }

    /**
     * Products, cursor and floor are torn down first, and the abstraction they were created with
     * is shut down last.
     */
    public void stop(){
        unregisterProducts();
        unRegisterPlacementCursor();
        if(floorHelper != null) {
            floorHelper.remove();
        }
        mArVirtualWorldJniAbstraction.shutdown();
    }

    /**
     * TV and VTO modes act on the last added product. Room decorator mode acts on the selected
     * product and makes it current. The returned group is that of mArProductContract, or null in
     * room decorator mode when no product is selected.
     */
    public A9VSNodeGroup replaceASINModel(SecretKeySpec secretKeySpec, String id, AugmentedFace currentFace, byte[] faceAssets) {
        switch (experienceType) {
            case TV_EXPERIENCE:
                mArProductContract.replaceASINModel(secretKeySpec, id);
                break;
            case ROOM_DECORATOR_EXPERIENCE:
                ARProductContract selectedProduct = getSelectedProduct();
                if (selectedProduct == null) {
                    return null;
                }
                mArProductContract = selectedProduct;
                if(mArProductContract != null) {
                    // The root node is read before the replacement so that its possibly stale key
                    // can be removed from the node map afterwards.
                    A9VSNode previousRootNode = mArProductContract.getNodeGroup().getRootNode();
                    mArProductContract.replaceASINModel(secretKeySpec, id);
                    mNodeMap.remove(previousRootNode);
                    // Removing through the values view drops the hit-box entry that maps to this
                    // product without needing its hit-box node.
                    mHitBoxNodeToARProduct.values().remove(mArProductContract);
                    // The product is taken out of the list and its gestures are unregistered
                    // before registerProduct. Without this it would be listed and registered
                    // twice. The product also moves to the end of the list.
                    arProductContractList.remove(mArProductContract);
                    mArProductContract.unregisterGesture(mArGestureHandler);
                    registerProduct(mArProductContract);
                    // If this is the anchor product, the shadow quad is re-parented to its
                    // possibly new root node. anchorAsin then becomes id, so deleteProduct and
                    // setShadowQuadToProduct still find it.
                    if (mArProductContract.getAsin().equals(anchorAsin)) {
                        createGiantShadowQuad();
                        shadowQuad.setParentNode(mArProductContract.getNodeGroup().getRootNode());
                        anchorAsin = id;
                    }
                }
                break;
            case VTO_EYEWEAR_EXPERIENCE:
                ((AREyewearProduct)mArProductContract).replaceASINModel(secretKeySpec, id, currentFace);
                break;
            case VTO_LIPSTICK_EXPERIENCE:
                ((ARLipstickProduct)mArProductContract).replaceASINModel(secretKeySpec, id, currentFace, faceAssets);
                break;
            default:
                break;
        }
        return mArProductContract.getNodeGroup();
    }

    public A9VSNodeGroup addArProduct(ARProduct product, SecretKeySpec secretKeySpec,
                                      String id, AugmentedFace currentFace, byte[] premadeFaceMeshOcclusionBuffer,
                                      int foundationTextureAssetSize, int eyeShadowTextureAssetSize, int lipInnerTextureAssetSize, float[] beautyProductsIntensities,
                                      LandmarkTrackingCallback lipLandmarkTrackingCallback) {
        // Saved so that a failed add leaves the current product unchanged and registers nothing.
        ARProductContract previousProduct = mArProductContract;
        switch (experienceType) {
            case TV_EXPERIENCE:
                mArProductContract = new ARTVProduct(mContext, mArVirtualWorldJniAbstraction, this);
                if (mArProductContract.addArProduct(secretKeySpec, id, mArAnimationContract) == null) {
                    ARLog.e(TAG, "Add product failed");
                    mArProductContract = previousProduct;
                    return null;
                }
                break;
            case ROOM_DECORATOR_EXPERIENCE:
                mArProductContract = new ARFurnitureProduct(mContext, mArVirtualWorldJniAbstraction, this, renderFilesRepository, floorHelper, product);
                // In room decorator mode the placement cursor starts its hide animation before the
                // furniture is loaded.
                animateHidePlacementCursor();
                if (mArProductContract.addArProduct(secretKeySpec, id, mArAnimationContract) == null) {
                    ARLog.e(TAG, "Add product failed");
                    mArProductContract = previousProduct;
                    return null;
                }
                // The floor helper is told about the placement only after the add has succeeded.
                if(floorHelper != null) floorHelper.onFurniturePlaced();

                // A product whose asin matches anchorAsin gets the shadow quad as a child of its
                // root node.
                if (product.asin.equals(anchorAsin)) {
                    createGiantShadowQuad();
                    shadowQuad.setParentNode(mArProductContract.getNodeGroup().getRootNode());
                }
                break;
            case VTO_EYEWEAR_EXPERIENCE:
                mArProductContract = new AREyewearProduct(mContext, mArVirtualWorldJniAbstraction, this, renderFilesRepository, product);
                if (((AREyewearProduct) mArProductContract).addArProduct(secretKeySpec, id, mArAnimationContract, currentFace) == null) {
                    ARLog.e(TAG, "Add product failed");
                    mArProductContract = previousProduct;
                    return null;
                }
                break;
            case VTO_LIPSTICK_EXPERIENCE:
                mArProductContract = new ARLipstickProduct(mContext, mArVirtualWorldJniAbstraction, this, arSceneManagerHelper.isLiveModeOn());
                // For lipstick, success is judged by the returned root node rather than by the
                // node group.
                A9VSNode addedProductRootNode = ((ARLipstickProduct)mArProductContract).addArProduct(id, mArAnimationContract, currentFace, arSceneManagerHelper.isLiveModeOn(), premadeFaceMeshOcclusionBuffer, foundationTextureAssetSize, eyeShadowTextureAssetSize, lipInnerTextureAssetSize, beautyProductsIntensities);
                // Adding a debug callback here to visualize the tracked lip region
                if (lipLandmarkTrackingCallback != null && ARFeatures.isFeatureEnabled("lipTrackingVisualization")) {
                    ((ARLipstickProduct)mArProductContract).getTrackedLandmarks().observeForever(lipLandmarkTrackingCallback::onLipLandmarkUpdated);
                }
                if (addedProductRootNode == null) {
                    ARLog.e(TAG, "Add product failed");
                    mArProductContract = previousProduct;
                    return null;
                }
                break;
            default:
                break;
        }
        // Every mode that succeeds reaches this point, so each added product is registered exactly
        // once.
        registerProduct(mArProductContract);
        return mArProductContract.getNodeGroup();
    }

    /**
     * The existing quad is reused unless there is none or its root node is no longer valid. Only a
     * newly made quad is set visible here.
     */
    private void createGiantShadowQuad() {
        if(shadowQuad == null || !shadowQuad.getRootNode().isValid()) {
            shadowQuad = new GiantShadowQuad(mArVirtualWorldJniAbstraction, mContext);
            shadowQuad.setVisibility(true);
        }
    }

    /**
     * Only hides a cursor that exists and that the scene helper reports as being in the scene.
     */
    private void animateHidePlacementCursor() {
        if(placementCursor != null) {
            if(arSceneManagerHelper.isPlacementCursorInTheScene()) {
                placementCursor.animateHide();
            }
        }
    }

    /**
     * Returns the first selected product in list order, or null when none is selected.
     */
    private ARProductContract getSelectedProduct() {
        for (ARProductContract arProduct : arProductContractList) {
            if (arProduct.getIsModelSelected())  {
                return arProduct;
            }
        }
        return null;
    }

    /**
     * Finds the selected product through the node map. Before deleting it, the shadow quad is
     * moved to the anchor product. The method returns right after unregisterProduct changes the
     * map, so the keySet iteration never continues over a modified map. It returns false when
     * nothing is selected.
     */
    public boolean deleteProduct(){
        for(A9VSNode node : mNodeMap.keySet()){
            if(mNodeMap.get(node).getIsModelSelected()){
                setShadowQuadToProduct(anchorAsin);
                return unregisterProduct(node);
            }
        }
        return false;
    }

    /**
     * Creates the quad if needed, then parents it to each product whose asin matches. If several
     * products match, the last one in the list wins. If none match, the quad keeps its previous
     * parent.
     */
    public void setShadowQuadToProduct(String asin) {
        createGiantShadowQuad();
        for (ARProductContract arProduct : arProductContractList) {
            if(arProduct.getAsin().equals(asin)) {
                shadowQuad.setParentNode(arProduct.getNodeGroup().getRootNode());
            }
        }
    }

    /**
     * The experienceType parameter, not the field, chooses the branch. In room decorator mode
     * every product is notified, the cursor is toggled only when it is in the scene, and the floor
     * helper is told last. TV mode notifies only the current product.
     */
    public void cameraTrackingStateChanged(boolean isTracking, ARExperienceType experienceType) {
        if(experienceType == ARExperienceType.ROOM_DECORATOR_EXPERIENCE) {
            for (ARProductContract arProduct : arProductContractList) {
                arProduct.cameraTrackingStateChanged(isTracking);
            }
            if(arSceneManagerHelper.isPlacementCursorInTheScene()) {
                if (isTracking) {
                    showPlacementCursor();
                } else {
                    hidePlacementCursor();
                }
            }
            floorHelper.cameraTrackingStateChanged(isTracking);

        } else if (experienceType == ARExperienceType.TV_EXPERIENCE) {
            if (mArProductContract != null) {
                mArProductContract.cameraTrackingStateChanged(isTracking);
            }
        }
    }

    /**
     * node must be a key in the node map. The product is removed from all three collections before
     * it is deleted, and the result of deleteArProduct(true) is returned.
     */
    boolean unregisterProduct(A9VSNode node){
        ARProductContract arProduct = mNodeMap.get(node);
        mNodeMap.remove(node);
        mHitBoxNodeToARProduct.values().remove(arProduct);
        arProductContractList.remove(arProduct);
        return arProduct.deleteArProduct(true);
    }

    /**
     * Acts only on the current product, always passing true as the third argument.
     */
    public void configureRigPlacement(float[] point, float[] normal){
        mArProductContract.configureRigPlacement(point, normal, true);
    }

    public void onResponseCallback(ProductAction productAction, Bundle bundle) {
        arSceneManagerHelper.onResponseCallback(productAction, bundle);
    }

    public void onFirstTimeFloorMaskRendered(){
        arSceneManagerHelper.onFirstTimeFloorMaskRendered();
    }

    /**
     * Unselects only products that are both selected and carry selectedAsin.
     */
    public void unSelectModel(String selectedAsin){
        for (ARProductContract arProduct : arProductContractList) {
            if(arProduct.getIsModelSelected() && arProduct.getAsin().equals(selectedAsin)){
                arProduct.unSelectModel();
            }
        }
    }

    /**
     * Returns the manager's own list, not a copy, so changes show up on both sides.
     */
    public List<ARProductContract> getARProductList() {
        return arProductContractList;
    }

    /**
     * Collisions are queried only when two or more products exist. With fewer products, each
     * product receives a freshly constructed vector and lastCollidedProduct is left unchanged. The
     * floor helper runs after all products.
     */
    public void onNextFrame(Frame frame, boolean capturePressed) {
        VectorOfNodePairs collisions = new VectorOfNodePairs();
        if (arProductContractList.size() > 1) {
            mArVirtualWorldJniAbstraction.getCollisions(collisions);
            if (collisions.isEmpty()) {
                setLastCollidedProduct(null);
            }
        }
        for (ARProductContract arProduct : arProductContractList) {
            arProduct.onNextFrame(frame, collisions);
        }
        if (floorHelper != null) {
            floorHelper.onNextFrame(frame, capturePressed);
        }
    }

    public boolean isUserDragging() {
        return arSceneManagerHelper.isUserDragging();
    }

    public ARProductContract getLastCollidedProduct() {
        return lastCollidedProduct;
    }

    public void setLastCollidedProduct(ARProductContract lastCollidedProduct) {
        this.lastCollidedProduct = lastCollidedProduct;
    }

    /**
     * A single cursor is created lazily and reused across calls. Position updates are turned on
     * before its root node is fetched. If there is no root node for the product, it returns null
     * without showing the cursor.
     */
    public A9VSNode addPlacementCursor(ARProduct product) {
        if (placementCursor == null) {
            placementCursor = new PlacementCursor(mContext, mArVirtualWorldJniAbstraction, renderFilesRepository);
        }
        placementCursor.setUpdatePositionOfPlacementCursor(true);
        A9VSNode placementCursorRootNode = placementCursor.getPlacementCursorRootNode(product);
        if (placementCursorRootNode == null) {
            ARLog.d(TAG, "furniturePlacementCursorNode is null!");
            return null;
        }
        placementCursor.animateShow();
        return placementCursorRootNode;
    }

    /**
     * Destroys the rig but keeps the object, so a later addPlacementCursor reuses the same cursor.
     */
    public void unRegisterPlacementCursor() {
        if (placementCursor != null) {
            placementCursor.destroyRig();
        }
    }

    /**
     * The cursor follows the camera only while it is in the scene.
     */
    public void onCameraPoseUpdated(float[] cameraTMatrices, ARCoreManager.CameraMatrices cameraMatrices) {
        //Update the placement Cursor.
        if (placementCursor != null && placementCursor.isPlacementCursorInTheScene()) {
            placementCursor.onCameraPoseUpdated(cameraTMatrices, cameraMatrices);
        }
    }

    /**
     * Returns null for any node that is not a registered hit box.
     */
    public ARProductContract getARProductFromHitBoxNode(A9VSNode hitBoxNode){
        return mHitBoxNodeToARProduct.get(hitBoxNode);
    }

    public void hideTapToPlaceBoardAndText() {
        if (placementCursor != null) {
            placementCursor.hideTapToPlaceBoardAndText(mArAnimationContract);
        }
    }

    public void hidePlacementCursor() {
        if (placementCursor != null) {
            placementCursor.setVisibility(false);
        }
    }

    public void showPlacementCursor() {
        if (placementCursor != null) {
            placementCursor.setVisibility(true);
        }
    }

    public void setUpdatePositionOfPlacementCursor(boolean isUpdatePositionOfPlacementCursor) {
        if (placementCursor != null) {
            placementCursor.setUpdatePositionOfPlacementCursor(isUpdatePositionOfPlacementCursor);
        }
    }

    //Vto specific methods
    public void updateFacePosition(AugmentedFace face, ARCoreManager.CameraMatrices cameraMatrices, Frame frame) {
        if (arProductContractList.get(0) instanceof AREyewearProduct) {
            ((AREyewearProduct)arProductContractList.get(0)).updateFacePosition(face);
        } else if (arProductContractList.get(0) instanceof ARLipstickProduct) {
            ((ARLipstickProduct)arProductContractList.get(0)).updateFacePosition(face, cameraMatrices, frame);
        }
    }

    /**
     * Has the same non-empty precondition as updateFacePosition. It hides the face node for
     * eyewear or the lipstick for lipstick.
     */
    public void onNoFacesDetected() {
        if (arProductContractList.get(0) instanceof AREyewearProduct) {
            ((AREyewearProduct)arProductContractList.get(0)).hideFaceNode();
        } else if (arProductContractList.get(0) instanceof ARLipstickProduct) {
            ((ARLipstickProduct)arProductContractList.get(0)).hideLipstick();
        }
    }

    public void onUIAction(UIAction action, Bundle extras) {
        // Returns early when the list is empty, so the get(0) calls below always have an element.
        if (arProductContractList.size() == 0) return;
        switch (action) {
            case UPDATE_INTENSITY:
                if (arProductContractList.get(0) instanceof ARLipstickProduct) {
                    ((ARLipstickProduct)arProductContractList.get(0)).updateIntensity(extras.getInt("intensity"));
                }
                break;
            case FACE_PICKER_SELECTION:
                if (arProductContractList.get(0) instanceof ARLipstickProduct) {
                    ((ARLipstickProduct)arProductContractList.get(0)).loadBackgroundImageAndFaceMesh(extras.getString("faceAssetZipFileName"));
                }
                break;
            default:
                break;
        }
    }

    public boolean isMLSupportedOnDevice() {
        return mlSupportedOnDevice;
    }

    /**
     * Deletes any products, marks the ML path as unsupported for the rest of this manager's life,
     * and then reports the failure to the scene helper with false.
     */
    public void onMLInitializationFailure() {
        if(arProductContractList.size() != 0) {
            unregisterProducts();
        }
        mlSupportedOnDevice = false;
        arSceneManagerHelper.onMLInitializationFailed(false);
    }

}
