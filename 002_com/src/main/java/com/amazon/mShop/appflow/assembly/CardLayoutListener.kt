package com.amazon.mShop.appflow.assembly

/**
 * Interface for receiving card layout events.
 *
 * Implementations of this interface can receive notifications about markers, successful layouts,
 * and errors during layout processing.
 */
interface CardLayoutListener {
    /**
     * Called when a card layout has been successfully processed.
     *
     * @param layout The processed layout information
     */
    fun onCardLayout(layout: CardLayout)

    /**
     * Called when an error occurs during layout processing.
     *
     * @param error The error information
     */
    fun onCardLayoutError(error: CardLayoutError)

    /**
     * Called when a marker event occurs during layout processing.
     *
     * @param marker The marker information
     */
    fun onMarker(marker: Marker)
}
