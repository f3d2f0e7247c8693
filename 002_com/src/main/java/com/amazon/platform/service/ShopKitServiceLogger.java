/*
 * Collects ShopKit service event records in a shared list and, when a marketplace switch starts,
 * sends them together as one JSON payload through LogManager under a generic log schema. The
 * SHOPKIT_METRICS weblab controls whether this happens: logging stays off until
 * setWeblabClientReady (or a flush) reads treatment "T1". A flush swaps out the current list and
 * posts it either on the calling thread or on a lazily created single-thread executor. Each
 * payload carries device, app and locale metadata plus one JSON object per event.
 */
package com.amazon.platform.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.platform.core.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.logging.LogEvent;
import com.amazon.platform.logging.LogManager;
import com.amazon.platform.logging.LogSchema;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage:
 * Buffers ShopKit service events in an event list.
 * When switching marketplace, the buffered events get logged.
 */

public final class ShopKitServiceLogger {

    private static final String TAG = ShopKitServiceLogger.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile ShopKitServiceLogger sINSTANCE = null;

    /**
     * Lets only one logEvents run at a time. A caller that loses the compareAndSet returns at once
     * without logging and does not wait.
     */
    private AtomicBoolean mLogLock = new AtomicBoolean();

    /**
     * Replaced by a fresh list on every flush, so callers must not keep a reference to it.
     */
    private List<ShopKitServiceEvent> mShopKitEvents = Collections.synchronizedList(new ArrayList<ShopKitServiceEvent>());

    private ScheduledExecutorService mExecutor;

    private boolean mIsBufferAllowed = true;

    /**
     * Starts false, so logEvents does nothing until the weblab treatment has been read as "T1".
     */
    private boolean mIsLoggingAllowed = false;

    private ShopKitServiceLogger(){

    }

