/*
 * Runs one live AR session frame by frame. onNextFrame pulls a frame from the ARCore session
 * through onBeginFrame and refreshes the camera matrices. It then sends the frame to plane
 * handling for room experiences or face handling for VTO experiences, and after that runs
 * gestures, animation, the tracking-state hold and rendering. Model data arrives through
 * addArProduct, replaceASINModel or onUIAction, which store the model source and set
 * modelDownloaded; the next frame that finds a plane or face uses up that flag to add or replace
 * the product through ARProductManager. Flags shared with UI calls such as onPlaneTapped and
 * setProductInfo decide whether a frame shows the tap-to-place cursor or places the product, and
 * init must run first because face placement reads its UV transform from the camera stream that
 * init creates.
 */
package com.a9.fez.engine;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Bundle;

import com.a9.fez.ARLog;
import com.a9.fez.base.BaseAREngineContract;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.product.ARProductContract;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.ProductAction;
import com.a9.fez.engine.product.furniture.ARFurnitureProduct;
import com.a9.fez.furniture.FurnitureContract;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.tv.TVContract;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.NotYetAvailableException;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * AR Scene manager for live scene experience
 */
public class ARLiveSceneManager {

  private final ARProductManager arProductManager;
  private ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
  private ARRealWorldManager arRealWorldManager;
  private final ARGestureHandler arGestureHandler;
  private final ARAnimationContract arAnimationContract;
  /**
   * Latest matrices stored by updateCameraMatrices and read by hit testing, gestures and face
   * updates; null until the first new frame arrives.
   */
  ARCoreManager.CameraMatrices mCurrentCameraMatrices;
  /**
   * Cursor node added by placeCursor in tap-to-place mode; setProductTransform copies its world
   * transform onto the placed product.
   */
  A9VSNode furniturePlacementCursor = null;
  /**
   * Set by the byte-array overloads, while the key overloads set decryptionKeySpec; neither
   * overload clears the other field, and both fields are passed on every add or replace.
   */
  private byte[] modelByteArray;
  /**
   * Time of the last tracking-state flip, measured against the 1000 ms hold in
   * handleCameraTrackingState.
   */
  private long mStartTime;
  private boolean mPreviousCameraState;
  private boolean mStateChanged;
  private boolean mSpuriousState;
  /**
   * updatePlanes places the product or shows the cursor only while this or replaceModel is true;
   * it is cleared once a plane hit test succeeds in placeProduct, or by setProductInfo for the
   * same product.
   */
  private boolean newProductSelected = true;
  /**
   * Set whenever model data arrives and cleared once a plane or face placement uses it, whether
   * the placement succeeds or, for faces, fails.
   */
  private boolean modelDownloaded;
  /**
   * Set by onPlaneTapped and cleared after a successful plane placement; in tap-to-place mode a
   * frame places the product only when this or replaceModel is set together with modelDownloaded,
   * and otherwise it keeps the cursor.
   */
  private boolean readyToPlaceProduct;
  private boolean placementCursorInTheScene;
  private boolean userDragging;
  private boolean replaceModel = false;
  private final Context context;
  /**
   * Default 100; MODEL_DOWNLOADED in onUIAction overwrites it before the model is added.
   */
  private int intensity = 100;
  private final int viewWidth;
  private final int viewHeight;
  private final ARExperienceType experienceType;
  private ARProduct product;
  private AREngine arEngine;
  private boolean faceObjectPlaced;
  private SecretKeySpec decryptionKeySpec;
  private String asin;
  private Frame mCurrentFrame;
  private BaseAREngineContract.Ui uiCallback;
  private ARCameraStream mARCameraStream;

  /**
   * Only stores collaborators; nothing touches the engine until init.
   */
  public ARLiveSceneManager(Context context, ARProductManager arProductManager,
                            ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction,
                            ARRealWorldManager arRealWorldManager, ARExperienceType experienceType,
                            ARGestureHandler arGestureHandler, ARAnimationContract arAnimationContract,
                            BaseAREngineContract.Ui uiCallback, int viewWidth, int viewHeight,
                            AREngine arEngine) {
    this.arProductManager = arProductManager;
    this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
    this.arRealWorldManager = arRealWorldManager;
    this.experienceType = experienceType;
    this.arGestureHandler = arGestureHandler;
    this.context = context;
    this.arAnimationContract = arAnimationContract;
    this.uiCallback = uiCallback;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    this.arEngine = arEngine;
  }

