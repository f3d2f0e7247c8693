/*
 * Creates a large, flat, semi-transparent quad that receives shadows, using a material read from
 * the app's assets. The constructor builds the quad, lays it flat and scales it, then sets its
 * opacity and shadow reception. An empty material stream is logged, but the quad is still created
 * from it.
 */
package com.a9.fez.engine.helpernodes;

import android.content.Context;
import android.opengl.Matrix;

import com.a9.fez.ARLog;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.EngineUtils;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.Matrix4f;
import com.a9.vs.mobile.library.impl.jni.RenderableSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialTextureSettings;

/**
 * Large, semi-transparent horizontal quad that receives the shadows cast in the scene.
 */
public class GiantShadowQuad extends BaseHelperNode
{
    private final String TAG = this.getClass().getSimpleName();
    private final ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;

    public GiantShadowQuad(ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction, Context context){
        this.mArVirtualWorldJniAbstraction = mArVirtualWorldJniAbstraction;
        ByteArray shadowReceiverMaterialStream = EngineUtils.extractFromAssets(context, "shadowReceiverMaterial.tar");
        if (shadowReceiverMaterialStream.getLength() <= 0)
        {
            ARLog.e(TAG, "Shadow material failed to load.");
        }
        rootNode = this.mArVirtualWorldJniAbstraction.createQuad(shadowReceiverMaterialStream, new VectorOfMaterialTextureSettings(), "shadows");

        rotateShadowHorizontallyAndScale();
        setTransparencyAndReceiveShadows();
    }

    private void rotateShadowHorizontallyAndScale(){
        Matrix4f matrix4f = new Matrix4f();
        rootNode.getLocalTransform(matrix4f);
        float[] data = matrix4f.getData();
        // rotateM and scaleM post-multiply, so the 100x scale applies in the quad's own plane (X
        // and Y) before the 90-degree turn about -X lays it flat. Z, the quad's normal, keeps
        // scale 1.
        Matrix.rotateM(data, 0, 90f, -1, 0, 0);
        Matrix.scaleM(data, 0, 100f, 100f, 1f);
        rootNode.setLocalTransform(data);
    }

    private void setTransparencyAndReceiveShadows(){
        // Opacity 0.55 keeps the floor partly visible; a new RenderableSettings with only shadow
        // reception set is then passed to the node.
        rootNode.setOpacity(.55f);
        RenderableSettings renderableSettings = new RenderableSettings();
        renderableSettings.setReceiveShadows(true);
        rootNode.setRenderableSettings(renderableSettings);
    }
}