    public static ShopKitServiceLogger getInstance() {
        if (sINSTANCE == null) {
            synchronized (ShopKitServiceLogger.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new ShopKitServiceLogger();
                }
            }
        }
        return sINSTANCE;
    }

    @VisibleForTesting
    void logEvents(@NonNull boolean isLogInOldMarketplace) {
        // The permission check comes before the compareAndSet, so the lock is never taken while
        // logging is disabled.
        if(mIsLoggingAllowed && mLogLock.compareAndSet(false, true)){
            // Reads the treatment again before flushing. If it is no longer "T1", the buffer is
            // cleared, loggingList below is then empty, and logEventsImpl posts nothing.
            setBufferAndLoggingPermission();
            List<ShopKitServiceEvent> loggingList = mShopKitEvents;
            // Events added after this point go into the new list and are not part of this flush.
            mShopKitEvents = Collections.synchronizedList(new ArrayList<ShopKitServiceEvent>());
            // The listener passes true, so the event is posted on the calling thread, and
            // putMetaData reads the current marketplace while the switch is still starting.
            if(isLogInOldMarketplace) {
                logEventsImpl(loggingList);
            } else {
                logEventsInBackground(loggingList);
            }
            mLogLock.set(false);
        }
    }

    @VisibleForTesting
    void setBufferAndLoggingPermission(){
        // Only the exact string "T1" enables buffering and logging. Any other treatment, including
        // null, disables both and discards buffered events.
        if( "T1".equals(Weblabs.getWeblab(R.id.SHOPKIT_METRICS).getTreatment())) {
            mIsBufferAllowed = mIsLoggingAllowed = true;
        }else {
            mIsBufferAllowed = false;
            mShopKitEvents.clear();
            mIsLoggingAllowed = false;
        }
    }

    public void setWeblabClientReady() {
        setBufferAndLoggingPermission();
    }

    private void logEventsImpl(@Nonnull final List<ShopKitServiceEvent> loggingList) {
        // An empty list produces no LogEvent at all.
        if(!loggingList.isEmpty()) {
            LogEvent logEvent = LogManager.getInstance().createEvent(LogSchema.of("urn:mshop-nexus:generic"));
            logEvent.putMetaData("producer", "mshopcoreandroid");
            try {
                JSONObject shopKitEvent = produceShopKitEventData(loggingList);
                logEvent.setPayload(shopKitEvent);
                LogManager.getInstance().post(logEvent);
            } catch (JSONException e) {
                Log.e(TAG, "Could not produce event", e);
            } finally {
                // Runs even when the JSONException branch is taken, so events whose payload could
                // not be built are dropped and not retried.
                loggingList.clear();
            }
        }
    }

    @VisibleForTesting
    void logEventsInBackground(@Nonnull final List<ShopKitServiceEvent> loggingList) {
        // A zero delay means the task runs as soon as the executor's single thread is free, and
        // flushes run in the order they were submitted.
        getExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                logEventsImpl(loggingList);
            }
        }, 0, TimeUnit.MILLISECONDS);
    }


    private ScheduledExecutorService getExecutor() {
        if (mExecutor == null) {
            mExecutor= Executors.newSingleThreadScheduledExecutor();
        }
        return mExecutor;

    }

    private JSONObject produceShopKitEventData(@Nonnull List<ShopKitServiceEvent> loggingList) throws JSONException {
        JSONObject shopKitEvent = new JSONObject();
        putMetaData(shopKitEvent);
        shopKitEvent.put("events", createShopKitServiceEvent(loggingList));
        return shopKitEvent;
    }

    @VisibleForTesting
    void putMetaData(@NonNull final JSONObject event)
            throws JSONException {
        ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        Localization localization = ShopKitProvider.getService(Localization.class);
        event.put("schemaId", "mshop.metrics.ShopKit.2");
        event.put("platform", "Android");
        event.put("appVersion", appInfo.getVersionName());
        event.put("buildNumber", appInfo.getBrazilRevisionNumber());
        event.put("deviceModel", Build.MODEL);
        // Read when the payload is built, so the result depends on whether this runs before or
        // after the marketplace change takes effect.
        event.put("marketplace", localization.getCurrentMarketplace().getDesignator());
        event.put("locale", localization.getCurrentApplicationLocale().toString());
        event.put("osVersion", Build.VERSION.RELEASE);
        event.put("availableProcessors", Runtime.getRuntime().availableProcessors());
        event.put("totalDeviceMemory", getTotalDeviceMemory());
        event.put("appMemoryUsage", getUsedMemorySizeMB());
        event.put("numberOfThreads", Thread.activeCount());
        event.put("networkType", getNetworkType());
        // The timestamp is sent as an object whose "string" field holds the literal "unknown".
        JSONObject nexusServerTimestamp = new JSONObject();
        nexusServerTimestamp.put("string", "unknown");
        event.put("nexusServerTimestamp", nexusServerTimestamp);
    }

    private long getTotalDeviceMemory(){
        ActivityManager activityManager=(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Converts bytes to whole MiB by integer division, for example 3221225472 / 1048576 =
        // 3072.
        return memoryInfo.totalMem/1048576L;
    }

    private long getUsedMemorySizeMB(){
        Runtime info = Runtime.getRuntime();
        long freeSize = info.freeMemory();
        long totalSize = info.totalMemory();
        // Measures heap in use by this Java runtime, not the whole process. For example, 67108864
        // total minus 16777216 free gives 48 MiB.
        return (totalSize - freeSize)/1048576L;
    }

    private Context getApplicationContext(){
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    private String getNetworkType(){
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns "NONE" when there is no active network or it is not connected.
        return ni != null && ni.isConnected() ? ni.getTypeName() : "NONE";
    }


    /*
    For each buffered ShopKit service event, the following fields are included -
        name - of method,
        inclusiveLatency  - total time taken for this method to execute,
        exclusiveLatency - self-time taken by this method,
        consumer - method invoking this api (optional),
        isInitialized - whether this service is initialized.


    Example:
    "events": [
        {
            "name": "getCurrentMarketplace",
            "inclusiveLatency":10000,
            "exclusiveLatency":7087,
            "consumer": "consumer_name",
            "isInitialized":true
        },
        {
            "name": "getCurrentMarketplace",
            "inclusiveLatency":15000,
            "exclusiveLatency":7000,
            "consumer": "consumer_name_1",
            "isInitialized":false
        }
    ]
*/
    @VisibleForTesting
    JSONArray createShopKitServiceEvent( @Nonnull List<ShopKitServiceEvent> loggingList) throws JSONException {
        JSONArray shopKitEvents = new JSONArray();
        // Iterating a Collections.synchronizedList requires holding its lock, so other writers
        // wait until the whole array has been built.
        synchronized (loggingList) {
            for (ShopKitServiceEvent shopKitServiceEvent : loggingList) {
                JSONObject event = new JSONObject();
                event.put("name", shopKitServiceEvent.getServiceName());
                // org.json removes a key that is put with a null value, so "consumer" is left out
                // when the event has none.
                event.put("consumer", shopKitServiceEvent.getConsumer());
                event.put("isInitialized", shopKitServiceEvent.isServiceInitialized());
                event.put("inclusiveLatency", shopKitServiceEvent.getServiceInclusiveLatency());
                event.put("exclusiveLatency", shopKitServiceEvent.getServiceExclusiveLatency());
                shopKitEvents.put(event);
            }
        }
        return shopKitEvents;
    }

    @Keep
    public static final class ShopKitMarketplaceSwitchListener implements MarketplaceChangeListener {
        @Override
        public void onMarketplaceSwitching(Marketplace currentMarketplace,
                Locale currentLocale,
                Marketplace newMarketplace,
                Locale newLocale,
                Intent intent) {

            // Flushes on the calling thread before the switch completes, so the metadata still
            // reflects the marketplace being left.
            ShopKitServiceLogger.getInstance().logEvents(true);

        }

        @Override
        public void onMarketplaceSwitched(Marketplace currentMarketplace,
                Locale currentLocale,
                Marketplace newMarketplace,
                Locale newLocale,
                Intent intent) {

        }
    }
}