  /**
   * Plane path: passes no face, UV matrix or engine, so it does not depend on the camera stream.
   */
  private A9VSNodeGroup addArProductToEngine() {
    A9VSNodeGroup product = arProductManager.addArProduct(this.product, decryptionKeySpec, asin, null,
                                                          modelByteArray, viewWidth, viewHeight,
                                                          intensity, null, null);

    if (product == null) {
      ARLog.e("ARSceneManager", "Add product failed");
      return null;
    }

    return product;
  }

  /**
   * Face path: reads the camera stream's UV transform, so init must have created mARCameraStream.
   */
  public A9VSNodeGroup addArProductToEngine(AugmentedFace face) {
    A9VSNodeGroup product = arProductManager.addArProduct(this.product, decryptionKeySpec, asin, face, modelByteArray,
                                                          viewWidth, viewHeight, intensity, mARCameraStream.getTransformationUVMatrix(), arEngine);

    if (product == null) {
      ARLog.e("ARSceneManager", "Add product failed");
      return null;
    }

    return product;
  }

  /**
   * Called with a null face from the plane path and with the tracked face from placeFaceObject.
   */
  A9VSNodeGroup replaceArProduct(AugmentedFace face) {
    A9VSNodeGroup product = arProductManager.replaceASINModel(decryptionKeySpec, asin, face,
                                                              modelByteArray);
    if (product == null) {
      ARLog.e("ARSceneManager", "Replace product failed");
      return null;
    }

    return product;
  }

  /**
   * Returns false without touching flags when no model is pending or the centre hit test misses;
   * any exception is logged and also gives false.
   */
  private boolean placeProduct(Frame currentFrame) {
    try {
      float[] hitResult = new float[16];

      if (!modelDownloaded) {
        return false;
      }

      if (!getPlaneHitTestResult(currentFrame, hitResult)) {
        ARLog.e("ARSceneManager", "Can not place the product: hittest failed");
        return false;
      }

      // Cleared as soon as a hit is found, even if adding the product fails below.
      newProductSelected = false;

      A9VSNodeGroup rigRootNodeGroup = null;
      // The loop keeps the scaling state of the last furniture product in the list; when it is
      // scaling down no replace happens, the group stays null and the call reports failure.
      if (replaceModel) {
        boolean isItemScalingDown = false;
        List<ARProductContract> arProductList = arProductManager.getARProductList();
        for (ARProductContract arProduct : arProductList) {
          if (arProduct instanceof ARFurnitureProduct) {
            ARFurnitureProduct furniture = (ARFurnitureProduct) arProduct;
            isItemScalingDown = furniture.isScalingDown();
          }
        }

        if (!isItemScalingDown) {
          rigRootNodeGroup = replaceArProduct(null);
        }

      } else {
        rigRootNodeGroup = addArProductToEngine();
      }
      if (rigRootNodeGroup == null) {
        ARLog.e("ARSceneManager", "rigRootNodeGroup is null. Add product failed");
        return false;
      }

      setProductTransform(currentFrame, hitResult, rigRootNodeGroup);
    } catch (Exception e) {
      ARLog.e("ARSceneManager", "Cannot obtain frame : failed!" + e);
      return false;
    }
    return true;
  }

