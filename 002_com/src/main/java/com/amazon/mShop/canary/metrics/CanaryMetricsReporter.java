/*
 * Completes a partly filled CanaryTestEvent with envelope fields and device context, then sends it
 * through the MLS logger as an AvroNexusEvent. reportCanaryTestEvent makes a builder from the
 * event and adds a timestamp, producer id, schema id and random message id. It then fills in
 * sign-in state, app, device and network details before building and logging the event. Any
 * exception along the way is caught and logged, so the caller never sees a failure and the event
 * is simply not sent. The no-argument constructor gets its collaborators from ShopKitProvider,
 * while the package-private one takes them as arguments.
 */
package com.amazon.mShop.canary.metrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mls.api.LoggingApi;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.nexus.avro.AvroNexusEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import mshop.fast.CanaryTestEvent;

public class CanaryMetricsReporter {

    private static final String TAG = "CanaryMetricsReporter";
    /**
     * Passed both to the builder and to AvroNexusEvent, so the schema named inside the event and
     * the one on the envelope are the same value.
     */
    private static final String NEXUS_SCHEMA_ID = "mshop.fast.CanaryTestEvent.4";
    private static final String NEXUS_ID = "mshop-fast";
    private static final String OS = "Android";
    private static final String NO_NETWORK = "NONE";

    private Logger mMlsLogger;
    private Context mContext;
    private ApplicationInformation mApplicationInformation;
    private DeviceInformation mDeviceInformation;
    private Localization mLocalization;

    /**
     * Takes the collaborators directly instead of looking them up through ShopKitProvider.
     */
    CanaryMetricsReporter(Context context, ApplicationInformation applicationInformation, Localization localization, DeviceInformation deviceInformation, Logger logger) {
        mContext = context;
        mApplicationInformation = applicationInformation;
        mLocalization = localization;
        mDeviceInformation = deviceInformation;
        mMlsLogger = logger;
    }

    public CanaryMetricsReporter() {
        this(ShopKitProvider.getService(ContextService.class).getAppContext(),
                ShopKitProvider.getService(ApplicationInformation.class),
                ShopKitProvider.getService(Localization.class),
                ShopKitProvider.getService(DeviceInformation.class),
                LoggingApi.getLogger());
    }

    public void reportCanaryTestEvent(CanaryTestEvent canaryTestEvent) {
        try {
            CanaryTestEvent.Builder builder = CanaryTestEvent.newBuilder(canaryTestEvent);
            // The pattern gives local time with milliseconds and a numeric zone offset such as
            // +0000; Locale.US keeps the output independent of the device locale.
            builder.setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()))
                    .setProducerId(NEXUS_ID)
                    .setSchemaId(NEXUS_SCHEMA_ID)
                    .setMessageId(UUID.randomUUID().toString());
            // Each setter below fills separate fields. A throw in any of them jumps to the catch,
            // and the event is not logged.
            setUserInfo(builder);
            setAppInfo(builder);
            setDeviceInfo(builder);
            setNetworkInfo(mContext, builder);
            CanaryTestEvent canaryTestEventCompleted = builder.build();
            DebugUtil.Log.i(TAG, "Logging CanaryTestEvent to Nexus: " + canaryTestEventCompleted);
            AvroNexusEvent avroNexusEvent = new AvroNexusEvent(NEXUS_SCHEMA_ID, NEXUS_ID, canaryTestEventCompleted);
            mMlsLogger.log(avroNexusEvent);
        } catch (Exception e) {
            DebugUtil.Log.e(TAG, "Error while reporting metrics to Nexus", e);
        }
    }

    private void setUserInfo(CanaryTestEvent.Builder builder) {
        User user = User.getUser();
        // Only the signed-in state is sent, and it depends only on whether a current user object
        // exists.
        builder.setIsUserSignedIn(user != null);
    }

    private void setAppInfo(CanaryTestEvent.Builder builder) {
        builder.setAppMemoryUsageMB(mDeviceInformation.getUsedJVMHeapMemoryMB())
                .setNumberOfThreads(Thread.activeCount())
                .setAppVersion(mApplicationInformation.getVersionName())
                .setBuildNumber(mApplicationInformation.getBrazilRevisionNumber())
                .setMarketplace(mLocalization.getCurrentMarketplace().getDesignator());
    }

    private void setDeviceInfo(CanaryTestEvent.Builder builder) {
        builder.setOperatingSystem(OS)
                .setDeviceModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setTotalDeviceRamMB(mDeviceInformation.getTotalDeviceMemoryMB())
                .setAvailableDeviceRamMB(mDeviceInformation.getDeviceMemoryAllowanceMB());
    }

    /**
     * The network type is always set. The bandwidth fields are set only when an active network and
     * its capabilities are both found; otherwise they keep whatever the builder already held.
     */
    private void setNetworkInfo(final Context context, final CanaryTestEvent.Builder builder) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        builder.setNetworkType(getNetworkType(connectivityManager));

        Network activeNetwork = getActiveNetwork(connectivityManager);
        if (activeNetwork != null) {
            final NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (nc != null) {
                builder.setNetworkDownstreamBandwidthKbps(nc.getLinkDownstreamBandwidthKbps())
                        .setNetworkUpStreamBandwidthKbps(nc.getLinkUpstreamBandwidthKbps());
            }
        }
    }

    private String getNetworkType(ConnectivityManager connectivityManager) {
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports the active network's type name, or NONE when there is no active network or it is
        // not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() ? activeNetworkInfo.getTypeName() : NO_NETWORK;
    }

    private Network getActiveNetwork(ConnectivityManager connectivityManager) {
        Network activeNetwork;
        // From API 23 (M) the platform returns the active network directly. Below that, the first
        // connected network in getAllNetworks is used, or null if none is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activeNetwork = connectivityManager.getActiveNetwork();
        } else {
            activeNetwork = null;
            final Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    activeNetwork = network;
                    break;
                }
            }
        }
        return activeNetwork;
    }

}
