package com.amazon.mShop.metrics.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.advertising.AdvertisingUtils;
import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.NexusProducerID;
import com.amazon.mShop.metrics.events.core.AppStartEvent;
import com.amazon.mShop.metrics.exceptions.MMPProxyServiceClientException;
import com.amazon.mShop.metrics.listeners.helpers.DeviceHelper;
import com.amazon.mShop.metrics.listeners.helpers.GetterValueHelper;
import com.amazon.mShop.metrics.listeners.helpers.MetricHelper;
import com.amazon.mShop.metrics.listeners.helpers.NetworkHelper;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 
 * This file listens to the OnReadyListener provided by the mShop Platform to send appStart events.
 */
@Keep
public class AppStartListener extends AppStartupListener {
    /**An empty string value*/
    private static final String EMPTY_STRING = "";
     
    /**Tag used for logging purpose */
    private static final String TAG = "AppStartListener";
     
    /**
     * Flavor value that sends getAndroidId down the OAID path instead of the device id path.
     */
    public static final String JOHNNY_WALKER_FLAVOR = "johnnyWalker";

    /** weblab name for this specific feature */
    private static final String GET_OAID_WEBLAB = "CNTECH_CPT_MSHOP_CONTROL_APPSTART_EVENTS_535983_537670";
    
    /**
     * Key read from the bundle returned by the routing request in getAndroidId.
     */
    private static final String OAID_BUNDLE_KEY = "OAID";
    
    /** service key of routingService */
    private static final String COMPONENT_ROUTING_SERVICE_KEY = "nativeto://FlowOaidHandler";

    /** Default advertising ID to send when the ID cannot be retrieved. */
    private static final String DEFAULT_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Static, so it holds the last deep link seen by any resumed activity. It is written only by
     * ActivityLifeCycleListener and keeps its value until a later resumed activity brings new
     * intent data.
     */
    private static String mDeepLinkUrl;

