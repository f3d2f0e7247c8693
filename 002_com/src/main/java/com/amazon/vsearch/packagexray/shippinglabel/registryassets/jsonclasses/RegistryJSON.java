/*
 * Top-level Gson target read by the config loader. It holds the "wedding" and "baby" registry
 * entries, and either stays null if its key is missing.
 */
package com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses;

import com.google.gson.annotations.SerializedName;

public class RegistryJSON {
    @SerializedName("wedding")
    private RegistryContents wedding;

    @SerializedName("baby")
    private RegistryContents baby;

    public RegistryContents getWedding() {
        return wedding;
    }

    public void setWedding(RegistryContents wedding) {
        this.wedding = wedding;
    }

    public RegistryContents getBaby() {
        return baby;
    }

    public void setBaby(RegistryContents baby) {
        this.baby = baby;
    }
}
