package com.amazon.mShop.contextualActions;

import androidx.annotation.IdRes;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

/**
 * CI Service interface
 */
public interface ContextualActionsService {
    /**
     * Check if current detail page is eligible for Heart FAB and if FABs initialization is completed.
     * @return True if current detail page is eligible for Heart FAB, false otherwise.
     */
    boolean isHeartFabAvailable();

    /**
     * Show or hide HeartFAB for a certain asin
     * @param asin - The asin we want to show FAB for
     * @param isSaveState - True means SavedState, otherwise means UnsavedState
     * @param timeOutMillis - How long will it take to automatically go to unsaved state from saved state
     * @param webView - The WebView we are currently on
     * @return If heart FAB was successfully rendered
     */
    boolean renderHeartFab(String asin, boolean isSaveState, long timeOutMillis, CordovaWebView webView);

    /**
     * Toggles the visibility of a FAB view.
     *
     * @param fabName          The name of the FAB view to toggle.
     * @param shouldFABBeShown If set to true, FAB view will be visible, hidden otherwise.
     * @param currentWebView   The currently visible WebView.
     */
    void toggleFabViewVisibility(String fabName, boolean shouldFABBeShown, CordovaWebView currentWebView);

    /**
     * Check if contextual actions experience is enabled
     * @return true if experience is enabled, false otherwise
     */
    boolean isContextualActionsEnabled();

    /**
     * log contextual metrics corresponding to each contextual weblab trigger event
     * @param contextualActionsEvent
     */
    void logContextualMetric(String contextualActionsEvent);

    /**
     * Returns the current weblab treatment for the given weblab
     *
     * @param weblabName Name of weblab to trigger
     * @return The weblab treatment, e.g. "T1", "T2" ...
     */
    String getContextualWeblabTreatment(String weblabName);

    /**
     * Gets the list of visible FABs. Eg: {"backToTop", "addToCart"}
     *
     * @param currentWebView The currently visible WebView.
     * @return List<String>   list of FAB names
     */
    List<String> getVisibleFabs(CordovaWebView currentWebView);

    /**
     * Shows a native toast to any nearby toast container.
     * @param toastContent The content that will show in the toast.
     * @param activateIcon Set the icon to an activated saved state icon.
     * @param deactivateIcon Set the icon to a deactivated saved state icon.
     * @param iconVisibility Whether or not to show the icon in the overlay.
     * @param timeoutMillis How long the toast will show
     *
     * @return true if toast was successfully shown, false otherwise
     */
    boolean renderNativeToast(String toastContent, boolean activateIcon, String deactivateIcon, boolean iconVisibility, long timeoutMillis);

    /**
     * A native floating alert to display on a FAB heart.
     * @param alertText The text to display in the floating tooltip.
     * @param timeoutMillis How long the alert will show
     *
     * @return true if toast was successfully shown, false otherwise
     */
    boolean renderNativeErrorToast(String alertText, long timeoutMillis);

    /**
     * Get FAB specific parameters for showing a FAB. Currently only AddToCart is using this.
     *
     * @param fabName
     * @return Parameters specific for a particular FAB.
     */
    Map<String, String> getRemoteConfigParams(String fabName);

    /**
     * Gets the resource ID of the contextual actions fab container.
     * Note: this isn't a contextual actions-specific container; it is a generic FAB container top view.
     *
     * @return the resource ID of the contextual actions FAB container
     */
    @IdRes
    int getContextualFabContainerResourceId();

}
