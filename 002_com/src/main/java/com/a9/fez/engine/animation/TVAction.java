package com.a9.fez.engine.animation;

/**
 * The events of the TV rig's timeline.
 */
public enum TVAction implements ACTION {
    NO_ACTION,
    SPAWN_START,
    SPAWN_END,
    ANCHOR_DRAG_START,
    ANCHOR_DRAG_END,
    TV_DRAG_START,
    TV_DRAG_END,
    ROTATE_START,
    ROTATE_END
}
