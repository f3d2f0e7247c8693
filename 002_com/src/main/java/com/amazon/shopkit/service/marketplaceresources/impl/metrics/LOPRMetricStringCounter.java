package com.amazon.shopkit.service.marketplaceresources.impl.metrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String counter class is used to help "Metric service" aggregate the localization strings that
 * are being requested. This allows it to group up the metric calls based on the method property,
 * such as marketplace and locale.
 */
public class LOPRMetricStringCounter {
    /**
     * Metric service defines the category of the string, for example the platform (Android or
     * SSNAP) and app version.
     */
    private String mService;

    /**
     * Bucket property, for example marketplace id and locale, that requires
     * the strings to be separated.
     */
    private String mMethod;

    /**
     * Hash map of all the counted strings - for metric recording
     */
    private HashMap<String, Integer> mCounters = new HashMap<>();

    public LOPRMetricStringCounter(String service, String method) {
        mService = service;
        mMethod = method;
    }

    /**
     * Increases the count of the given string
     *
     * @param strId name of the key to increase in the counting map.
     */
    public void countString(String strId) {
        // Every call is counted per string, while size() reports distinct strings only. For
        // example, "a","a","b" gives size 2, with "a" at 2.
        Integer counter = mCounters.get(strId);

        if (counter == null) {
            mCounters.put(strId, 1);
        } else {
            mCounters.put(strId, counter + 1);
        }
    }

    public int size() {
        return mCounters.size();
    }

    public String getService() {
        return mService;
    }

    public String getMethod() {
        return mMethod;
    }

    /**
     * Read-only view over the live map, so later countString calls show through it.
     */
    public Map<String, Integer> getCounters() {
        return Collections.unmodifiableMap(mCounters);
    }
}
