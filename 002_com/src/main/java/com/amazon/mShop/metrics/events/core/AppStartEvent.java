package com.amazon.mShop.metrics.events.core;

import android.util.Log;

import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.NexusProducerID;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>
 * Payload model for "AppStart" event data.
 * </p>
 */
public final class AppStartEvent extends MShopMLSAvroEventBase {
    /**
     * Precondition: the payload must already hold an app context, otherwise the setter calls below
     * throw NullPointerException. After init, the customer id and session id on that context are
     * overwritten with empty strings, so the event never carries the values the payload had there.
     */
    private AppStartEvent(final String schemaId, final String producerId, final AppStart payload) {
        super(producerId, schemaId);
        init(payload);
        AppContext appContext = payload.getAppContext();
        appContext.setDirectedCustomerId("");
        appContext.setSessionId("");
        payload.setAppContext(appContext);
        AppStart.newBuilder(payload).build();
    }

    /**
     * @return builder for this class.
     */
    public static AppStartEvent.Builder newBuilder() {
        // Each call returns a new builder with its own payload and its own date formatters.
        return new AppStartEvent.Builder();
    }

    /**
     * <p>
     * Builder for {@link AppStartEvent}.
     * </p>
     */
    public static final class Builder {
        /**
         * SimpleDateFormat is not thread-safe. These instances belong to one builder, so a builder
         * must not be filled from several threads at once. The UTC zone is applied on every format
         * call rather than here.
         */
        private final TimeZone mTimeZone = TimeZone.getTimeZone("UTC");
        private final DateFormat mDateFormatWithoutZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        private final DateFormat mDateFormatWithZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        private final AppStart mPayload;

        /**
         * Constructs a new Builder.
         */
        public Builder() {
            // The iOS-only fields are nulled explicitly. No builder setter touches them, so an
            // event built here always has them null.
            mPayload = new AppStart();
            mPayload.setIosIdfa(null);
            mPayload.setIosAppleSearchAds(null);
        }

        /**
         * <p>
         * The bundle ID for the app. E.g., com.example.torriFen.
         * </p>
         *
         * @param bundleId the bundle ID for the app. For example: com.example.torriFen.
         * @return this
         */
        public Builder setBundleId(final String bundleId) {
            mPayload.setBundleId(bundleId);
            return this;
        }

        /**
         * <p>
         * The type of AppStart event.
         * </p>
         *
         * @param type the type of event
         * @return this
         */
        public Builder setType(final String type) {
            // Only type, ip and locale turn null into an empty string (with a debug log). The
            // other string setters pass null through to the payload unchanged.
            if(null == type) {
                Log.d("AppStartEvent.Builder", "NullField: type");
                mPayload.setType("");
            } else {
                mPayload.setType(type);
            }
            return this;
        }


        /**
         * <p>
         * The IP address of the device
         * </p>
         *
         * @param ip the IP address of the device that will be collected
         * @return this
         */
        public Builder setIp(final String ip) {
            if(null == ip) {
                Log.d("AppStartEvent.Builder", "NullField: ip");
                mPayload.setIp("");
            } else {
                mPayload.setIp(ip);
            }
            return this;
        }

        /**
         * <p>
         *  Sets the app open counter.
         * </p>
         *
         * @param appOpenCounter the number of times the application is opened for a customer
         * @return this
         */
        public Builder setAppOpenCounter(final int appOpenCounter) {
            mPayload.setAppOpenCounter(appOpenCounter);
            return this;
        }

        /**
         * <p>
         * Sets the deeplink url when user clicked a deep link.
         * </p>
         *
         * @param deeplinkUrl the deeplink url when user clicked a deep link.
         * @return this
         */
        public Builder setDeeplinkUrl(final String deeplinkUrl) {
            // No null check here, unlike setType, so a null URL reaches the payload as null.
            mPayload.setDeeplinkUrl(deeplinkUrl);
            return this;
        }

