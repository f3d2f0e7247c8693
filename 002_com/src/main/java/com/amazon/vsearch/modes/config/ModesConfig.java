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

    public Modes getModes() {
        return modes;
    }
}