    /**
     * With the home subscriber, a first home call can trigger a send before
     * onReadyForUserInteraction. The cooldown collapses two triggers within 3 minutes into one
     * event.
     */
    @Override
    public void onFirstActivityCreated() {
        // Register a home call listener to track home call counts.
        AppStartHomeSubscriber subscriber = new AppStartHomeSubscriber();
        HomeController.getInstance().addSubscriber(subscriber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReadyForUserInteraction() {
        DebugUtil.Log.d(TAG, "Ready for user interaction");
        sendAppStartEvent();
    }

    /**
     * Send AppStart Nexus event
     */
    public static void sendAppStartEvent() {
        // The work runs off the main thread because AdvertisingIdClient.getAdvertisingIdInfo
        // blocks and must not be called on it.
        AsyncTask<Void, Void, Void> mAppStartTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
                try {
                    DebugUtil.Log.d(TAG, "Start running AppStartListener");
                    //Restrict sending appstart at most once during the cooldown period
                    synchronized (AppStartListener.class) {
                        // Reading and writing the timestamp under the class lock stops two tasks
                        // in this process from both passing the cooldown. The conversion
                        // truncates: 179,999 ms gives 2 minutes and is skipped, 180,000 ms gives 3
                        // and is sent. A stored time in the future gives a negative diff and is
                        // also skipped.
                        Date current = new Date();
                        Date lastAppStart = getLastAppStartTime(context);
                        if (lastAppStart != null) {
                            long diff = TimeUnit.MINUTES.convert((current.getTime() - lastAppStart.getTime()), TimeUnit.MILLISECONDS);
                            if (diff < 3) {
                                DebugUtil.Log.d(TAG, "Last app start was within cool down period. Skip sending app start event");
                                return null;
                            }
                        }
                        // The timestamp is stored before the event is built, so a failure further
                        // down still starts a new cooldown.
                        setLastAppStartTime(context, new Date());
                    }

                    
                    // The counter advances only after the cooldown check, so skipped starts are
                    // not counted. It must run before getAppStartCount so the event carries the
                    // new value. Stored 0 becomes 1 (first start, which logs the FirstAppStart
                    // metric below), then 2, then 3.
                    incrementAppStartCounter(context);
                    final AppStartEvent.Builder appStartEventBuilder = AppStartEvent.newBuilder();
                    appStartEventBuilder.setIp(EMPTY_STRING);
                    appStartEventBuilder.setLocale(getLocale()); // locale
                    appStartEventBuilder.setType(DeviceHelper.getDeviceType(TAG)); // type
                    appStartEventBuilder.setIsAdvertisingIdEnabled(getIsAdvertisingIdEnabled(context)); // isAdvertisingIdEnabled
                    appStartEventBuilder.setInstallDateTime(getInstallDate(context)); // installDateTime
                    // The default of 1 matters only if the increment above failed to store a
                    // value.
                    int appOpenCount = getAppStartCount(context);
                    appStartEventBuilder.setAppOpenCounter(appOpenCount); // appOpenCounter
                    appStartEventBuilder.setBundleId(getBundleId(context)); //bundleId
         			appStartEventBuilder.setDeeplinkUrl(getDeepLinkUrl());  //deeplinkUrl
                    appStartEventBuilder.setNetworkInfo(NetworkHelper.getNetworkInfo(context, TAG)); //networkInfo
                    appStartEventBuilder.setNetworkType(NetworkHelper.getNetworkTypeName(context, TAG)); //networkType
                    appStartEventBuilder.setNetworkVpnConnected(NetworkHelper.checkVpnEnabled(TAG)); //networkVpnConnected
                    appStartEventBuilder.setDeviceBrand(DeviceHelper.getDeviceBrand(TAG)); //deviceBrand
                    appStartEventBuilder.setDeviceModel(DeviceHelper.getDeviceModel(TAG)); //deviceModel
                    appStartEventBuilder.setDeviceBuildType(DeviceHelper.getDeviceBuildType(TAG)); //deviceBuildType
                    appStartEventBuilder.setAppPreinstalledInRom(DeviceHelper.isAppInstalledInRom(context,TAG)); //appPreinstalledInRom
                    appStartEventBuilder.setDeviceRooted(DeviceHelper.isDeviceRooted(TAG)); //deviceRooted
                    appStartEventBuilder.setDeviceLvl(DeviceHelper.checkLicense(context,TAG)); //deviceLvl
                    appStartEventBuilder.setDeviceData(DeviceHelper.getDeviceData(context, TAG)); //deviceData
                     appStartEventBuilder.setNetworkCarrier(NetworkHelper.getNetworkCarrier(context, TAG)); //networkCarrier
                     appStartEventBuilder.setNetworkOperator(NetworkHelper.getNetworkOperator(context, TAG)); //networkOperator
                     appStartEventBuilder.setPreloadAssociateTag(DeviceHelper.getPreloadAssociateTag(TAG)); //preloadAssociateTag
                    appStartEventBuilder.setAndroidAdvertisingId(getAdvertisingId(context)); // adID
                    appStartEventBuilder.setAndroidInstallReferrer(getInstallReferrer(context)); //installReferrer
                    appStartEventBuilder.setAndroidId(getAndroidId(context)); //androidId
                    appStartEventBuilder.setAndroidFacebookCookie(EMPTY_STRING); // facebookId - empty string for mShop
                    appStartEventBuilder.setCustomData2("mmpproxyenabled");
                    final AppStartEvent appStartEvent = appStartEventBuilder.build();
                    // Log the AppStartEvent, as well as a success metric to the DCM metric framework.
                    final MShopEventLogger mShopEventLogger = ShopKitProvider.getService(MShopEventLogger.class);
                    mShopEventLogger.log(appStartEvent, NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString());
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Success");
                    // Log first appStart to DCM metric framework.
                    if (appOpenCount == 1) {
                        MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:FirstAppStart");
                    }
                    // Publish the event through the MMP proxy service client
                    try {
                        // Publication failures are caught here, so they never reach the outer
                        // handlers. The logger call and success metric above have already run by
                        // then. For MMPProxyServiceClientException the metric names the class of
                        // the cause, not of the exception itself.
                        final MMPProxyServiceClient mmpProxyServiceClient = ShopKitProvider.getService(MMPProxyServiceClient.class);
                        mmpProxyServiceClient.publishAppStartEvent(appStartEvent, context);
                    } catch (MMPProxyServiceClientException e) {
                        MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Failure:" + e.getCause().getClass().getSimpleName());
                    } catch (Exception e) {
                        MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:MMPProxyServiceClient:Publication:Failure:" + e.getClass().getSimpleName());
                    }
                } catch (RuntimeException e) {
                    // Runtime exceptions stop here with only a log and metrics.
                    // Checked exceptions stop here with only a log and metrics.
                    DebugUtil.Log.e(TAG, "Could not log AppStart related event due to runtime exception.", e);
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:SendingEvent:" + e.getClass().getSimpleName());
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:Failure");
                } catch (Exception e) {
                    DebugUtil.Log.e(TAG, "Could not log AppStart related event due to exception.", e);
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:SendingEvent:" + e.getClass().getSimpleName());
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:Failure");
                }
                DebugUtil.Log.d(TAG, "Stopped running AppStartListener");
                return null;
            }
        };

        // A failure to start the task is only recorded as a metric; it is not rethrown to the
        // caller.
        try {
            mAppStartTask.execute();
        } catch (Exception e) {
             MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:AppStart:" + e.getClass().getSimpleName());
        }
    }

