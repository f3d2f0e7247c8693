// Stand-in for ARCore's Coordinates2d (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

public enum Coordinates2d {
    IMAGE_PIXELS, IMAGE_NORMALIZED, OPENGL_NORMALIZED_DEVICE_COORDINATES, TEXTURE_NORMALIZED, TEXTURE_PIXELS, VIEW, VIEW_NORMALIZED
}
