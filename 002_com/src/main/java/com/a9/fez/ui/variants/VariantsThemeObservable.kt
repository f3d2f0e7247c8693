package com.a9.fez.ui.variants

import java.util.Observable

/**
 * Tells the variant rows and items how far the sheet is opened (0 to 1), which blends their
 * colours.
 */
class VariantsThemeObservable : Observable() {
    fun themeUpdate(percentage: Float) {
        setChanged()
        notifyObservers(percentage)
    }
}
