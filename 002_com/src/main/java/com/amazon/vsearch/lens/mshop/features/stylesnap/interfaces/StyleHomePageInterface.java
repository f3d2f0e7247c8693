package com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces;

import com.amazon.vsearch.lens.mshop.features.stylesnap.presenter.StyleSnapPresenter;

/**
 * The presenter is passed in through setStyleSnap, not through a constructor.
 */
public interface StyleHomePageInterface {

    /**
     * To set instance of StyleSnapPresenter.
     * @param styleSnap StyleSnapPresenter instance.
     */
    void setStyleSnap(StyleSnapPresenter styleSnap);

    /**
     * To handle deep link that comes to StyleHomePage.
     */
    void handleStyleDeepLink();

    /**
     * Sets the stylesnap header properties for the static banner.
     */
    void setStyleSnapHeaderPropertiesStaticBanner();

    /**
     * Sets whether style snap is active.
     * @param visible true if active, false otherwise.
     */
    void setStyleSnapActive(boolean visible);

    /**
     * Starts gallery picker.
     */
    void startGalleryPicker();

    /**
     * Method used to hide hero photo.
     */
    void hideHeroPhoto();

    /**
     * Logs that the style home UI elements were displayed.
     */
    void logStyleHomeUIElementsDisplayed();


    /**
     * Clears the variables used by logStyleHomeUIElementsDisplayed.
     */
    void resetLogVariables();

    void onHidePhotoRegion();
}
