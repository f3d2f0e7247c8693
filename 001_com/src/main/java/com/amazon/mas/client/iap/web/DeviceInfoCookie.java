/*
 * Builds the value of the masclient-device-info cookie from screen metrics, device and software
 * details, customer data and extra pairs kept in preferences. DeviceInfoCookie.create makes a
 * Factory whose constructor injects its five fields. Factory.create then gathers the name/value
 * pairs into a LinkedHashMap, which the new cookie object holds. toString renders those pairs in
 * insertion order as one name=value cookie string.
 */
package com.amazon.mas.client.iap.web;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.i18n.AcceptLanguageUtil;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * A model class that holds the info cookie details.
 */
public class DeviceInfoCookie {

    private static final Logger LOG = IapLogger.getLogger(DeviceInfoCookie.class);

    /**
     * The insertion order of this map, set by Factory.create, is the order in which toString
     * writes the pairs.
     */
    private final Map<String, String> params;

    private DeviceInfoCookie(final Map<String, String> params) {
        this.params = params;
    }

    public static DeviceInfoCookie create(final Activity activity, final String origin,
            final CustomerInfo customerInfo) throws CustomerInfoException {
        return new Factory().create(activity, origin, customerInfo);
    }

    @Override
    public String toString() {
        // Each pair is written as key:value followed by a pipe, so the text ends with a pipe; e.g.
        // dpi=2.0 and w=1080 give masclient-device-info=dpi:2.0|w:1080|, and an empty map gives
        // only masclient-device-info=. Values are appended as they are, so only the referral and
        // carrier values arrive URL-encoded.
        final StringBuilder s = new StringBuilder(1024);
        s.append("masclient-device-info").append("=");
        for (final Map.Entry<String, String> param : params.entrySet()) {
            s.append(param.getKey()).append(":").append(param.getValue()).append("|");
        }

        return s.toString();
    }

    public static class Factory {
        @Inject
        HardwareEvaluator hardware;
        @Inject
        SoftwareEvaluator software;
        @Inject
        DeviceInspector deviceInspector;
        @Inject
        ServiceConfigLocator serviceConfigLocator;
        @Inject
        IAPClientPreferences iapClientPreferences;

        /**
         * Private, so the outer create is the only way in; the fields must be injected here before
         * create reads them.
         */
        private Factory() {
            DaggerAndroid.inject(this);
        }

        DeviceInfoCookie create(final Activity activity, final String origin,
                final CustomerInfo customerInfo) throws CustomerInfoException {

            // Construct the name/value pairs that will end up in the
            // masclient-device-info cookie
            final Map<String, String> params = new LinkedHashMap<String, String>(40);

            // Screen metrics
            final DisplayMetrics displayMetrics = hardware.getDisplayMetrics();

            // The inspector's device type is passed through DeveloperPreferences together with the
            // activity, and the result is what goes into the cookie.
            String deviceType = DeveloperPreferences.getDeviceType(activity,
                    deviceInspector.getDeviceType());

            // Both start empty so a value is always available for the map; UTF-8 is a charset
            // every Java platform supports, so the catch is not expected to run.
            String ref = "";
            String carrier = "";
            try {
                // URL-encoding turns characters such as | and :, which toString uses as
                // separators, into %7C and %3A, so raw values cannot break the cookie format.
                ref = URLEncoder.encode(software.getReferralTag(), "UTF-8");

                carrier = URLEncoder.encode(software.getCarrier(), "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                LOG.e("Unsupported encoding exception while encoding values in the device info cookie.", e);
            }

            // Float.toString gives forms such as 2.0 or 320.0, while width and height are whole
            // pixel counts.
            params.put("dpi", Float.toString(displayMetrics.density));
            params.put("w", Integer.toString(displayMetrics.widthPixels));
            params.put("h", Integer.toString(displayMetrics.heightPixels));
            params.put("xdpi", Float.toString(displayMetrics.xdpi));
            params.put("ydpi", Float.toString(displayMetrics.ydpi));

            // Device type
            params.put("deviceType", deviceType);

            // Customer info
            params.put("deviceDescriptorId", customerInfo.getDeviceDescriptorId());
            params.put("cor", customerInfo.getCountryOfResidence());
            params.put("pfm", customerInfo.getMarketplaceId());

            // Screen layout configuration
            params.put("layout", Integer.toString(activity.getResources().getConfiguration().screenLayout));

            // Referral tag
            params.put("ref_encoded", ref);

            // What carrier we are on (only applicable for cell radios)
            params.put("carrier_encoded", carrier);

            // The base font size in pixels
            params.put("baseFont", Integer.toString(FontUtils.getRootFontSize(activity.getWindowManager())));

            // The phone type. GSM=1 CDMA=2 SIP=3 none = 0.
            params.put("phoneType", Integer.toString(
                    ((TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE)).getPhoneType()));

            // Whether or not cloud library is supported on this device.
            params.put("cloudLibrary", software.isCloudLibrarySupported() ? "1" : "0");

            // The device language
            params.put("lang", AcceptLanguageUtil.getDeviceLanguage());

            // See if we have any cookie value we need to append
            final Map<String, String> appendedCookiesMap = iapClientPreferences.getAppendedDeviceInfoCookies();
            // Appended pairs follow the built-in ones; a key that is already present keeps its
            // earlier position but takes the appended value, so preferences can override e.g.
            // lang.
            if (appendedCookiesMap != null) {
                params.putAll(appendedCookiesMap);
            }

            // This test runs on the full origin and is the last put, so a trailing slash after
            // preprod does not match, and an isPreProd already appended is overwritten with 1.
            if (origin.endsWith("/partition/preprod")) {
                params.put("isPreProd", "1");
            }
            return new DeviceInfoCookie(params);
        }
    }

}
