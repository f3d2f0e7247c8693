package com.amazon.mas.client.metrics.metadata;

import android.content.Context;
import android.os.Build;

import com.amazon.mas.client.device.software.BasicSoftwareEvaluator;

/**
 * Values that are the same for every metric the client sends: the build's referral tag, the
 * language the app shows and the device it runs on.
 */
public class GlobalValues {
    private final Context context;

    public GlobalValues(final Context context) {
        this.context = context;
    }

    /** @return the referral tag the build was given, or null */
    public String getReferralId() {
        return new BasicSoftwareEvaluator(context).getReferralTag();
    }

    /** @return the app's current locale, such as "en_US" */
    public String getLanguage() {
        return context.getResources().getConfiguration().locale.toString();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
