/*
 * Gson-mapped group of three RegistryAssetsResolutions, read from the "centercard", "topleft" and
 * "bottomright" keys. None has an initializer, so a key absent from the JSON leaves its field
 * null.
 */
package com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses;

import com.google.gson.annotations.SerializedName;

public class RegistryContentsAssets {
    @SerializedName("centercard")
    private RegistryAssetsResolutions centercard;

    @SerializedName("topleft")
    private RegistryAssetsResolutions topleft;

    /**
     * The Java name differs in case from the JSON key. Renaming the field is harmless, but the
     * annotation string must keep matching the JSON.
     */
    @SerializedName("bottomright")
    private RegistryAssetsResolutions bottomRight;

    public RegistryAssetsResolutions getCentercard() {
        return centercard;
    }

    public void setCentercard(RegistryAssetsResolutions centercard) {
        this.centercard = centercard;
    }

    public RegistryAssetsResolutions getTopleft() {
        return topleft;
    }

    public void setTopleft(RegistryAssetsResolutions topleft) {
        this.topleft = topleft;
    }

    public RegistryAssetsResolutions getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(RegistryAssetsResolutions bottomRight) {
        this.bottomRight = bottomRight;
    }
}
