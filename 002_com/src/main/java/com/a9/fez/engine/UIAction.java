package com.a9.fez.engine;

/**
 * What the screen asks the AR engine to do, with a bundle of its details.
 */
public enum UIAction {
    MODEL_DOWNLOADED,
    UPDATE_INTENSITY,
    FACE_PICKER_SELECTION
}