    /**
     * Get the Deep Link Url
     * @return String the open url.
     */
    static String getDeepLinkUrl() {
        // Null maps to an empty string, so the event never gets a null deep link from here.
        return mDeepLinkUrl == null ? "" : mDeepLinkUrl;
   }

    /**
     * Extract the ANDROID_ID from the app.
     * @return String the ANDROID_ID or empty string, if not present.
     */
    static String getAndroidId(final Context context) {
        // replaceByOaid is true for every flavor except JOHNNY_WALKER_FLAVOR, and those flavors
        // use the device id. Only JOHNNY_WALKER_FLAVOR tries OAID, and only under treatment T1.
        Boolean replaceByOaid = !JOHNNY_WALKER_FLAVOR.equals(GNOUtils.getCurrentFlavor());
        if (!replaceByOaid) {
            /**
             * "C" treatment means not replace.
             */
            if (isAllowReplaceAndroidIdWithOaid()) {
                DebugUtil.Log.d(TAG, "Allowed to get OAID in CN marketplace");
                String oaid = "";
                // A routing failure, a null bundle or a missing key all produce an empty string.
                try {
                    Bundle bundle = ComponentRoutingRequest
                            .builder(COMPONENT_ROUTING_SERVICE_KEY)
                            .build()
                            .route()
                            .getBundle();

                    if (bundle != null) {
                        oaid = bundle.getString(OAID_BUNDLE_KEY, "");
                    }
                    DebugUtil.Log.d(TAG, "Get OAID successfully in CN marketplace");
                } catch (Exception e) {
                    DebugUtil.Log.e(TAG, "get OAID occurs error");
                    return "";
                }
                
                return oaid;
            }
            else {
                DebugUtil.Log.d(TAG, "Cannot get OAID in CN due to AppStart weblab");
                return "";
            }
        } else {
            return GetterValueHelper.supplyValueSafely(()-> AppUtils.getDeviceId(context), "", TAG, "androidId");
        }
    }

    /**
     * Extract the locale from the app.
     * @return String the locale or empty string, if not present.
     */
    static String getLocale() {
        return GetterValueHelper.supplyValueSafely(()-> AppLocale.getInstance().getCurrentLocaleName(), "", TAG, "locale");
    }


    static String getBundleId(final Context context) {
        // The fallback is "Android", not an empty string, so bundleId is never empty from a failed
        // lookup.
        return GetterValueHelper.supplyValueSafely(()-> context.getPackageName(), "Android", TAG, "bundleId");
    }

    static String getInstallReferrer(final Context context) {
        // Read-and-remove means a stored referrer goes out in one event only; later events get
        // null. apply() updates memory at once and writes to disk asynchronously.
        return GetterValueHelper.supplyValueSafely(()-> {
             SharedPreferences metricsDataStore = context.getSharedPreferences("MobileGrowthMetricsDataStore",
                     Context.MODE_PRIVATE);
             String installReferrer = metricsDataStore.getString(
                     "installReferrer", null);
             metricsDataStore.edit().remove("installReferrer").apply();
             return installReferrer;
        }, null, TAG, "androidInstallReferrer");
    }