  /**
   * Tap-to-place copies the cursor's world transform, and returns early when there is no valid
   * cursor, skipping the re-enable at the end; automatic mode keeps only the hit translation, so a
   * hit at (1, 0, -2) gives an identity matrix with elements 12 to 14 set to 1, 0, -2 and no
   * rotation.
   */
  private void setProductTransform(Frame currentFrame, float[] hitResult,
                                   A9VSNodeGroup rigRootNodeGroup) {
    boolean isManualPlacement = uiCallback.requiresTapToPlace();
    if (isManualPlacement) {
      Matrix4f furnitureMatrix = new Matrix4f();
      if (furniturePlacementCursor != null && furniturePlacementCursor.isValid()) {
        if (furniturePlacementCursor.getWorldTransform(furnitureMatrix)) {
          rigRootNodeGroup.getRootNode().setWorldTransform(furnitureMatrix.getData());
        }
      } else {
        return;
      }
    } else {
      float[] placementMatrix = new float[16];
      Matrix.setIdentityM(placementMatrix, 0);
      float[] translation = new float[3];
      MathUtils.getTranslation(hitResult, translation);
      Matrix.translateM(placementMatrix, 0, translation[0], translation[1], translation[2]);
      rigRootNodeGroup.getRootNode().setWorldTransform(placementMatrix);
      // Passes the camera position with the placement so the product manager can set up the rig
      // relative to the viewer.
      arProductManager.configureRigPlacement(currentFrame.getCamera().getPose().getTranslation(),
          placementMatrix);
    }
    // Turns cursor tracking back on after onPlaneTapped turned it off.
    arProductManager.setUpdatePositionOfPlacementCursor(true);
  }

  public void updatePlanes(Frame currentFrame, Session arCoreSession) {
    List newPlanes = new ArrayList<>(arRealWorldManager.getPlanes(arCoreSession));

    // Notify user of a possible need to scan
    uiCallback.onPlaneScanComplete(newPlanes.isEmpty());

    if (newPlanes.isEmpty()) {
      return;
    }

    // hittest for furniture
    arRealWorldManager.setPlanes(newPlanes);
    uiCallback.onTrackablesDetected();

    // In automatic mode nothing more happens until a model is pending; tap-to-place goes on so the
    // cursor can follow the hit point before any model exists.
    if (!uiCallback.requiresTapToPlace() && !modelDownloaded) {
      return;
    }

    float[] hitResult = new float[16];
    if (!getPlaneHitTestResult(currentFrame, hitResult)) {
      ARLog.d("ARSceneManager", "Plane hittest failed!");
      return;
    }

    // Every successful hit forwards the pose to the product manager, including after placement.
    arProductManager.onCameraPoseUpdated(hitResult, mCurrentCameraMatrices);

    // Once a product is placed and no replacement is pending, frames only update the pose.
    if (!(newProductSelected || replaceModel)) {
      return;
    }

    // Shows or keeps the cursor unless the model is downloaded and either the user has tapped or a
    // replacement is pending; automatic mode always places directly.
    if (uiCallback.requiresTapToPlace() && (!readyToPlaceProduct || !modelDownloaded) && (!replaceModel || !modelDownloaded)) {
      if (!placeCursor()) {
        return;
      }
    } else {
      placeProductAndNotifyCallbacks(currentFrame);
    }
  }

  /**
   * The first call sets up floor hit testing, adds the cursor and notifies the UI once; the flag
   * is set even if the cursor comes back null, so later frames return false instead of adding
   * again.
   */
  private boolean placeCursor() {
    if (!placementCursorInTheScene) {
      arRealWorldManager.initHittestPlaneParamaters(ARRealWorldManager.PanMode.HORIZONTAL_FLOOR);
      furniturePlacementCursor = arProductManager.addPlacementCursor(product);
      placementCursorInTheScene = true;
      uiCallback.onTapToPlaceShown();
      uiCallback.hidePlusButton();
    }
    if (furniturePlacementCursor == null) {
      ARLog.d("ARSceneManager", "furnitureOrangeCursor is null!");
      return false;
    }
    return true;
  }

  private void placeProductAndNotifyCallbacks(Frame currentFrame) {
    // The metric is logged before the attempt, so failed placements are counted too.
    uiCallback.logProductPlacedMetric();
    if (placeProduct(currentFrame)) {
      // Resetting these flags makes the next product go through the cursor and tap flow again.
      placementCursorInTheScene = false;
      modelDownloaded = false;
      readyToPlaceProduct = false;
      uiCallback.onModelPlaced(asin);

      if (replaceModel) {
        replaceModel = false;
      }
    } else {
      uiCallback.onPlaceProductFail();
    }
  }

