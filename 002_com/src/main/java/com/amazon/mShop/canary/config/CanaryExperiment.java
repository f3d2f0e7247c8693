package com.amazon.mShop.canary.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * One canary experiment of the canary config: which platform loads it, how often a day, and the
 * source to load for each treatment of its launch weblab. The scheduler sets the source it chose
 * and the platform version it found.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CanaryExperiment {

    private String id;
    private String platform;
    private String platformVersion;
    private int maxExecutionsPerDay;
    private String launchWeblab;
    private Map<String, String> weblabTreatmentToSourceMap;
    private Map<String, String> dependentWeblabs;
    private String source;
    private String currentPlatformVersion;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    /** @return The platform version the experiment needs, or null or "" for any. */
    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(final String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public int getMaxExecutionsPerDay() {
        return maxExecutionsPerDay;
    }

    public void setMaxExecutionsPerDay(final int maxExecutionsPerDay) {
        this.maxExecutionsPerDay = maxExecutionsPerDay;
    }

    public String getLaunchWeblab() {
        return launchWeblab;
    }

    public void setLaunchWeblab(final String launchWeblab) {
        this.launchWeblab = launchWeblab;
    }

    public Map<String, String> getWeblabTreatmentToSourceMap() {
        return weblabTreatmentToSourceMap;
    }

    public void setWeblabTreatmentToSourceMap(final Map<String, String> weblabTreatmentToSourceMap) {
        this.weblabTreatmentToSourceMap = weblabTreatmentToSourceMap;
    }

    /** @return The treatment each dependent weblab must be in, or null for none. */
    public Map<String, String> getDependentWeblabs() {
        return dependentWeblabs;
    }

    public void setDependentWeblabs(final Map<String, String> dependentWeblabs) {
        this.dependentWeblabs = dependentWeblabs;
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getCurrentPlatformVersion() {
        return currentPlatformVersion;
    }

    public void setCurrentPlatformVersion(final String currentPlatformVersion) {
        this.currentPlatformVersion = currentPlatformVersion;
    }
}
