package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException;
import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of one app's weblab client.
 */
public class MobileWeblabClientAttributes implements IMobileWeblabClientAttributes {

    /** The most weblabs one client may register. */
    public static final int MAX_WEBLABS = 2000;

    private final String mIdentifier;
    private final String mApplicationName;
    private final String mApplicationVersion;
    private final MobileWeblabOS mOs;
    private final String mOsVersion;
    private final MobileWeblabDomain mDomain;
    private final Map<String, String> mWeblabs = new LinkedHashMap<String, String>();

    public MobileWeblabClientAttributes(String identifier, String applicationName, String applicationVersion,
            MobileWeblabOS os, String osVersion) {
        this(identifier, applicationName, applicationVersion, os, osVersion, MobileWeblabDomain.PROD);
    }

    public MobileWeblabClientAttributes(String identifier, String applicationName, String applicationVersion,
            MobileWeblabOS os, String osVersion, MobileWeblabDomain domain) {
        mIdentifier = identifier;
        mApplicationName = applicationName;
        mApplicationVersion = applicationVersion;
        mOs = os;
        mOsVersion = osVersion;
        mDomain = domain;
    }

    @Override
    public synchronized Map<String, String> getWeblabs() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, String>(mWeblabs));
    }

    @Override
    public synchronized void addWeblab(String weblabName, String defaultTreatment) {
        if (weblabName == null || weblabName.trim().isEmpty()) {
            throw new IllegalArgumentException("weblabName is null or empty");
        }
        if (defaultTreatment == null || defaultTreatment.trim().isEmpty()) {
            throw new IllegalArgumentException("defaultTreatment is null or empty");
        }
        if (!mWeblabs.containsKey(weblabName) && mWeblabs.size() >= MAX_WEBLABS) {
            throw new TooManyRegisteredWeblabsException("A client registers at most " + MAX_WEBLABS + " weblabs");
        }
        mWeblabs.put(weblabName, defaultTreatment);
    }

    public MobileWeblabDomain getDomain() {
        return mDomain;
    }

    @Override
    public String toString() {
        return mIdentifier + " " + mApplicationName + "/" + mApplicationVersion + " " + mOs + "/" + mOsVersion + " " + mDomain;
    }
}