  /**
   * The material library must load before the stream is built; on failure it throws and
   * mARCameraStream stays null.
   */
  private void startCameraFeed(int cameraTextureId) throws Exception {
    // Load materials for the video stream
    ByteArray materialDataBytes = EngineUtils.extractFromAssets(context, "engine_materials.tar");
    if (!arVirtualWorldJniAbstraction.loadMaterialLibrary(materialDataBytes)) {
      throw new Exception("Camera material file could not be loaded - cpp internal error!");
    }
    mARCameraStream = new ARCameraStream(cameraTextureId, arVirtualWorldJniAbstraction);
  }

  public void init(int cameraTextureId) throws Exception {
    // Shadows are switched on only for the room decorator experience.
    if (ARExperienceType.ROOM_DECORATOR_EXPERIENCE == experienceType) {
      arVirtualWorldJniAbstraction.setShadowsToScene(true);
    }
    startCameraFeed(cameraTextureId);
  }

  private void render() {
    // Lipstick try-on renders with off-screen views; every other experience uses the plain render.
    boolean res = (experienceType == ARExperienceType.VTO_LIPSTICK_EXPERIENCE) ? arVirtualWorldJniAbstraction.renderWithOffScreenViews() : arVirtualWorldJniAbstraction.render();
    if (!res) {
      ARLog.e("ARSceneManager", "Render failed");
    }
  }

  public void updateCameraMatrices(Frame currentFrame) {
    ARCoreManager.CameraMatrices cameraMatrices = arRealWorldManager.getCameraMatrices(currentFrame);
    arVirtualWorldJniAbstraction.setCameraProjectionMatrix(cameraMatrices.projectionMatrix, cameraMatrices.nearDistance, cameraMatrices.farDistance);
    arVirtualWorldJniAbstraction.setCameraPoseMatrix(cameraMatrices.poseMatrix);
    mCurrentCameraMatrices = cameraMatrices;
  }

  /**
   * Key variant: stores the decryption key and leaves any earlier modelByteArray as it was.
   */
  public void addArProduct(SecretKeySpec decryptionKeySpec, ARProduct product, String asin) {
    this.decryptionKeySpec = decryptionKeySpec;
    this.product = product;
    modelDownloaded = true;
    this.asin = asin;
    ARLog.d("ARSceneManager", "addArProduct with ASIN " + asin);
  }

  public void addArProduct(byte[] modelByteArray, ARProduct product, String asin) {
    this.modelByteArray = modelByteArray;
    this.product = product;
    modelDownloaded = true;
    this.asin = asin;
    ARLog.d("ARSceneManager", "addArProduct with ASIN " + asin);
  }

  /**
   * Returns true only when the frame timestamp differs from the previous one; a repeated timestamp
   * skips matrix, plane or face and product updates.
   */
  protected boolean onBeginFrame(Session arCoreSession) {
    if (arCoreSession == null) {
      return false;
    }
    Frame currentFrame;
    boolean isNewFrame = true;

    //Update ar core session and get new frame
    try {
      currentFrame = arCoreSession.update();
      if (currentFrame == null) {
        ARLog.d("ARSceneManager", "frame is null.");
        return false;
      }
      // The camera texture is set up lazily from the first frame after init.
      if (mARCameraStream != null && !mARCameraStream.isTextureInitialized()) {
        mARCameraStream.initializeTexture(currentFrame);
      }
      if (mCurrentFrame != null) {
        isNewFrame = mCurrentFrame.getTimestamp() != currentFrame.getTimestamp();
      }
      mCurrentFrame = currentFrame;
    } catch (Exception ex) {
      ARLog.w("ARSceneManager", "Exception updating ARCore session " + ex.getMessage());
      return false;
    }

    // mCurrentFrame has already been replaced here, so a frame with no camera is still the one
    // later calls read.
    if (currentFrame.getCamera() == null) {
      return false;
    }

    // UVs are recalculated on rotation or resize even when the frame is a repeat.
    if (mARCameraStream != null && mCurrentFrame.hasDisplayGeometryChanged()) {
      mARCameraStream.recalculateCameraUvs(mCurrentFrame);
    }
    if (isNewFrame) {
      updateCameraMatrices(mCurrentFrame);
      if (mCurrentFrame != null) {
        updateFrame(mCurrentFrame, arCoreSession);
      }

      if (arProductManager != null) {
        arProductManager.onNextFrame(mCurrentFrame, newProductSelected);
      }
    }
    return isNewFrame;
  }

