/*
 * Collects device, account and context facts into one key-to-value map and turns it into a single
 * cookie string shaped like masclient-device-info=key:value|key:value. Each of the three
 * with-methods puts a fixed set of keys into inspectedValues and returns the same builder, so the
 * calls can be chained in any order or left out; a key written twice keeps the last value. build
 * copies that map with overrideValues laid on top, joins the pairs, and can be called again after
 * more with-calls.
 */
package com.amazon.mas.client.device.cookie;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.i18n.AcceptLanguageUtil;
import com.amazon.mas.util.UTF8UrlEncoder;

import java.util.HashMap;
import java.util.Map;

public class CookieBuilder {

    protected final DeviceInspector inspector;
    /**
     * Keys here become the cookie's key names as written; being a HashMap it keeps no insertion
     * order, so the pair order in build output is not fixed.
     */
    private Map<String, String> inspectedValues;
    private Map<String, String> overrideValues;

    public CookieBuilder(DeviceInspector inspector) { 
        this.inspector = inspector;
        inspectedValues = new HashMap<String, String>();
        overrideValues = new HashMap<String, String>();
    }

    public CookieBuilder withStandardValues() {
        HardwareEvaluator hardware = inspector.getHardwareEvaluator();
        SoftwareEvaluator software = inspector.getSoftwareEvaluator();
        DisplayMetrics metrics = hardware.getDisplayMetrics();
        // Floats keep their decimal form, so a density of 2 is stored as "2.0", while an int
        // widthPixels of 1280 is stored as "1280".
        inspectedValues.put("dpi", String.valueOf(metrics.density));
        inspectedValues.put("w", String.valueOf(metrics.widthPixels));
        inspectedValues.put("h", String.valueOf(metrics.heightPixels));
        inspectedValues.put("xdpi", String.valueOf(metrics.xdpi));
        inspectedValues.put("ydpi", String.valueOf(metrics.ydpi));
        // Only the keys ending in _encoded get their values passed through UTF8UrlEncoder.encode;
        // every other key in this method stores the value just as the inspector returned it.
        inspectedValues.put("build_product_encoded", UTF8UrlEncoder.encode(hardware.getProduct()));
        inspectedValues.put("build_fingerprint_encoded", UTF8UrlEncoder.encode(hardware.getFingerprint()));
        inspectedValues.put("manufacturer_encoded", UTF8UrlEncoder.encode(hardware.getManufacturer()));
        inspectedValues.put("deviceType", inspector.getDeviceType());
        inspectedValues.put("carrier_encoded", UTF8UrlEncoder.encode(software.getCarrier()));
        // With no referral tag the encoded form of "unknown" is stored, so ref_encoded is present
        // either way.
        String reftag = software.hasRefTag() ? software.getReferralTag() : "unknown";
        inspectedValues.put("ref_encoded", UTF8UrlEncoder.encode(reftag));
        String cloud = software.isCloudLibrarySupported() ? "1" : "0";
        inspectedValues.put("cloudLibrary", cloud);
        inspectedValues.put("testDriveSdkVersion", software.getTestDriveSDKVersion());
        inspectedValues.put("lang", AcceptLanguageUtil.getDeviceLanguage());
        return this;
    }

    /**
     * Stores the three account values from the summary without encoding; calling it again with
     * another summary replaces all three.
     */
    public CookieBuilder withValuesRequiringAuth(AccountSummary summary) {
        inspectedValues.put("pfm", summary.getPreferredMarketplace());
        inspectedValues.put("cor", summary.getCountryOfResidence());
        inspectedValues.put("deviceDescriptorId", summary.getDeviceDescriptorId());
        return this;
    }

    public CookieBuilder withValuesRequiringContext(Context context) {
        // The phone type int is stored as its decimal string, and screenLayout is stored as the
        // whole raw int with all its bit fields, not reduced to a size class.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneType = String.valueOf(telephonyManager.getPhoneType());
        String layout = String.valueOf(context.getResources().getConfiguration().screenLayout);
        String targetSdkVersion = String.valueOf(context.getApplicationInfo().targetSdkVersion);
        inspectedValues.put("phoneType", phoneType);
        inspectedValues.put("layout", layout);
        inspectedValues.put("androidTargetSdkVersion", targetSdkVersion);
        return this;
    }

    /**
     * Example: with only w=1280 and h=800 stored, the result is masclient-device-info=w:1280|h:800
     * or the same two pairs swapped; with nothing stored it is masclient-device-info= alone. Keys
     * and values are joined without escaping.
     */
    public String build() {
        Map<String, String> finalValues = mergeOverrides();
        // Starts false so the bar separator is written only between pairs, never before the first.
        boolean started = false;
        StringBuilder builder = new StringBuilder(512);
        builder.append("masclient-device-info").append("=");
        for (Map.Entry<String, String> entry : finalValues.entrySet())  {
            if (started) {
                builder.append("|");
            }
            builder.append(entry.getKey()).append(":").append(entry.getValue());
            started = true;
        }
        return builder.toString();
    }

    private Map<String, String> mergeOverrides() {
        // Override values take precedence over inspected values
        Map<String, String> result = new HashMap<String, String>(inspectedValues);
        result.putAll(overrideValues);
        return result;
    }
}
