package com.a9.fez.vtolipstick

/**
 * The lipstick try-on's modes: on the camera's live face (needs ARCore), or on a picked photo.
 */
enum class VTOLipstickExperience {
    LIVE,
    STATIC
}