  public void updateFrame(Frame frame, Session arCoreSession) {
    if (experienceType.isVTO()) {
      updateFaces(frame, arCoreSession);
    } else {
      updatePlanes(frame, arCoreSession);
    }
  }

  /**
   * Only the first detected face is used for placement and tracking.
   */
  public void updateFaces(Frame frame, Session arCoreSession) {
    List allFaces = new ArrayList<>(arRealWorldManager.getFaces(arCoreSession));

    //Using the GL view for Lipstick Experience
    if (experienceType != null && experienceType.isVTO() && experienceType.equals(ARExperienceType.VTO_LIPSTICK_EXPERIENCE) && frame != null) {
      try {
        // The lipstick UI gets each camera image; when ARCore has no image yet, the exception is
        // printed and the frame goes on.
        uiCallback.onNextFrame(frame.acquireCameraImage());
      } catch (NotYetAvailableException e) {
        e.printStackTrace();
      }
    }
    if (allFaces.isEmpty()) {
      // With no face in view a placed object is told faces are gone, while a pending model stays
      // pending until a face returns.
      if (faceObjectPlaced) {
        arProductManager.onNoFacesDetected();
      }
      return;
    }

    uiCallback.onTrackablesDetected();

    if (faceObjectPlaced) {
      updateFacePosition((AugmentedFace) allFaces.get(0));
    }

    if (!modelDownloaded) {
      return;
    }
    if (placeFaceObject((AugmentedFace) allFaces.get(0))) {
      modelDownloaded = false;
      faceObjectPlaced = true;
      uiCallback.onModelPlaced(asin);
    } else {
      // modelDownloaded is cleared on failure as well, so a failed model is not retried on the
      // next frame.
      uiCallback.onPlaceProductFail();
      modelDownloaded = false;
    }
  }

  public void updateFacePosition(AugmentedFace screenFace) {
    arProductManager.updateFacePosition(screenFace, mCurrentCameraMatrices, mCurrentFrame);
  }

  public boolean placeFaceObject(AugmentedFace screenFace) {
    // Replaces only when an object already sits on a face; a replacement request before any face
    // placement adds instead.
    A9VSNodeGroup rigRootNodeGroup = (replaceModel && faceObjectPlaced) ? replaceArProduct(screenFace) : addArProductToEngine(screenFace);
    if (rigRootNodeGroup == null) {
      ARLog.e("ARSceneManager", "rigRootNodeGroup is null. Add product failed");
      return false;
    }
    return true;
  }

  /**
   * Forwards a tracking change only once at least 1000 ms have passed since it was recorded. The
   * recording call sees a difference near 0, so the change is held as pending until a later call.
   * Example: a flip at t=5000 gives 0 < 1000 = true, so it is held until t=6000.
   */
  private void handleCameraTrackingState(boolean isCameraTracking) {
    if (mPreviousCameraState != isCameraTracking) {
      mPreviousCameraState = isCameraTracking;
      mStateChanged = true;
      mSpuriousState = true;
      mStartTime = System.currentTimeMillis();
    }
    mSpuriousState = true;
    long diff = System.currentTimeMillis() - mStartTime;
    mSpuriousState = (diff < 1000);
    // A flip and a flip back within 1000 ms restart the timer, so only a state held for the full
    // second is forwarded, and then only once.
    if (mStateChanged && !mSpuriousState) {
      arProductManager.cameraTrackingStateChanged(isCameraTracking, experienceType);
      mStateChanged = false;
    }
  }

