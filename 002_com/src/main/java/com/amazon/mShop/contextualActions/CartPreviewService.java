package com.amazon.mShop.contextualActions;

public interface CartPreviewService {

    /**
     * INACTIVE means the feature is off. Each other value picks the gesture variant that opens the
     * cart preview. The two numbered variants differ from LONG_PRESS only in their suffix.
     */
    enum TreatmentType {LONG_PRESS, LONG_PRESS_300, LONG_PRESS_250, DOUBLE_TAP, INACTIVE}

    /**
     * Returns the treatment type of the Cart Preview experience
     *
     * @return The treatment type, INACTIVE if the feature is not enabled
     */
    TreatmentType isCartPreviewEnabledWithTreatmentType();

    /**
     * Fetches the cart's contents and dispatches them to the page as a MASH event.
     */
    void getAndDispatchData();

    /**
     * Check if current asin being viewed is in the cart
     *
     * @return Boolean indicating if asin is currently in cart
     */
    boolean isCurrentAsinInCart(String asin);

    /**
     * Logs when the feature is launched
     */
    void featureLaunched();

    /**
     * Logs when the feature is dismissed
     */
    void featureDismiss();

    /**
     * Handles the state change of the bottom sheet popover.
     *
     * @param state An integer indicating the bottom sheet's new state
     */
    void onBottomSheetStateChanged(int state);

    /**
     * Get the height of bottom sheet when it is in peek state
     *
     * @return The height of the bottom sheet when in peek state
     */
    int getBottomSheetPeekHeight();
}