        /**
         * <p>
         * Sets the install time for the app.
         * </p>
         *
         * @param installDateTime the install date of the app.
         * @return this
         */
        public Builder setInstallDateTime(final Date installDateTime) {
            // A null date falls back to the current time, so the install time then reads as "now".
            // The output is UTC with milliseconds and no zone suffix, in the pattern
            // yyyy-MM-dd'T'HH:mm:ss.SSS.
            String formattedInstallDate;
            if (null == installDateTime) {
                Log.d("AppStartEvent.Builder", "NullField: installDateTime");
                formattedInstallDate = convertCurrentUtcIso8601TimeWithoutZ(new Date());
            } else {
                formattedInstallDate = convertCurrentUtcIso8601TimeWithoutZ(installDateTime);
            }
            mPayload.setInstallDateTime(formattedInstallDate);
            return this;
        }

        /**
         * <p>
         * Sets whether third-party ad tracking is enabled for Android.
         * </p>
         *
         * @param isAdvertisingIdEnabled whether third-party ad tracking is enabled
         * @return this
         */
        public Builder setIsAdvertisingIdEnabled(final boolean isAdvertisingIdEnabled) {
            mPayload.setIsAdvertisingIdEnabled(isAdvertisingIdEnabled);
            return this;
        }


        /**
         * <p>
         * Sets the locale defining aspects of the app's current locale including country, language, currency,
         * unit of measure, time, time zone and date formats. E.g., en-US.
         * </p>
         *
         * @param locale the client's locale
         * @return this
         */
        public Builder setLocale(final String locale) {
            if(null == locale) {
                Log.d("AppStartEvent.Builder", "NullField: locale");
                mPayload.setLocale("");
            } else {
                mPayload.setLocale(locale);
            }
            return this;
        }

        /**
         * <p>
         * The device's advertising ID configured by the user in the device's settings. It is defined by the Google Play
         * Services SDK.
         * </p>
         *
         * @param androidAdvertisingId the advertising ID configured by the user in the device's settings
         * @return this
         */
        public Builder setAndroidAdvertisingId(final String androidAdvertisingId) {
            mPayload.setAndroidAdvertisingId(androidAdvertisingId);
            return this;
        }

        /**
         * Android only:
         * <p>
         * Sets the Facebook cookie on the client.
         * </p>
         *
         * @param androidFacebookCookie the Facebook cookie on the client.
         * @return this
         */
        public Builder setAndroidFacebookCookie(final String androidFacebookCookie) {
            mPayload.setAndroidFacebookCookie(androidFacebookCookie);
            return this;
        }

        /**
         * Android only:
         * <p>
         * The ANDROID_ID is a 64-bit number (as a hex string) that is randomly generated when the user first sets
         * up the device and should remain constant for the lifetime of the user's device.
         * </p>
         *
         * @param androidId The AndroidID for the app.
         * @return this
         */
        public Builder setAndroidId(final String androidId) {
            mPayload.setAndroidId(androidId);
            return this;
        }

        /**
         * Android only:
         * <p>
         * Sets the android install referrer for the app.
         * </p>
         *
         * @param androidInstallReferrer the install referrer for the app.
         * @return this
         */
        public Builder setAndroidInstallReferrer(final String androidInstallReferrer) {
            mPayload.setAndroidInstallReferrer(androidInstallReferrer);
            return this;
        }
         
