/*
 * Draws the detected floor plane as a translucent polygon node and keeps it matched to tracking
 * each frame. onNextFrame creates the node lazily once the real-world manager reports a floor
 * polygon, then reshapes it from the polygon's 2D outline and places it with the plane's world
 * transform. Two 200 ms animators fade the node in or out. Gesture, tracking and placement
 * callbacks route through showFloorPolygon and hideFloorPolygon, and the productPlaced flag
 * decides whether showing is instant or animated.
 */
package com.a9.fez.engine.helpernodes.floor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.Matrix;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.RealWorldToVirtualWorldConverter;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.fez.engine.helpernodes.BaseHelperNode;
import com.a9.fez.engine.product.RenderFilesRepository;
import com.a9.vs.mobile.library.impl.jni.ARPlanePolygon;
import com.a9.vs.mobile.library.impl.jni.GestureHandler;
import com.a9.vs.mobile.library.impl.jni.MaterialParameterSetting;
import com.a9.vs.mobile.library.impl.jni.PlaneManagerParameters;
import com.a9.vs.mobile.library.impl.jni.TheseusVector4f;
import com.a9.vs.mobile.library.impl.jni.VectorOfFloat;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialParameterSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfVector3f;
import com.google.ar.core.Frame;

/*
* Creates a Floor node using the data from Floor Polygon, also handles the opacity and tracking state
* */
public class FloorPolygonNode extends BaseHelperNode implements FloorContract {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set by onFurniturePlaced and cleared in onNextFrame. While false, showFloorPolygon skips the
     * animation and applies opacity 0.2 at once.
     */
    private boolean productPlaced;
    private final ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
    private RenderFilesRepository renderFilesRepository;

    /**
     * Filled in place by getFloorPlane on every buffer fetch, so setNodeTransform reads the
     * transform from the most recent fetch. init must run before the first frame, or that fetch
     * gets a null polygon.
     */
    private ARPlanePolygon arPlanePolygon;

    private ARRealWorldManager arRealWorldManager;

    public FloorPolygonNode(Context context, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction,
                            ARRealWorldManager arRealWorldManager, RenderFilesRepository renderFilesRepository) {
        productPlaced = false;
        this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
        this.renderFilesRepository = renderFilesRepository;
        this.arRealWorldManager = arRealWorldManager;
    }


    @Override
    public void init() {
        arPlanePolygon = new ARPlanePolygon();
    }

