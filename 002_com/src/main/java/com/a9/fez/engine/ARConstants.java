/*
 * Shared engine constants: a default Y-axis normal, a two-value border ratio and lifecycle states.
 */
package com.a9.fez.engine;

public class ARConstants {
    public final static float[] DEFAULT_CONTROLABLE_NODE_NORMAL_AXIS = new float[]{0.0f, 1.0f, 0.0f};
    public final static float[] AUTOPLACE_V1_HORIZONTAL_FLOOR_SCREEN_BORDER_RATIO = new float[]{0.f, 0.f};
    public enum ARCORE_STATE {
        INIT,
        RESUME,
        PAUSE,
        DESTROY
    }
}
