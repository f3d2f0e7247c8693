package com.amazon.vsearch.bottomchrome;

import com.amazon.vsearch.modes.listeners.ModesCommonListeners;

/**
 * The visual search screen that ModesPermissionsManager asks for permissions on behalf of
 * (VSearchEntryActivity): its modes, the mode that a deeplink asks for, and how to go on once the
 * user answers.
 */
public interface A9VSAndroidFragment extends ModesCommonListeners {

    /**
     * @return the deeplink key of the mode asked for; never null.
     */
    String getModeDeeplinkName();

    /**
     * @return whether the style mode works on a photo from the gallery.
     */
    boolean isGallery();

    void finish();

    void resumeCameraIfPermissionGranted(boolean isGranted);

    void handleFeatureDeeplink();
}