    /**
     * Gather the android Advertising Id.
     * @param context
     * @return advertising Id
     */
    static String getAdvertisingId(final Context context) {
        // Checked exceptions are rethrown as IllegalArgumentException. A null Info maps to
        // DEFAULT_ADVERTISING_ID, the same value passed as the fallback.
        return GetterValueHelper.supplyValueSafely(()-> {
            try {
                AdvertisingIdClient.Info idInfo = null;
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                return idInfo != null ? idInfo.getId() : DEFAULT_ADVERTISING_ID;
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            } catch (GooglePlayServicesNotAvailableException e) {
                throw new IllegalArgumentException(e);
            } catch (GooglePlayServicesRepairableException e) {
                throw new IllegalArgumentException(e);
            }
         }, DEFAULT_ADVERTISING_ID, TAG, "androidAdvertisingId");
    }

    /**
     * Retrieves the install date of the app.
     * @param context
     * @return install date
     */
    static Date getInstallDate(final Context context) {
        // firstInstallTime is milliseconds since the epoch. The fallback is the time of this call.
        return GetterValueHelper.supplyValueSafely(()-> {
                try {
                    PackageInfo installInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    long installTimeEpoch = installInfo.firstInstallTime;
                    return new Date(installTimeEpoch);
                } catch (PackageManager.NameNotFoundException e) {
                    // this is a "handled impossibility"; we can't get the package info of our own app?
                    throw new IllegalArgumentException(e);
                }
            }, new Date(), TAG, "installDateTime");
    }

    /**
     * Retrieves the number of times that the app was opened for a given customer
     * @param context
     * @return the app start count
     */
    static int getAppStartCount(final Context context) {
        // Reads the same key as getAppStartCounter but defaults to 1 instead of 0.
        return (Integer)GetterValueHelper.supplyValueSafely(()-> {
                    SharedPreferences metricsDataStore = context.getSharedPreferences("MobileGrowthMetricsDataStore",
                            Context.MODE_PRIVATE);
                    return metricsDataStore.getInt("applicationStartCount", 1);
        }, 1, TAG, "appOpenCounter");
    }

    /**
     * Retrieves true when an advertising info is present and limit ad tracking is not enabled.
     * @param context
     * @return attribution value
     */
    static boolean getIsAdvertisingIdEnabled(final Context context) {
        // True only when advertising info exists and limit ad tracking is off. The fallback is
        // false.
        return (Boolean)GetterValueHelper.supplyValueSafely(()-> {
                    AdvertisingUtils advertisingUtils = new AdvertisingUtils();
                    AdvertisingUtils.AndroidAdvertisingInfo advertisingInfo = advertisingUtils.getAdvertisingInfo(context);
                    return advertisingInfo != null && !advertisingInfo.isLimitAdTrackingEnabled();
        }, Boolean.FALSE, TAG, "isLimitAdTrackingEnabled");
    }

    /**
     * Gets the number of times that the app was opened for a given customer from Shared Preferences
     * by default the value that will get pulled is setup to be "0"
     * @param context
     * @return the stored app start counter
     */

