/*
 * Actions the Krakenn screens ask of their host: switching modes, retrying, uploading a photo,
 * typing a search or going back.
 */
package com.amazon.vsearch.modes.krakenn;

import com.amazon.vsearch.modes.Mode;

public interface KrakennActionListener {
    void ARViewCategory(String category);
    void backToProduct();
    void modeSwitch(Mode newMode);
    void onShowDialog();
    void showModesLabel(boolean hide);
    void startTypeSearch();
    void tryAgain();
    void uploadPhoto();
}
