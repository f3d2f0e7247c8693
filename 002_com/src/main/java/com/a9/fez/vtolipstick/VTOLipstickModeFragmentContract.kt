package com.a9.fez.vtolipstick

/**
 * A mode of the lipstick try-on, told the intensity that the slider sets.
 */
interface VTOLipstickModeFragmentContract {
    fun updateIntensity(intensity: Int)
}
