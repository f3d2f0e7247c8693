package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

/**
 * The icons that a Picture-in-Picture user action can show; each has a drawable in
 * PictureInPictureActionUtils.
 */
enum class UserActionIconType {
    PLAY, PAUSE, RESTART, FORWARD, REWIND, RETRY
}

/**
 * One user action of the Picture-in-Picture window. [action] is the broadcast action that the window sends
 * when the user taps it.
 */
data class UserAction(
    val action: String,
    val title: String,
    val contentDescription: String,
    val iconType: UserActionIconType
)
