package com.a9.fez.vtolipstick

import android.graphics.Bitmap
import androidx.fragment.app.Fragment

/**
 * The lipstick try-on's screen, as its mode fragments see it: it holds the shared view models,
 * the face picker and the experience's errors and exit.
 */
interface VTOLipstickContainer {
    fun provideFragment(): Fragment

    fun provideCurrentExperience(): VTOLipstickExperience

    fun finishFragment()

    fun setCameraPreviewImage(bitmap: Bitmap?)

    fun isFacePickerShowing(): Boolean

    fun showGeneralError()
}
