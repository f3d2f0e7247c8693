package com.amazon.vsearch.modes.config;

import com.google.gson.annotations.SerializedName;

/**
 * One tile of the failure landing page, read from the modes config: an image or a video, with
 * its title and the address it opens.
 */
public class LandingPageContent {

    @SerializedName("moduleId")
    private int moduleId;

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("sourceURL")
    private String sourceURL;

    @SerializedName("actionURL")
    private String actionURL;

    /** A video's length in seconds. */
    @SerializedName("duration")
    private int duration;

    public int getModuleId() {
        return moduleId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public String getActionURL() {
        return actionURL;
    }

    public int getDuration() {
        return duration;
    }
}
