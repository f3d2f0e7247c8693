package com.a9.fez.arcore.rendering;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera image that ARCore writes into an external texture behind the scene: one
 * full-screen quad, its texture coordinates taken from the frame whenever the display changes.
 */
public class BackgroundRenderer {

    private static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n  gl_Position = a_Position;\n  v_TexCoord = a_TexCoord;\n}\n";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 v_TexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, v_TexCoord);\n}\n";
    private static final float[] QUAD_COORDS = {-1f, -1f, -1f, +1f, +1f, -1f, +1f, +1f};

    private final FloatBuffer quadCoords = floatBuffer(QUAD_COORDS.length);
    private final FloatBuffer quadTexCoords = floatBuffer(QUAD_COORDS.length);
    private int textureId = -1;
    private int program;
    private int positionAttribute;
    private int texCoordAttribute;

    public int getTextureId() {
        return textureId;
    }

    /**
     * Makes the camera texture and the shaders; runs on the GL thread.
     */
    public void createOnGlThread(Context context) {
        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        quadCoords.put(QUAD_COORDS).position(0);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionAttribute = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordAttribute = GLES20.glGetAttribLocation(program, "a_TexCoord");
    }

    /**
     * Draws the frame's camera image, without depth, so the scene draws over it.
     */
    public void draw(Frame frame) {
        if (frame.hasDisplayGeometryChanged()) {
            final float[] texCoords = new float[QUAD_COORDS.length];
            frame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, QUAD_COORDS,
                    Coordinates2d.TEXTURE_NORMALIZED, texCoords);
            quadTexCoords.put(texCoords).position(0);
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, quadCoords);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /** Frees the camera texture. */
    public void deleteTexuture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            textureId = -1;
        }
    }

    private static int shader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
