/*
 * Gson-mapped entry for one registry type. It holds only the "assets" object, which groups
 * resolution sets under placement keys.
 */
package com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses;

import com.google.gson.annotations.SerializedName;

public class RegistryContents {
    @SerializedName("assets")
    private RegistryContentsAssets assets;

    public RegistryContentsAssets getAssets() {
        return assets;
    }

    public void setAssets(RegistryContentsAssets assets) {
        this.assets = assets;
    }
}