  /**
   * Tracking state is reported to the UI on every call, while gestures, animation, the tracking
   * hold and rendering run only for new frames once matrices exist; any exception is logged and
   * the frame is dropped.
   */
  public void onNextFrame(Session arCoreSession, boolean shouldRender) {
    if (shouldRender) {
      try {
        boolean hasNewFrame = onBeginFrame(arCoreSession);
        boolean isCameraTracking = arRealWorldManager.reportCameraTrackingState(mCurrentFrame.getCamera(), uiCallback);
        if (hasNewFrame && mCurrentCameraMatrices != null) {
          arGestureHandler.processGesture(mCurrentCameraMatrices);
          if (arAnimationContract != null) {
            arAnimationContract.onNextFrame();
          }
          handleCameraTrackingState(isCameraTracking);
          render();
        }
      } catch (Exception ex) {
        ARLog.e("ARSceneManager", "Failed to render: " + ex);
      }
    }
  }

  /**
   * Assumes the UI callback is the furniture presenter.
   */
  public void onFirstTimeFloorMaskRendered() {
    ((FurnitureContract.Presenter) uiCallback).onFirstTimeFloorMaskRendered();
  }

  /**
   * Furniture actions cast the callback to the furniture presenter and TV actions to the TV
   * presenter; TV_DRAG only logs when the callback is a TV presenter, and with null data the
   * selection and interaction events still fire without an ASIN.
   */
  public void onResponseCallback(ProductAction action, Bundle data) {
    String realAsin = null;
    switch (action) {
      case FURNITURE_SELECT:
        if (data != null) {
          realAsin = data.getString("asin");
          ((FurnitureContract.Presenter) uiCallback).setSelectedAsin(realAsin);
          arProductManager.setShadowQuadToProduct(realAsin);
        }
        ((FurnitureContract.Presenter) uiCallback).onModelSelected();
        break;
      case FURNITURE_DRAG_STARTED:
        // Set even without data, so isUserDragging reflects the gesture itself.
        userDragging = true;
        if (data != null) {
          realAsin = data.getString("asin");
          ((FurnitureContract.Presenter) uiCallback).setSelectedAsin(realAsin);
          ((FurnitureContract.Presenter) uiCallback).logFurnitureAsinDragged(realAsin);
          arProductManager.setShadowQuadToProduct(realAsin);
        }
        ((FurnitureContract.Presenter) uiCallback).onModelInteractionStarted();
        break;
      case FURNITURE_ROTATE_STARTED:
        if (data != null) {
          realAsin = data.getString("asin");
          ((FurnitureContract.Presenter) uiCallback).setSelectedAsin(realAsin);
          ((FurnitureContract.Presenter) uiCallback).logFurnitureAsinRotated(realAsin);
        }
        ((FurnitureContract.Presenter) uiCallback).onModelInteractionStarted();
        break;
      case FURNITURE_DRAG_ENDED:
      case FURNITURE_ROTATE_ENDED:
        userDragging = false;
        ((FurnitureContract.Presenter) uiCallback).onModelInteractionEnded();
        break;
      case FURNITURE_DELETED:
        ((FurnitureContract.Presenter) uiCallback).resetFurnitureProductInfo();
        break;
      case FURNITURE_UNSELECT:
        ((FurnitureContract.Presenter) uiCallback).modelUnselect();
        break;
      case FURNITURE_SELECTED:
        if (data != null) {
          realAsin = data.getString("asin");
          ((FurnitureContract.Presenter) uiCallback).setSelectedAsin(realAsin);
        }
        break;
      case TV_ANCHOR_DRAG:
        ((TVContract.Presenter) uiCallback).onTVAnchorMoved();
        ((TVContract.Presenter) uiCallback).logAnchorDragMetricsForFirstTime();
        break;
      case TV_ROTATE:
        ((TVContract.Presenter) uiCallback).logAnchorRotateMetricsForFirstTime();
        break;
      case TV_DRAG:
        if (uiCallback instanceof TVContract.Presenter) {
          ((TVContract.Presenter) uiCallback).logTVDragMetricsForFirstTime();
        }
        break;
      default:
        break;
    }
  }

  public void unSelectModel(String asin) {
    arProductManager.unSelectModel(asin);
  }

