package com.amazon.vsearch.lens.mshop.data.camerasearch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The modes of one marketplace (or of the default bucket): the mode that opens first and the
 * order of the modes.
 */
public class MarketPlaceModeProperties {

    @SerializedName("default_mode_id")
    String defaultModeId;

    @SerializedName("mode_ids")
    List<String> modeIdsList;

    public String getDefaultModeId() {
        return defaultModeId;
    }

    public List<String> getModeIdsList() {
        return modeIdsList;
    }

    public List<String> getSecondaryModeIdsList() {
        return modeIdsList;
    }
}
