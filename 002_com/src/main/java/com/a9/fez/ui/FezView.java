package com.a9.fez.ui;

import android.opengl.GLSurfaceView;

/**
 * The older AR view's screen as its renderer sees it: the OpenGL surface and the display's scale.
 */
public interface FezView {

    float getWindowScale();

    GLSurfaceView getOpenGLSurfaceView();
}
