/*
 * Names the product events, for TV, furniture and lipstick products, that ARProductManager
 * forwards to the scene helper through onResponseCallback.
 */
package com.a9.fez.engine.product;

public enum ProductAction {
    TV_DRAG,
    TV_ROTATE,
    TV_ANCHOR_DRAG,
    FURNITURE_SELECT,
    FURNITURE_UNSELECT,
    FURNITURE_DRAG_STARTED,
    FURNITURE_DRAG_ENDED,
    FURNITURE_ROTATE_STARTED,
    FURNITURE_ROTATE_ENDED,
    FURNITURE_SELECTED,
    FURNITURE_DELETED,
    BACKGROUND_IMAGE_LOADED,
    STATIC_LIPSTICK_REPLACED
}
