/*
 * Implements the key-value store for one feature ID on one of two backends chosen by
 * Validator.isFallbackEnabled(): a private SharedPreferences file or an MMKV instance. The
 * constructor opens the chosen backend and records INIT metrics. Each operation then checks the
 * same flag again to decide which backend field to use. Writes go through a loop of up to three
 * attempts, and JSON objects are stored as their string form and parsed back on read. When
 * Validator.isBetaVersion() is true, timed operations record their latency, and writes, deletes
 * and clears also record a success or failure counter.
 */
package com.amazon.mshop.storageservice.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.core.services.context.ContextService;
import com.amazon.mshop.storageservice.ErrorCode;
import com.amazon.mshop.storageservice.StorageServiceException;
import com.amazon.mshop.storageservice.api.StorageInstance;
import com.amazon.mshop.storageservice.metric.MetricsLogger;
import com.amazon.mshop.storageservice.util.MapTypeAdapter;
import com.amazon.mshop.storageservice.util.SimpleTimer;
import com.amazon.mshop.storageservice.util.Validator;
import com.amazon.platform.service.ShopKitProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class StorageInstanceImpl implements StorageInstance {
    private static final String TAG = StorageInstanceImpl.class.getName();
    /**
     * Used as the MMKV ID, as part of the SharedPreferences file name, and as the tag on every
     * metric.
     */
    private final String featureID;
    /**
     * The constructor sets one of mmkvInstance and preferences and leaves the other null; methods
     * pick between them by calling Validator.isFallbackEnabled() again, not by null checks.
     */
    private final MMKV mmkvInstance;
    /**
     * Upper bound on write attempts: a write that reports failure is repeated until it succeeds or
     * three attempts are used.
     */
    private final int retryMaxTimes = 3;
    private final SharedPreferences preferences;
    private final Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
    private final Gson gson = new GsonBuilder().registerTypeAdapter(mapType, new MapTypeAdapter()).create();
    private final MetricsLogger metricsLogger;

    /**
     * Any exception during setup, including one from the metric calls, is logged, counted as a
     * failed INIT and rethrown as a StorageServiceException with ErrorCode.INIT_FAILED that keeps
     * the cause.
     */
    public StorageInstanceImpl(
            @NonNull String featureID,
            @NonNull MetricsLogger metricsLogger
    ) throws StorageServiceException {
        this.metricsLogger = metricsLogger;
        this.featureID = featureID;

        try {
            // The timer stays null when the beta check fails, and the null check further down is
            // what skips latency recording.
            SimpleTimer initTimer = null;
            if (Validator.isBetaVersion()) {
                initTimer = new SimpleTimer();
                initTimer.start();
            }

            if (Validator.isFallbackEnabled()) {
                mmkvInstance = null;
                // Each feature gets its own private preferences file named "MSS-" plus the ID; for
                // example, featureID "cart" opens "MSS-cart".
                preferences = ShopKitProvider.getService(ContextService.class).getAppContext().
                        getSharedPreferences("MSS" + "-" + featureID, Context.MODE_PRIVATE);
            } else {
                preferences = null;
                // MMKV must already be initialized, which StorageServiceImpl.setUp does, before
                // mmkvWithID opens the store for this ID.
                mmkvInstance = MMKV.mmkvWithID(featureID);
                if (Validator.isBetaVersion()) {
                    // This walks every key of the store and runs only when the beta check passes.
                    long totalSize = getTotalValueSize();
                    Log.i(TAG, featureID + " feature's data total size (Bytes) is " + totalSize);
                    metricsLogger.recordCounterMetric(featureID, "FEATURE_DATA_SIZE", totalSize);
                }
            }

            if (initTimer != null) {
                initTimer.stop();
                metricsLogger.recordLatency(
                        featureID,
                        "INIT",
                        initTimer.getElapsedTime()
                );
            }

            // Reached only when no step above threw, so a failed init never records the success
            // counter.
            metricsLogger.recordCounterMetric(featureID, "INIT", true, 1);
        } catch (Exception exception) {
            Log.e(TAG, "Initialize Storage Service instance failed in " + this.featureID, exception);
            metricsLogger.recordCounterMetric(this.featureID, "INIT", false, 1);
            throw new StorageServiceException(ErrorCode.INIT_FAILED,
                    "Failed to initialize Storage Service instance in feature: " + this.featureID,
                    exception);
        }
    }

    /**
     * Returns false only when all three attempts failed. Latency and the counter are recorded
     * after the loop, so they cover the whole retry sequence rather than a single attempt.
     */
    @Override
    public boolean setBool(@NonNull String key, boolean value) {
        SimpleTimer setBooleanTimer = null;
        if (Validator.isBetaVersion()) {
            setBooleanTimer = new SimpleTimer();
            setBooleanTimer.start();
        }
        boolean commitState = false;
        for (int i = 0; i < retryMaxTimes; i++) {
            if (Validator.isFallbackEnabled()) {
                // commit() writes synchronously and returns whether it succeeded, which the retry
                // loop needs; each attempt takes a fresh editor.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, value);
                commitState = editor.commit();
            } else {
                // MMKV's encode returns the write result directly.
                commitState = mmkvInstance.encode(key, value);
            }
            if (commitState == true) {
                break;
            }
        }

        if (setBooleanTimer != null) {
            setBooleanTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "SET_BOOLEAN",
                    setBooleanTimer.getElapsedTime()
            );
        }
        metricsLogger.recordCounterMetric(
                featureID, "SET_BOOLEAN", commitState, 1);
        return commitState;
    }

    /**
     * Shared retry loop for string writes, used by both setString and setJSONObject; it follows
     * the same three-attempt rule as setBool and returns the result of the last attempt.
     */
    private boolean setStringForRetry(String key, String value) {
        boolean commitState = false;
        for (int i = 0; i < retryMaxTimes; i++) {
            if (Validator.isFallbackEnabled()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                commitState = editor.commit();
            } else {
                commitState = mmkvInstance.encode(key, value);
            }
            if (commitState) {
                break;
            }
        }
        return commitState;
    }

    @Override
    public boolean setString(@NonNull String key, @NonNull String value) {
        SimpleTimer setStringTimer = null;
        if (Validator.isBetaVersion()) {
            setStringTimer = new SimpleTimer();
            setStringTimer.start();
        }
        boolean commitState = setStringForRetry(key, value);
        if (setStringTimer != null) {
            setStringTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "SET_STRING",
                    setStringTimer.getElapsedTime()
            );
        }
        metricsLogger.recordCounterMetric(
                featureID, "SET_STRING", commitState, 1);
        return commitState;
    }

    @Override
    public boolean setJSONObject(@NonNull String key, @NonNull JSONObject value) {
        SimpleTimer setJSONObjectTimer = null;
        if (Validator.isBetaVersion()) {
            setJSONObjectTimer = new SimpleTimer();
            setJSONObjectTimer.start();
        }
        // Because value is marked non-null, this yields value.toString(), the compact JSON text;
        // for example, an object with a=1 is stored as the plain string {"a":1}, which getString
        // can also read.
        boolean commitState = setStringForRetry(key, Objects.toString(value, null));
        if (setJSONObjectTimer != null) {
            setJSONObjectTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "SET_JSONOBJECT",
                    setJSONObjectTimer.getElapsedTime()
            );
        }
        metricsLogger.recordCounterMetric(
                featureID, "SET_JSONOBJECT", commitState, 1);
        return commitState;
    }

    /**
     * A missing key reads as false, so this overload cannot tell a stored false from an absent
     * key.
     */
    @Override
    public boolean getBool(@NonNull String key) {
        return getBool(key, false);
    }

    /**
     * Reads are timed when the beta check passes but, unlike writes, record no success counter.
     */
    public boolean getBool(@NonNull String key, boolean defaultValue) {
        SimpleTimer getBooleanTimer = null;
        if (Validator.isBetaVersion()) {
            getBooleanTimer = new SimpleTimer();
            getBooleanTimer.start();
        }
        boolean result;
        if (Validator.isFallbackEnabled()) {
            result = preferences.getBoolean(key, defaultValue);
        } else {
            result = mmkvInstance.decodeBool(key, defaultValue);
        }

        if (getBooleanTimer != null) {
            getBooleanTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "GET_BOOLEAN",
                    getBooleanTimer.getElapsedTime()
            );
        }
        return result;
    }

    /**
     * Returns null when the key is absent.
     */
    @Override
    public String getString(@NonNull String key) {
        return getString(key, null);
    }

    public String getString(@NonNull String key, @Nullable String defaultValue) {
        SimpleTimer getStringTimer = null;
        if (Validator.isBetaVersion()) {
            getStringTimer = new SimpleTimer();
            getStringTimer.start();
        }
        String result;
        if (Validator.isFallbackEnabled()) {
            result = preferences.getString(key, defaultValue);
        } else {
            result = mmkvInstance.decodeString(key, defaultValue);
        }
        if (getStringTimer != null) {
            getStringTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "GET_STRING",
                    getStringTimer.getElapsedTime()
            );
        }
        return result;
    }

    @Override
    public JSONObject getJSONObject(@NonNull String key) { return getJSONObject(key, null); }

    /**
     * Reads the raw string and parses it. A missing key falls back to defaultValue, and so does
     * text that JSONObject rejects, which is also logged. The catch covers the read as well, so an
     * exception from the backend read also ends in defaultValue.
     */
    public JSONObject getJSONObject(@NonNull String key, @Nullable JSONObject defaultValue) {
        SimpleTimer getJSONObjectTimer = null;
        if (Validator.isBetaVersion()) {
            getJSONObjectTimer = new SimpleTimer();
            getJSONObjectTimer.start();
        }
        JSONObject jsonObject = null;
        try {
            String json = null;
            if (Validator.isFallbackEnabled()) {
                json = preferences.getString(key, null);
            } else {
                // The decodeString overload without a default returns null for an absent key,
                // which skips the parse below.
                json = mmkvInstance.decodeString(key);

            }
            if (json != null) {
                jsonObject = new JSONObject(json);
            }
        } catch (Exception exception) {
            Log.e(TAG, key + "'s data is not a json format in feature: " + featureID, exception);
        }
        if (getJSONObjectTimer != null) {
            getJSONObjectTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "GET_JSONOBJECT",
                    getJSONObjectTimer.getElapsedTime()
            );
        }
        return jsonObject != null ? jsonObject : defaultValue;
    }


    /**
     * Neither timed nor counted. In fallback mode the keys come from getAll(), so they cover
     * entries of every stored type; the MMKV branch passes allKeys() through unchanged, and
     * getTotalValueSize checks that result for null.
     */
    @Override
    public String[] getAllKeys() {
        String[] allKeys;
        if (Validator.isFallbackEnabled()) {
            Set<String> set = preferences.getAll().keySet();
            allKeys = set.toArray(new String[set.size()]);
        } else {
            allKeys = mmkvInstance.allKeys();
        }

        return allKeys;
    }

    /**
     * Returns whether the key is gone afterwards.
     */
    @Override
    public boolean delete(@NonNull String key) {
        SimpleTimer deleteTimer = null;
        if (Validator.isBetaVersion()) {
            deleteTimer = new SimpleTimer();
            deleteTimer.start();
        }
        boolean state;
        if (Validator.isFallbackEnabled()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            state = editor.commit();
        } else {
            // removeValueForKey reports nothing, so success is judged by the key no longer being
            // present; deleting a key that was never stored therefore returns true.
            mmkvInstance.removeValueForKey(key);
            state = !mmkvInstance.containsKey(key);
        }
        if (deleteTimer != null) {
            deleteTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "DELETE",
                    deleteTimer.getElapsedTime()
            );
        }
        metricsLogger.recordCounterMetric(featureID, "DELETE", state, 1);
        return state;
    }

    @Override
    public boolean clear() {
        SimpleTimer clearTimer = null;
        if (Validator.isBetaVersion()) {
            clearTimer = new SimpleTimer();
            clearTimer.start();
        }
        boolean state;
        if (Validator.isFallbackEnabled()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            state = editor.commit();
        } else {
            // clearAll returns no result, so success is taken as the store holding zero entries
            // afterwards.
            mmkvInstance.clearAll();
            if (mmkvInstance.count() == 0) {
                state = true;
            } else {
                state = false;
            }
        }
        if (clearTimer != null) {
            clearTimer.stop();
            metricsLogger.recordLatency(
                    featureID,
                    "CLEAR",
                    clearTimer.getElapsedTime()
            );
        }
        metricsLogger.recordCounterMetric(featureID, "CLEAR", state, 1);
        return state;
    }

    /**
     * Adds getValueSize for every key; for example, two keys of 4 and 10 bytes give 14, and an
     * empty or null key array gives 0. It reads mmkvInstance directly and is only called from the
     * constructor's MMKV branch.
     */
    private long getTotalValueSize() {
        long size = 0;
        String[] allKeys = getAllKeys();
        if (allKeys != null) {
            for (String key : allKeys) {
                size += mmkvInstance.getValueSize(key);
            }
        }
        return size;
    }

}
