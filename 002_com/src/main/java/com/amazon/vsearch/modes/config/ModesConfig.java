package com.amazon.vsearch.modes.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level JSON wrapper. Modes stays null when the "modes" key is absent.
 */
public class ModesConfig {

    @SerializedName("modes")
    @Expose
    private Modes modes;

    @SerializedName("flpContents")
    @Expose
    private LandingPageContent[] flpContents;

    public Modes getModes() {
        return modes;
    }

    /**
     * The modules of the failure landing page; null when the "flpContents" key is absent.
     */
    public LandingPageContent[] getFlpContents() {
        return flpContents;
    }
}
