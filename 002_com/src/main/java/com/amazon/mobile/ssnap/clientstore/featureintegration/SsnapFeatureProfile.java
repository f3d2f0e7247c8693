package com.amazon.mobile.ssnap.clientstore.featureintegration;

import android.net.Uri;

/**
 * A feature served from SSNAP's CDN: its manifest is fetched from the profile's base CDN.
 */
public class SsnapFeatureProfile extends FeatureProfile {

    public SsnapFeatureProfile(String name, Uri baseCDN) {
        super(name, baseCDN);
    }
}
