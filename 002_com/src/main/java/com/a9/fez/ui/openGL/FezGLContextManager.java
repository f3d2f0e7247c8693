package com.a9.fez.ui.openGL;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

/**
 * The older AR view's OpenGL set-up: the surface it renders into (OpenGL ES 2 or 3, kept across
 * pauses), the display's scale, and the window's size in pixels.
 */
public class FezGLContextManager {

    private GLSurfaceView mView;
    private boolean mPreserveContext;
    private float mScale = 1f;
    private int[] mWindowInfo;
    private boolean mExtensionsSetUp;

    public void setupOpenGLExtensions() {
        mExtensionsSetUp = true;
    }

    public void setOpenGLView(GLSurfaceView view, boolean preserveContextOnPause) {
        mView = view;
        mPreserveContext = preserveContextOnPause;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    /** The window's width and height in pixels, at the display's scale. */
    public int[] getWindowInfo() {
        return new int[] {mView.getWidth(), mView.getHeight()};
    }

    public void init(int[] windowInfo, boolean useOpenGLES3) {
        mWindowInfo = windowInfo;
        mView.setPreserveEGLContextOnPause(mPreserveContext);
        mView.setEGLContextClientVersion(useOpenGLES3 ? 3 : 2);
    }

    /** Clears the surface before a frame is drawn. */
    public void clearFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