    /**
     * Fades opacity through 0, 0.25, 0.5 and 1 over 200 ms. When it ends, it settles the node at
     * 0.2 opacity and makes it visible, so the flash lands at the same resting opacity as the
     * instant path.
     */
    private void initShowAnimation() {
        showAnimator = ValueAnimator.ofFloat(0f, 0.25f, 0.5f, 1f);
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EngineUtils.setNodeSubtreeOpacity(rootNode, 0.2f);
                setVisibility(true);
            }
        });
        showAnimator.addUpdateListener(animation -> EngineUtils.setNodeSubtreeOpacity(rootNode, (float) animation.getAnimatedValue()));
    }

    /**
     * Uses the same keyframes but writes 1 minus each value, so opacity runs 1, 0.75, 0.5, 0. The
     * node is made invisible only when the animation ends.
     */
    private void initHideAnimation() {
        hideAnimator = ValueAnimator.ofFloat(0f, 0.25f, 0.5f, 1f);
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(false);
            }
        });
        hideAnimator.addUpdateListener(animation -> EngineUtils.setNodeSubtreeOpacity(rootNode, (1 - (float) animation.getAnimatedValue())));
    }

    private void initAnimation() {
        initHideAnimation();
        initShowAnimation();
    }

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Returns false without creating anything while no floor polygon exists, so onNextFrame keeps
     * retrying on later frames. The animators are built only after a valid node exists, so hide
     * and show calls before then do nothing.
     */
    private boolean createNode() {


        VectorOfFloat planeBuffer = getPlaneBuffer();

        if (planeBuffer.size() == 0) {
            return false;
        }

        rootNode = arVirtualWorldJniAbstraction.createPolygon(
                renderFilesRepository.getFloorMaterial(),
                renderFilesRepository.getFloorMaskTexture(),
                planeBuffer,
                "floorTexture.tar");

        if (rootNode == null || !rootNode.isValid()) {
            ARLog.e(TAG, "Node creation failed");
            return false;
        }

        // The node's priority and material parameters are set once, right after creation, before
        // the first show.
        rootNode.setPriority(0);
        setMaterialParameters();

        initAnimation();

        if (!productPlaced) {
            showFloorPolygon();
        }
        return true;
    }

    /**
     * Flattens the polygon into x,y pairs and drops any other components. For example, a 4-vertex
     * outline gives a buffer of 8 floats. An empty buffer signals that no floor plane exists.
     */
    private VectorOfFloat getPlaneBuffer() {
        VectorOfFloat planeBuffer;
        planeBuffer = new VectorOfFloat();
        PlaneManagerParameters planeManagerParameters = new PlaneManagerParameters();

        if (!arRealWorldManager.getFloorPlane(planeManagerParameters, arPlanePolygon)) {
            ARLog.high(TAG, "Floor Polygon does not exist");
            return planeBuffer;
        }

        final VectorOfVector3f polygonWorldSpace = arPlanePolygon.getPolygon();
        for (int it = 0; it < polygonWorldSpace.size(); it++) {
            planeBuffer.add(polygonWorldSpace.get(it).getX());
            planeBuffer.add(polygonWorldSpace.get(it).getY());
        }
        ARLog.high(TAG, " Polygon planes = " + planeBuffer.size());
        return planeBuffer;
    }

    /**
     * Rebuilds the geometry from the latest outline. A false result means no plane this frame, and
     * the caller then keeps the previous transform.
     */
    private boolean updatePolygon() {
        final VectorOfFloat planesBuffer = getPlaneBuffer();
        if (planesBuffer.size() == 0) {
            return false;
        }

        rootNode.setGeometryFromPolygon(planesBuffer);
        return true;
    }

    /**
     * The result is the plane transform multiplied by the rotation, so each vertex is rotated
     * first. Rotating -90° about X maps (x, y, 0) to (x, 0, -y), which lays the 2D outline into
     * the plane's horizontal XZ plane before the plane's pose moves it into place.
     */
    private void setNodeTransform() {
        float rotation[] = new float[16];
        Matrix.setIdentityM(rotation, 0);
        Matrix.rotateM(rotation, 0, -90, 1, 0, 0);

        float[] planeTransform = new float[16];
        // The plane's transform is converted from the engine's matrix layout to the common layout
        // before it is multiplied.
        RealWorldToVirtualWorldConverter.convertFezMatrixToCommon(planeTransform, arPlanePolygon.getWorldTransform().getData());
        float[] resultant = new float[16];
        Matrix.multiplyMM(resultant, 0, planeTransform, 0, rotation, 0);

        rootNode.setWorldTransform(resultant);
    }

    @Override
    public void onNextFrame(Frame frame, boolean isProductPlaced) {
        // A missing or invalid node is recreated here. If creation fails, the frame is skipped
        // entirely.
        if (rootNode == null || !rootNode.isValid()) {
            if (!createNode()) {
                return;
            }
        }

        if (updatePolygon()) {
            setNodeTransform();
        }

        // Clearing the flag before showing makes showFloorPolygon take the instant path, which
        // sets opacity 0.2 and visible without animating.
        if (isProductPlaced) {
            this.productPlaced = false;
            showFloorPolygon();
        }
    }

    @Override
    public void remove() {
        // Cancelling the show animator first stops its end listener from turning the node visible
        // again during removal.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            // The hide is started and then cancelled at once, so cancel ends the animation early
            // and its end listener sets the node invisible before the node is removed.
            hideFloorPolygon();
            hideAnimator.cancel();
        }
        if (rootNode != null) {
            arVirtualWorldJniAbstraction.removeNode(rootNode);
            ARLog.high(TAG, "node removed");
        }
    }

    @Override
    public void onFurniturePlaced() {
        // Hiding runs while productPlaced is still false. Setting the flag afterwards makes later
        // shows use the fade animation.
        hideFloorPolygon();
        this.productPlaced = true;
    }

    @Override
    public void cameraTrackingStateChanged(boolean isCameraTracking) {
        if (!isCameraTracking) {
            ARLog.high(TAG, "tracking lost");
            hideFloorPolygon();
        } else {
            // Regaining tracking restores the polygon only before a product is placed. Losing
            // tracking always hides it.
            if (!productPlaced) {
                ARLog.high(TAG, "tracking success");
                showFloorPolygon();
            }
        }
    }

    @Override
    public void onAction(ARGestureResponsorInterface.ActionEvent action) {
        // Rotate and pan gestures share the same handling. Any other action type is ignored.
        switch (action.type) {
            case ROTATE:
                this.rotate(action.state);
                break;
            case PAN:
                this.pan(action.state);
                break;
            default:
                break;
        }
    }


    /**
     * The polygon shows while the gesture is active and hides on any terminal state. Intermediate
     * states such as changes leave it unchanged.
     */
    private void rotate(GestureHandler.TouchState state) {
        switch (state) {
            case BEGAN:
                showFloorPolygon();
                break;
            case ENDED:
            case FAILED:
            case CANCELLED:
                hideFloorPolygon();
                break;
            default:
                break;
        }
    }

    private void pan(GestureHandler.TouchState state) {
        switch (state) {
            case BEGAN:
                showFloorPolygon();
                break;
            case ENDED:
            case FAILED:
            case CANCELLED:
                hideFloorPolygon();
                break;
            default:
                break;
        }
    }

    private void setMaterialParameters() {
        VectorOfMaterialParameterSettings materialParameterSettings = new VectorOfMaterialParameterSettings();

        MaterialParameterSetting setting = new MaterialParameterSetting();
        // uvScale is declared as FLOAT2, so presumably only the first two of the four values are
        // used, giving a texture scale of 1 by 1.
        setting.setName("uvScale");
        setting.setType(MaterialParameterSetting.Type.FLOAT2);
        TheseusVector4f vector4f = new TheseusVector4f();
        vector4f.setData(new float[]{
                1, 1, 1, 1
        });
        setting.setValue(vector4f);
        materialParameterSettings.add(setting);

        // The settings are applied to the node's whole subtree, with index 0 as the second
        // argument.
        EngineUtils.setNodeSubtreeMaterialParameters(rootNode, 0, materialParameterSettings);
    }

    public void hideFloorPolygon() {
        if (hideAnimator != null) {
            hideAnimator.start();
        }
    }

    /**
     * If this is called before the node exists, the product-not-placed path passes a null rootNode
     * to the opacity helper. The animated path does nothing until the animators are built.
     */
    public void showFloorPolygon() {
        if (!productPlaced) {
            EngineUtils.setNodeSubtreeOpacity(rootNode, 0.2f);
            setVisibility(true);
        } else {
            if (showAnimator != null) {
                showAnimator.start();
            }
        }
    }
}
