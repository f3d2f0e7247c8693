/*
 * Creates and caches one StorageInstanceImpl per feature ID, shared across the process. When
 * Validator.isFallbackEnabled() is false, construction logs the device ABIs and whether libmmkv.so
 * is in the app's native library directory, then initializes MMKV unless that has already been
 * done. In fallback mode the constructor does nothing, and instances use SharedPreferences
 * instead. getStorageInstance returns the cached instance, or builds one under a class-wide lock.
 */
package com.amazon.mshop.storageservice.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.core.services.context.ContextService;
import com.amazon.mshop.storageservice.StorageServiceException;
import com.amazon.mshop.storageservice.api.StorageInstance;
import com.amazon.mshop.storageservice.api.StorageService;
import com.amazon.mshop.storageservice.metric.MetricsLogger;
import com.amazon.mshop.storageservice.util.Validator;
import com.amazon.platform.service.ShopKitProvider;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is entry of Storage Service
 */
@Keep
public final class StorageServiceImpl implements StorageService {
    private static final String TAG = "MShopStorageService";
    /**
     * Static, so the cache is shared by every StorageServiceImpl object, and two callers asking
     * for the same featureID get the same instance.
     */
    private static ConcurrentHashMap<String, StorageInstance> instances = new ConcurrentHashMap<>();
    /**
     * Root directory returned by MMKV.initialize; null means initialize has not run yet in this
     * process.
     */
    private static String rootPath = null;

    public StorageServiceImpl() {
        if (!Validator.isFallbackEnabled()) {
        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();

        final String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String abi : abis) {
            sb.append(abi).append(' ');
        }
        Log.d(TAG, "Device supported ABIs order: " + sb);

        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        Log.d(TAG, "Application native library directory: " + nativeLibraryDir);

        final File mmkvLib = new File(nativeLibraryDir, "libmmkv.so");
        if (mmkvLib.exists()) {
            Log.d(TAG, "libmmkv.so exsists.");
        } else {
            // When the library file is missing, the entries next to the native library directory
            // are listed so the log shows which ABI folders were packaged.
            final File libFolder = new File(nativeLibraryDir);
            File parent = libFolder.getParentFile();
            if (parent != null) {
                File[] libs = parent.listFiles();

                if (libs != null) {
                    StringBuilder libNames = new StringBuilder();
                    for(File lib : libs) {
                        libNames.append(lib.getName()).append(' ');
                    }
                    Log.d(TAG, "abi in lib folder:" + libNames);
                }
            }
        }
        setUp(context);
        }
    }

    private String setUp(Context context) {
        if (rootPath == null) {
            // MMKV needs this call before any mmkvWithID; LevelError limits MMKV's own logging to
            // errors.
            rootPath = MMKV.initialize(context, MMKVLogLevel.LevelError);
        }
        return rootPath;
    }

    /**
     * Double-checked lookup: the lock-free get serves the common hit, and the second get under the
     * class lock keeps two threads from both building an instance for the same ID. If
     * StorageInstanceImpl throws, nothing is cached and the exception propagates, so a later call
     * tries again.
     */
    @Override
    public StorageInstance getStorageInstance(@NonNull String featureID) throws StorageServiceException {
        StorageInstance instance = instances.get(featureID);
        if (instance == null) {
            synchronized (StorageServiceImpl.class) {
                instance = instances.get(featureID);
                if (instance == null) {
                    MetricsLogger metricsLogger = new MetricsLogger();
                    instance = new StorageInstanceImpl(featureID, metricsLogger);
                    instances.put(featureID, instance);
                }
            }
        }
        return instance;
    }
}
