/*
 * Declares what a product placed in the AR scene must support. This covers adding and deleting its
 * native node from a key and scene name, swapping the model, and attaching or detaching gesture
 * handlers. It also covers selection and highlight state, rig placement from edge points, and
 * per-frame updates from ARCore frames.
 */
package com.a9.fez.engine.product;

import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.google.ar.core.Frame;

import javax.crypto.spec.SecretKeySpec;

public interface ARProductContract extends ARGestureResponsorInterface {
    String getAsin();
    /**
     * Returns the native node created for the product; replaceASINModel takes the same key and
     * scene name pair.
     */
    A9VSNode addArProduct(SecretKeySpec secretKeySpec, String sceneName, ARAnimationContract animationContract);
    boolean deleteArProduct(boolean disableAnimations);
    void replaceASINModel(SecretKeySpec secretKeySpec, String sceneName);
    void registerGesture(ARGestureHandler arGestureHandler);
    void unregisterGesture(ARGestureHandler arGestureHandler);
    A9VSNodeGroup getNodeGroup();
    void stopAnimations();
    void selectModel();
    void unSelectModel();
    boolean getIsModelSelected();
    void setIsModelSelected(boolean isModelSelected);
    void setHighlight(boolean isSelect);
    void configureRigPlacement(float[] rightMostPoint, float[] leftMostPoint, boolean bottomFlag);
    void cameraTrackingStateChanged(boolean started);
    /**
     * Receives each ARCore frame together with the current node pairs.
     */
    void onNextFrame(Frame currentFrame, VectorOfNodePairs nodePairs);
}
