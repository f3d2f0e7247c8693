/*
 * Turns a batch of startup latency events into one StartupLatency record and sends it to the Nexus
 * client, or, in debug builds, logs it and writes it to a file. report shifts each event's start
 * time onto the user startup moment from UserStartupTimeDetector, converts the events to
 * TimingEvent and sorts them by start. The earliest logging-end event sets the overall latency,
 * and that latency also sets the cut-off for which accessed weblabs are attached. Device, network,
 * memory, session and sign-in details are read at report time. The static launch and start types
 * are shared by every instance and must be set before report runs to appear in a record.
 */
package com.amazon.mShop.startup.latency;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.LatencyEvent;
import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.amazon.mShop.metrics.nexus.utils.NexusProviderUtil;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.startup.StartupComponentDetector;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.AccessTrackingWeblab;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.base.Optional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import torriFen.StartupLatency;
import torriFen.TimingEvent;
import torriFen.Weblab;

import org.apache.avro.Schema;

public class StartupLatencyReporter implements EventLogger.Reporter<LatencyEvent> {
    private static final String TAG = StartupLatencyReporter.class.getSimpleName();
    /**
     * Represent how the app is started, for example normally (normal)
     */
    private static String sStartType = "normal";

    /**
     * Represent how the activity is started, for example normally (normal)
     */
    private static String sLaunchType = "normal";

    /**
     * Filled by StartupLatencyReporter_MembersInjector during the constructor; report relies on it
     * being set.
     */
    @Inject
    ApplicationInformation mAppInfo;
    @Inject
    Localization mLocalization;

    /**
     * The displayed feature is what's shown in the first screen.
     */
    private final String mDisplayedFeature;

    /**
     * Never null, because the constructor replaces a null page with an empty string.
     */
    private final String mPage;

    /**
     * The user agent string, used to find the WebView version.
     */
    private final String mUserAgent;

    /**
     * Replaced by an empty string when null, so the record never gets a null request id.
     */
    private String mRequestId;


    /**
     * Only page and requestId are normalised; displayedFeature and userAgent are kept as given,
     * and a null userAgent just leaves the WebView version empty. Injection runs last, so the
     * injected services are set before report can use them.
     */
    public StartupLatencyReporter(String displayedFeature, String page, String userAgent, String requestId) {
        mDisplayedFeature = displayedFeature;
        mPage = page == null ? "" : page;
        mUserAgent = userAgent;
        mRequestId = requestId != null ? requestId : "";

        PhoneLibShopKitModule.getComponent().inject(this);
    }

    /**
     * Static, so the value applies to every reporter that reports after this call.
     */
    public static void setLaunchType(String launchType) {
        sLaunchType = launchType;
    }

    public static void setStartType(String startType) {
        sStartType = startType;
    }