        /**
         * device network info
         *
         * @param networkInfo the device network info on the client.
         * @return this
         */
        public Builder setNetworkInfo(final String networkInfo) {
            mPayload.setNetworkInfo(networkInfo);
            return this;
        }
        /**
         * device network type
         *
         * @param networkType the device network type on the client.
         * @return this
         */
        public Builder setNetworkType(final String networkType) {
            mPayload.setNetworkType(networkType);
            return this;
        }
        /**
         * device network vpn connected info
         *
         * @param networkVpnConnected the device network vpn connected info on the client.
         * @return this
         */
        public Builder setNetworkVpnConnected(final Boolean networkVpnConnected) {
            // Boxed Boolean: null is accepted and stored as is, the same as in the other Boolean
            // setters.
            mPayload.setNetworkVpnConnected(networkVpnConnected);
            return this;
        }
        /**
         * device brand
         *
         * @param deviceBrand the device brand on the client.
         * @return this
         */
        public Builder setDeviceBrand(final String deviceBrand) {
            mPayload.setDeviceBrand(deviceBrand);
            return this;
        }
        /**
         * device model
         *
         * @param deviceModel the device model on the client.
         * @return this
         */
        public Builder setDeviceModel(final String deviceModel) {
            mPayload.setDeviceModel(deviceModel);
            return this;
        }
        /**
         * device build type
         *
         * @param deviceBuildType the device build type on the client.
         * @return this
         */
        public Builder setDeviceBuildType(final String deviceBuildType) {
            mPayload.setDeviceBuildType(deviceBuildType);
            return this;
        }
        /**
         * apk is presinstalled in rom
         *
         * @param appPreinstalledInRom the apk is presinstalled in rom on the client.
         * @return this
         */
        public Builder setAppPreinstalledInRom(final Boolean appPreinstalledInRom) {
            mPayload.setAppPreinstalledInRom(appPreinstalledInRom);
            return this;
        }
        /**
         * device is rooted
         *
         * @param deviceRooted the device is rooted info on the client.
         * @return this
         */
        public Builder setDeviceRooted(final Boolean deviceRooted) {
            mPayload.setDeviceRooted(deviceRooted);
            return this;
        }
          /**
         * device license validate
         *
         * @param deviceLvl the device license validate info on the client.
         * @return this
         */
        public Builder setDeviceLvl(final String deviceLvl) {
            mPayload.setDeviceLvl(deviceLvl);
            return this;
        }
           /**
         * device data
         *
         * @param deviceData the device data info on the client.
         * @return this
         */
        public Builder setDeviceData(final String deviceData) {
            mPayload.setDeviceData(deviceData);
            return this;
        }
           /**
         * network Carrier
         *
         * @param networkCarrier the network Carrier info on the client.
         * @return this
         */
        public Builder setNetworkCarrier(final String networkCarrier) {
            mPayload.setNetworkCarrier(networkCarrier);
            return this;
        }
           /**
         * network Operator
         *
         * @param networkOperator the network Operator info on the client.
         * @return this
         */
        public Builder setNetworkOperator(final String networkOperator) {
            mPayload.setNetworkOperator(networkOperator);
            return this;
        }

        /**
         * The Associates id from preinstalled apk.
         *
         * @param preloadAssociateTag The preloadAssociateTag for the app.
         * @return this
         */
        public Builder setPreloadAssociateTag(final String preloadAssociateTag) {
            mPayload.setPreloadAssociateTag(preloadAssociateTag);
            return this;
        }

        /**
         * Custom data field 2 of the AppStart event.
         *
         * @param customData2 The AppStart custom data2 field.
         * @return this
         */
        public Builder setCustomData2(final String customData2) {
            mPayload.setCustomData2(customData2);
            return this;
        }

        /**
         * @return the built event
         */
        public AppStartEvent build() {
            // Schema and producer id are written into the payload and also passed to the event
            // base. Both come from the same constants, so the two always agree. Every call hands
            // this builder's single mPayload object to the new event.
            final String schemaId = CoreNexusSchemaId.APP_START.getId();
            final String producerId = NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString();
            mPayload.setSchemaId(schemaId);
            mPayload.setProducerId(producerId);
            return new AppStartEvent(schemaId, producerId, mPayload);
        }

        /**
         * Formats the date it is given, not the current time. The zone is reset to UTC before each
         * format, so the result is in UTC whatever the device's default zone.
         */
        private String convertCurrentUtcIso8601TimeWithoutZ(Date date) {
            mDateFormatWithoutZ.setTimeZone(mTimeZone);
            return mDateFormatWithoutZ.format(date);
        }
    }

}