  /**
   * After a tap the cursor is frozen and its board hidden, so the next frame in updatePlanes
   * places the product at the cursor's transform.
   */
  public void onPlaneTapped() {
    readyToPlaceProduct = true;
    uiCallback.onPlaneTapped();

    if (isPlacementCursorInTheScene() && furniturePlacementCursor != null) {
      hideTapToPlaceBoardAndText();
    }
    stopUpdatingPositionOfPlacementCursor();
  }

  public boolean isPlacementCursorInTheScene() {
    return placementCursorInTheScene;
  }

  public boolean isUserDragging() {
    return userDragging;
  }

  /**
   * Needs mCurrentCameraMatrices for non-TV experiences; TV casts a ray straight down from the rig
   * pose, others cast from the screen centre (0.5, 0.5) with the ray forced downward.
   */
  boolean getPlaneHitTestResult(Frame currentFrame, float[] hitResult) {
    if (ARExperienceType.TV_EXPERIENCE == experienceType) {
      float[] cameraPos = arRealWorldManager.getRigPoseTranslation(currentFrame.getCamera(), 2.f);
      return arRealWorldManager.planeHitTest(cameraPos, new float[]{0.0f, -1.0f, 0.0f}, hitResult);
    } else {
      float[] rayDir = new float[3];
      float[] rayOrigin = new float[3];
      float[] projMtx = mCurrentCameraMatrices.projectionMatrix;
      float[] viewMtx = mCurrentCameraMatrices.viewMatrix;
      EngineUtils.getRayDirectionAndOrigin(projMtx, viewMtx, 0.5f, 0.5f, rayDir, rayOrigin);
      EngineUtils.forceRayDirPointDown(rayDir);
      return arRealWorldManager.planeHitTest(rayOrigin, rayDir, hitResult);
    }
  }

  public void hideTapToPlaceBoardAndText() {
    if (isPlacementCursorInTheScene()) {
      arProductManager.hideTapToPlaceBoardAndText();
    }
  }

  public void stopUpdatingPositionOfPlacementCursor() {
    if (isPlacementCursorInTheScene()) {
      arProductManager.setUpdatePositionOfPlacementCursor(false);
    }
  }

  public boolean isReadyToPlaceProduct() {
    return readyToPlaceProduct;
  }

  /**
   * Marking the same product as not new keeps updatePlanes from placing it again.
   */
  public void setProductInfo(ARProduct product, boolean currentProductIsSameAsOld) {
    this.product = product;
    if (currentProductIsSameAsOld) {
      this.newProductSelected = false;
    } else {
      this.newProductSelected = true;
    }
  }

  /**
   * Key variant of a replacement; the next plane or face frame swaps the model instead of adding
   * one.
   */
  public void replaceASINModel(SecretKeySpec decryptionKeySpec,
                                ARProduct product, String asin) {
    this.decryptionKeySpec = decryptionKeySpec;
    this.product = product;
    replaceModel = true;
    modelDownloaded = true;
    this.asin = asin;
  }

  public void replaceASINModel(byte[] modelByteArray,
                                ARProduct product, String asin) {
    this.modelByteArray = modelByteArray;
    this.product = product;
    replaceModel = true;
    modelDownloaded = true;
    this.asin = asin;
  }

  /**
   * MODEL_DOWNLOADED reads the intensity, model bytes and product from params and takes the ASIN
   * from the product; actions not listed are ignored.
   */
  public void onUIAction(UIAction uiAction, Bundle params) {
    switch (uiAction) {
      case UPDATE_INTENSITY:
        arProductManager.onUIAction(uiAction, params);
        break;
      case MODEL_DOWNLOADED:
        intensity = params.getInt("setLipstickIntensity");
        addArProduct(params.getByteArray("modelByteArray"), (ARProduct) params.getSerializable("product"),((ARProduct) params.getSerializable("product")).asin);
        break;
    }
  }

  /**
   * Marks a model as pending, so the next face frame tries placement again, replacing when vto is
   * true and a replacement is pending.
   */
  public void onMLInitializationFailed(boolean vto) {
    faceObjectPlaced = vto;
    modelDownloaded = true;
  }
}
