/*
 * Declares the scan screen for its callers: pausing and resuming the engine, sign-in, the opening
 * and registry scan animations, the three results views, clearing dialogs and checking the drawer.
 * It also keeps the scan state: error, label found and label decoded flags and a recognition
 * counter, each with its own getter and setter, plus a reset.
 */
package com.amazon.vsearch.packagexray.shippinglabel.views;

import com.amazon.vsearch.packagexray.shippinglabel.timer.ShippingLabelScanTimerPresenter;

/**
 * The package scan screen, as the shipping label presenters, dialogs and interactor drive it.
 */
public interface ShippingLabelScanItView {
    void manuallyPauseEngine();

    void manuallyResumeEngine();

    void ensureSignoutAndHandleSSOLogin();

    void showPackageXRayOpeningAnimation();

    void showWeddingRegistryScanAnimation();

    void showBabyRegistryScanAnimation();

    void showShipmentInfoResultsView();

    void showWeddingRegistryResultsView();

    void showBabyRegistryResultsView();

    void clearAllDialogs();

    boolean isGNODrawerVisible();

    ShippingLabelScanTimerPresenter getShippingLabelScanTimerPresenter();

    boolean getErrorEncountered();

    void setErrorEncountered(boolean errorEncountered);

    boolean getShippingLabelFound();

    void setShippingLabelFound(boolean shippingLabelFound);

    boolean getShippingLabelDecoded();

    void setShippingLabelDecoded(boolean shippingLabelDecoded);

    /**
     * The counter goes up or down by one per call. Any bound on it is left to the implementer.
     */
    void incrementShippingLabelRecognitionCounter();

    void decrementShippingLabelRecognitionCounter();

    int getShippingLabelRecognitionCounter();

    void resetShippingLabelScanItems();
}