    @Override
    public void report(List<LatencyEvent> events) {
        // Taken first and on the elapsedRealtime clock, which is the same clock as the startup
        // time since boot, so their difference is the time since user startup.
        long endTime = SystemClock.elapsedRealtime();
        Optional<NexusClient> optionalNexusClientInstance = NexusProviderUtil.getOptionalNexusClientInstance();
        // Without a client the method returns early and the events are dropped.
        if (!optionalNexusClientInstance.isPresent()) {
            DebugUtil.Log.e(TAG, "NexusClient is not available!");
            return;
        }
        UserStartupTimeDetector.UserStartupTime userStartupTime = UserStartupTimeDetector.getInstance().getUserStartupTime();
        long userStartupSinceBoot = userStartupTime.getTimeSinceBoot();
        long userStartupSince1970 = userStartupTime.getTimeSince1970();
        // Default latency is the time from user startup to now. Example: endTime 15000 and startup
        // at 12000 since boot give 3000.
        long startTime = endTime - userStartupSinceBoot;
        DebugUtil.Log.v(TAG, "Real user start time: " + userStartupTime.toString());
        List<TimingEvent> copiedEvents = new ArrayList<>(events.size());
        for (LatencyEvent event : events) {
            // Events hold either wall-clock or since-boot start times; each is shifted by the
            // matching startup time so all become offsets from user startup. This changes the
            // caller's event objects in place.
            if (event.isStartTimeSince1970()) {
                event.setStartTime(event.getStartTime() - userStartupSince1970);
            } else {
                event.setStartTime(event.getStartTime() - userStartupSinceBoot);
            }
            // The earliest logging-end offset replaces the default when it is smaller. Example: a
            // default of 3000 and a logging-end event at offset 2400 make the latency 2400.
            if (event.isLoggingEndEvent() && event.getStartTime() < startTime) {
                startTime = event.getStartTime();
            }
            // Re-create each event as a new TimingEvent relative to the user startup time.
            TimingEvent timingEvent = copy(event);
            copiedEvents.add(timingEvent);
        }

        // Sort the latency event
        Collections.sort(copiedEvents, new Comparator<TimingEvent>() {
            @Override
            public int compare(TimingEvent lhs, TimingEvent rhs) {
                // Ascending by start offset; equal offsets return 0, and because Collections.sort
                // is stable they keep their input order.
                int lhsStartTime = lhs.getStartTime();
                int rhsStartTime = rhs.getStartTime();
                if (lhsStartTime < rhsStartTime) {
                    return -1;
                } else if (lhsStartTime == rhsStartTime) {
                    return 0;
                }
                return 1;
            }
        });

        // Adding the startup time back turns the latency offset into a since-boot time, which is
        // the cut-off passed to getAccessedWeblabs.
        Map<String, String> accessedWeblabs = AccessTrackingWeblab.getAccessedWeblabs(startTime + userStartupSinceBoot);
        List<Weblab> copiedWeblabs = new ArrayList<>(accessedWeblabs.size());
        for (Map.Entry<String, String> weblabEntry : accessedWeblabs.entrySet()) {
            copiedWeblabs.add(Weblab.newBuilder()
                    .setName(weblabEntry.getKey())
                    .setTreatment(weblabEntry.getValue()).build());
        }

        String webViewVersion = "";

        // Takes the text after " Chrome/" up to the next space, or to the end if there is none.
        // Example: "... Chrome/X.Y Mobile" gives "X.Y"; with no Chrome token the version stays
        // empty.
        if (mUserAgent != null) {
            String chromeString = " Chrome/";
            int chromeStart = mUserAgent.indexOf(chromeString);
            int versionStart = 0;
            if (chromeStart >= 0) {
                versionStart = chromeStart + chromeString.length();
                int versionEnd = mUserAgent.indexOf(' ', versionStart);
                if (versionEnd < 0) {
                    versionEnd = mUserAgent.length();
                }
                webViewVersion = mUserAgent.substring(versionStart, versionEnd);
            }
        }

        // An app created in the background is reported as warm, otherwise as cold.
        final String startMode = AppStartTimeline.isAppCreatedInBackground()
                ? "warm"
                : "cold";
        String sessionId = CookieBridge.getCurrentSessionId();
        if (sessionId == null) {
            sessionId = "";
        }

        // A null user counts as signed out; every user-derived flag then falls back to false and
        // the URL to empty.
        User user = User.getUser();
        boolean isSignedIn = user != null;
        boolean isPrime = isSignedIn && user.isPrime();
        boolean isPrimeEligible = isSignedIn && user.isPrimeEligible();
        String primeFunnelUrl = isSignedIn && user.getPrimeFunnelUrl() != null ? user.getPrimeFunnelUrl() : "";

        int availableProcessors = Runtime.getRuntime().availableProcessors();
        int activeThreads = Thread.activeCount();
        // This constant belongs to the linked Play services client library, not to the version
        // installed on the device.
        int googlePlayVersion = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        // The timestamp uses the US locale so that its digits and format do not depend on the
        // device locale. The latency is narrowed to int here, so it must fit in int range.
        StartupLatency startupLatency = StartupLatency.newBuilder()
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()))
                .setProducerId("mshopcoreandroid_latency")
                .setMessageId(UUID.randomUUID().toString())
                .setAppVersion(mAppInfo.getVersionName())
                .setBuildNumber(mAppInfo.getBrazilRevisionNumber())
                .setDeviceModel(Build.MODEL).setMarketplace(mLocalization.getCurrentMarketplace().getDesignator())
                .setOsVersion(Build.VERSION.RELEASE).setSessionId(sessionId)
                .setStartTime(userStartupSince1970)
                .setLaunchType(sLaunchType)
                .setStartType(sStartType)
                .setStartMode(startMode)
                .setNetworkType(getNetworkType())
                .setDisplayedFeature(mDisplayedFeature)
                .setPage(mPage)
                .setWebViewVersion(webViewVersion)
                .setIsSignedIn(isSignedIn)
                .setIsPrime(isPrime)
                .setIsPrimeEligible(isPrimeEligible)
                .setPrimeFunnelUrl(primeFunnelUrl)
                .setGooglePlayVersion(googlePlayVersion)
                .setAvailableProcessors(availableProcessors)
                .setTotalDeviceMemory(getTotalDeviceMemory())
                .setAppMemoryUsage(getUsedMemorySizeMB())
                .setNumberOfThreads(activeThreads)
                .setStartupComponent(StartupComponentDetector.getStartupComponent())
                .setLatency((int) startTime)
                .setWeblabs(copiedWeblabs)
                .setEvents(copiedEvents).setRequestId(mRequestId).build();
        // Debug builds log the record and write it locally instead of sending it, so nothing
        // reaches the Nexus client.
        if (DebugSettings.DEBUG_ENABLED) {
            debug(startupLatency);
        } else {
            optionalNexusClientInstance.get().log(startupLatency, "mshopcoreandroid_latency");
        }
    }

    /**
     * Heap used by this process in MB, computed as total minus free runtime memory. If reading
     * fails the value stays -1, and integer division turns that into 0.
     */
    private long getUsedMemorySizeMB() {
        long usedMemSize = -1L;
        try {
            Runtime runtime = Runtime.getRuntime();

            long freeSize = runtime.freeMemory();
            long totalSize = runtime.totalMemory();
            usedMemSize = totalSize - freeSize;
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        }
        long size = usedMemSize;
        return (size / 1024L) / 1024L;
    }

    /**
     * Device RAM in MB from MemoryInfo.totalMem. Example: 4294967296 bytes gives 4096.
     */
    private long getTotalDeviceMemory() {
        ActivityManager activityManager = (ActivityManager) AndroidPlatform.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalSize = memoryInfo.totalMem;
        return (totalSize / 1024L) / 1024L;
    }

    /**
     * Non-array fields are logged first by name, then each array field is logged element by
     * element, and finally the record is passed to an async file writer.
     */
    private void debug(StartupLatency startupLatency) {
        Log.v(TAG, "Debug startup latency :");
        Schema schema = startupLatency.getSchema();
        List<Schema.Field> fields = schema.getFields();
        List<Schema.Field> arrayFields = new ArrayList<Schema.Field>();
        for (Schema.Field field : fields) {
            if (field.schema().getType() == Schema.Type.ARRAY) {
                arrayFields.add(field);
                continue;
            }
            String fieldName = field.name();
            Log.d(TAG, fieldName + " : " + startupLatency.get(fieldName));
        }
        for (Schema.Field field : arrayFields) {
            Object value = startupLatency.get(field.pos());
            if (value instanceof List) {
                Log.v(TAG, field.name() + ": ");
                for (Object event : (List) value) {
                    Log.v(TAG, event.toString());
                }
            }
        }
        new DebugAsyncLatencyFileWriter(AndroidPlatform.getInstance().
                getApplicationContext()).execute(startupLatency);
    }

    /**
     * Start time and duration are narrowed to int, so both must fit in int range.
     */
    private TimingEvent copy(LatencyEvent event) {
        TimingEvent timingEvent = TimingEvent.newBuilder()
                .setName(event.getEventName())
                .setStartTime((int) event.getStartTime())
                .setDuration((int) event.getDuration())
                .build();
        return timingEvent;
    }

    /**
     * Returns "NONE" when there is no active network or it is not connected, otherwise the
     * platform's type name for that network.
     */
    private String getNetworkType() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NONE";
        }
        return networkInfo.getTypeName();
    }
}
