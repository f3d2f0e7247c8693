/*
 * Each boolean query answers one feature switch, and the modes read them to decide which modes,
 * scanners, treatments and permission styles to offer.
 */
package com.amazon.vsearch.modes.listeners;

import android.content.Context;

/**
 * Tells the scanning modes which of their features are on for this customer, store and device.
 */
public interface FeaturesProvider {
    boolean isCode128BarcodeEnabled();

    boolean isQRCodeEnabled();

    boolean isAuthScanEnabled();

    /**
     * T1, T2 and T3 are separate treatments of the tap-to-search progress indication, each with
     * its own check; more than one may be queried.
     */
    boolean isTapToSearchProgressIndicationT1Enabled();

    boolean isTapToSearchProgressIndicationT2Enabled();

    boolean isTapToSearchProgressIndicationT3Enabled();

    boolean isBarcodeROIEnabled();

    boolean isKrakennGuidanceEnabled();

    boolean isKrakennCardEnabled();

    boolean isPackageXRayModeEnabled();

    boolean isLastJediModeEnabled();

    boolean isWeddingRegistryEnabled();

    boolean isBabyRegistryEnabled();

    boolean isModesINEnabled();

    boolean isBarcodeModeEnabled();

    boolean isSmilecodeModeEnabled();

    boolean isGiftCardModeEnabled();

    boolean isPartfinderModeEnabled();

    boolean isCreditCardModeEnabled();

    boolean isCreditCardShowOnboardingEnabled();

    /**
     * The credit card tutorial has two treatments, T1 and T2, each answered on its own.
     */
    boolean isCreditCardTutorialT1TreatmentEnabled();

    boolean isCreditCardTutorialT2TreatmentEnabled();

    boolean isCreditCard15DigitAMEXDetectionEnabled();

    boolean isCreditCardV0EnterManuallyEnabled();

    /**
     * The only check here that takes a Context, so its answer can use the device as well as the
     * switch.
     */
    boolean isARViewModeSupportedAndEnabled(Context context);

    boolean isDeeplinkIntoModesEnabled();

    boolean isMobileBetaProgramEnabled();

    boolean isStyleSnapEnabled();

    boolean isEU5StyleSnapEnabled();

    boolean isStyleSnapEnabledBeta();

    boolean isProminentIngressesEnabled();

    /**
     * The only method here that acts instead of answering; it returns nothing, and the matching
     * check is isProminentIngressesEnabled.
     */
    void triggerProminentIngressesExperiment();

    boolean isMShopStylePermissionsEnabled();

    boolean isAmazonPayScannerEnabled();

    boolean isAmazonPayQRCodeEnabled();

    boolean isAmazonPayRecentsEnabled();

    boolean isAmazonPayMyCodeEnabled();

    boolean isDisableIntentForScanningModesSupported();

    boolean isReactNativeVsimEnabled();

    boolean isCircularBoundingBoxEnabled();

    /**
     * @return the treatment of the weblab of that name, or null when it is not active here
     */
    String getActiveTreatment(String weblabName);
}