    public static int getAppStartCounter(final Context context) {
        // The default 0 means no start has been counted yet. AppStartHomeSubscriber sends only on
        // that value.
        return (Integer)GetterValueHelper.supplyValueSafely(()-> {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MobileGrowthMetricsDataStore",
                            Context.MODE_PRIVATE);
            return sharedPreferences.getInt("applicationStartCount", 0);
        }, 0, TAG, "appStartCounter");
    }

    /**
     * Increments the number of times that the app was opened from a given customer from Shared Preferences.
     * @param context
     */
    public static synchronized int incrementAppStartCounter(Context context) {
        // Synchronized on the class, the same lock as the cooldown block, so the read-modify-write
        // is not interleaved with it. apply() updates the in-memory value at once, so the next
        // read sees the new count.
        return (Integer) GetterValueHelper.supplyValueSafely(()-> {
            int appStartCount = AppStartListener.getAppStartCounter(context);
            appStartCount += 1;
            AppStartListener.setAppStartCounter(context, appStartCount);
            return appStartCount;
        }, 0, TAG, "setAppStartCounter");
    }


    /**
     * Holds no lock of its own. Callers other than incrementAppStartCounter can interleave with a
     * running increment.
     */
    static void setAppStartCounter(Context context, int AppStartCount) {
        SharedPreferences sharedPreferences =  context.getSharedPreferences("MobileGrowthMetricsDataStore",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt("applicationStartCount", AppStartCount);
        sharedPreferencesEditor.apply();
    }

    /**
     * Returns null when no timestamp is stored, and the fallback is also null. The pattern and
     * zone must match setLastAppStartTime exactly; a stored value that fails to parse becomes an
     * IllegalArgumentException.
     */
    static Date getLastAppStartTime(Context context) {
        return GetterValueHelper.supplyValueSafely(()-> {
            String lastAppStartTimestamp = "";
            try {
                lastAppStartTimestamp = context.getSharedPreferences("MobileGrowthMetricsDataStore",
                        Context.MODE_PRIVATE).getString("lastAppStartTimestamp", null);
                if (lastAppStartTimestamp != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return dateFormat.parse(lastAppStartTimestamp);
                } else {
                    return null;
                }
            } catch (ParseException ex) {
                DebugUtil.Log.e(TAG, "invalid last app start timestamp '" + lastAppStartTimestamp + "'", ex);
                throw new IllegalArgumentException(ex);
            }
        }, null, TAG, "lastAppStartTimestamp");
    }

    /**
     * Failures are only logged, and the stored timestamp then stays as it was.
     */
    public static void setLastAppStartTime(Context context, Date lastAppStartTimestamp) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeStamp = format.format(lastAppStartTimestamp);
            SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("MobileGrowthMetricsDataStore",
                    Context.MODE_PRIVATE).edit();
            sharedPreferencesEditor.putString("lastAppStartTimestamp", timeStamp);
            sharedPreferencesEditor.apply();
        } catch (Exception e) {
            MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:setLastAppStartTimestamp:" + e.getClass().getSimpleName());
            DebugUtil.Log.e(TAG, "error setting last app start timestamp", e);
        }
    }

    /**
     * Formats a {@link TimeZone} to display as GMT+HH:MM, where HH is the hour and MM is the minutes.
     * @param timeZone the {@link TimeZone} to format.
     * @return the formatted time zone.
     */
    static String displayTimeZone(TimeZone timeZone) {
        return GetterValueHelper.supplyValueSafely(()-> {
                    // Getting DST (daylight savings time) offset as well as the raw offset to determine the ABSOLUTE offset of the time zone.
                    int offsetMillis = timeZone.getOffset(GregorianCalendar.getInstance(timeZone, Locale.ROOT).getTimeInMillis());
                    // Worked example: an offset of -12,600,000 ms gives hours 3 and minutes
                    // abs(-210 % 60) = 30, so "GMT-03:30". The sign comes from the full offset, so
                    // -1,800,000 ms gives "GMT-00:30", not "+".
                    int offsetHours = Math.abs(offsetMillis / (1000 * 60 * 60));
                    int offsetMinutes = Math.abs((offsetMillis / (1000 * 60)) % 60);
                    String timeString = String.format("%02d" + ":" + "%02d", offsetHours, offsetMinutes);
                    return "GMT" + (offsetMillis >= 0 ? "+" : "-") + timeString;
        }, "", TAG, "TimeZone");
    }

    private static boolean isAllowReplaceAndroidIdWithOaid() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The default treatment is "C". Only "T1" allows the OAID lookup.
        String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger(GET_OAID_WEBLAB, "C");
        return "T1".equals(treatment);
    }

    /**
     * Listens to the Activity LifeCycle.
     */
    @Keep
    public static final class ActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(final Activity activity) {
            super.onActivityResumed(activity);
            Intent launchIntent = activity.getIntent();

            // Only non-null data overwrites the URL. A resume without data keeps the earlier link.
            Uri data = launchIntent.getData();
            if (data != null) {
                AppStartListener.mDeepLinkUrl = data.toString();
            }
        }
    }
}
