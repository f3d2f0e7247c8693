package com.amazon.vsearch.packagexray.shippinglabel.views;

import com.amazon.vsearch.packagexray.shippinglabel.timer.ShippingLabelScanTimerPresenter;

/**
 * The package scan screen, as the shipping label presenters, dialogs and interactor drive it.
 */
public interface ShippingLabelScanItView {
    void manuallyResumeEngine();

    void showPackageXRayOpeningAnimation();

    void showWeddingRegistryScanAnimation();

    void showBabyRegistryScanAnimation();

    void showShipmentInfoResultsView();

    void showWeddingRegistryResultsView();

    void showBabyRegistryResultsView();

    void clearAllDialogs();

    boolean isGNODrawerVisible();

    ShippingLabelScanTimerPresenter getShippingLabelScanTimerPresenter();

    void setErrorEncountered(boolean errorEncountered);

    void resetShippingLabelScanItems();
}
