/*
 * Bridges a JavaScript-facing plugin to a secure key-value store, exposing put, get, getIds,
 * removeItem and clear actions that each carry their options in a JSON argument object. execute
 * routes an action name to its handler. Each handler queues its work on the executor and returns
 * at once. Inside the task, the device is checked first. Then a store instance is built from the
 * featureId and authentication options in the same args. The outcome is reported only through the
 * CallbackContext, as a success payload or as an error carrying the exception message.
 */
package com.amazon.mobile.smash.ext.apd;

import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.AUTHENTICATION_TYPE;
import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.AUTHENTICATION_VALIDITY_DURATION_SECONDS;
import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.FEATURE_ID;
import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.ID;
import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.TAG;
import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.TIME_TO_LIVE;
import static com.amazon.mobile.smash.ext.apd.MASHSecureStorageConstants.VALUE;

import android.os.Build;
import android.util.Log;

import com.amazon.mShop.securestorage.ErrorCode;
import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.api.SecureStorage;
import com.amazon.mShop.securestorage.api.SecureStorageFactory;
import com.amazon.mShop.securestorage.model.AttributeTransformer;
import com.amazon.mShop.securestorage.model.AuthenticationOptions;
import com.amazon.mShop.securestorage.model.AuthenticationType;
import com.amazon.mShop.securestorage.model.FeatureInfo;
import com.amazon.mShop.securestorage.model.SecureItem;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;
import com.amazon.mShop.securestorage.ssnap.StringToJsonObjectConverter;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.service.ShopKitProvider;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MASHSecureStorage extends MASHCordovaPlugin {
    /**
     * One converter shared by every configuration this class builds; being static, it is also
     * shared by all plugin instances.
     */
    private static final AttributeTransformer ATTRIBUTE_TRANSFORMER = new StringToJsonObjectConverter();
    private final SecureStorageFactory secureStorageFactory;
    /**
     * Runs every storage call off the caller's thread; results come back only through the
     * callbacks, never as return values.
     */
    private final Executor executor;

    public MASHSecureStorage(){
        // The default constructor resolves the factory from the service provider.
        this.secureStorageFactory = ShopKitProvider.getService(SecureStorageFactory.class);
        // With a single-thread executor, requests run one at a time in the order they were queued.
        // For example, a put followed by a get on the same id runs in that order.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Takes the factory and executor from the caller instead, for example a same-thread executor
     * so results arrive synchronously.
     */
    public MASHSecureStorage(SecureStorageFactory secureStorageFactory, Executor executor) {
        this.secureStorageFactory = secureStorageFactory;
        this.executor = executor;
    }

    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        // Returning true only means the action was queued, not that it succeeded. Returning false
        // for any other name tells Cordova the action is unknown.
        switch(action) {
            case "put":
                put(args, callbackContext);
                return true;
            case "get":
                get(args, callbackContext);
                return true;
            case "getIds":
                getIds(args, callbackContext);
                return true;
            case "removeItem":
                removeItem(args, callbackContext);
                return true;
            case "clear":
                clear(args, callbackContext);
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores a JSON object under args.id. The optional ttl defaults to 0 when absent. A missing id
     * or value becomes null in the built item.
     */
    public void put(final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs before any argument is read, so on an unsupported device the error
                        // is always the not-supported one, whatever the input.
                        validateFeatureSupport();

                        String id = args.has(ID) ? args.getString(ID) : null;
                        // getLong throws JSONException for a non-numeric ttl such as "abc". That
                        // exception is caught below and reported as an error.
                        Long timeToLive = args.has(TIME_TO_LIVE) ? args.getLong(TIME_TO_LIVE) : 0L;
                        JSONObject value = args.has(VALUE) ? args.getJSONObject(VALUE) : null;

                        final SecureItem secureItem = SecureItem.builder()
                                                                .id(id)
                                                                .timeToLive(timeToLive)
                                                                .value(value)
                                                                .build();

                        FeatureInfo featureInfo = getFeatureInfo(args);
                        AuthenticationOptions authenticationOptions = getAccessibilityOptions(args);

                        // A fresh store instance is requested for each call, so the same id under
                        // a different featureId or authentication options goes through a different
                        // configuration.
                        SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
                        secureStorage.put(secureItem);
                        callbackContext.success("Success");
                    } catch (JSONException jsonException) {
                        Log.e(TAG, "Invalid input passed to item request.", jsonException);
                        callbackContext.error(jsonException.getMessage());
                    } catch (Exception exception) {
                        Log.e(TAG, "Exception occurred while processing put item request.", exception);
                        callbackContext.error(exception.getMessage());
                    }
                }
            });
        } catch(RejectedExecutionException rejectedExecutionException) {
            Log.e(TAG, "Rejected Execution Exception occurred while processing put item request.", rejectedExecutionException);
            callbackContext.error(rejectedExecutionException.getMessage());
        }
    }

    /**
     * Reads the item for args.id and returns its stored value to the callback as a JSON object.
     * Only the id goes into the lookup item.
     */
    public void get(final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        validateFeatureSupport();

                        String id = args.has(ID) ? args.getString(ID) : null;
                        final SecureItem secureItem = SecureItem.builder()
                                .id(id)
                                .build();

                        FeatureInfo featureInfo = getFeatureInfo(args);
                        AuthenticationOptions authenticationOptions = getAccessibilityOptions(args);

                        SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
                        // The cast depends on every instance being requested with JSONObject.class
                        // together with the shared converter.
                        JSONObject value = (JSONObject) secureStorage.get(secureItem).getValue();
                        callbackContext.success(value);
                    } catch(Exception exception) {
                        Log.e(TAG, "Exception occurred while processing get item request.", exception);
                        callbackContext.error(exception.getMessage());
                    }
                }
            });
        } catch(RejectedExecutionException rejectedExecutionException) {
            Log.e(TAG, "Rejected Execution Exception occurred while processing get item request.", rejectedExecutionException);
            callbackContext.error(rejectedExecutionException.getMessage());
        }
    }

    /**
     * Lists the stored ids for the feature and authentication options given in args. No id
     * argument is read.
     */
    public void getIds(final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        validateFeatureSupport();
                        FeatureInfo featureInfo = getFeatureInfo(args);
                        AuthenticationOptions authenticationOptions = getAccessibilityOptions(args);

                        SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
                        List ids = secureStorage.getIds();
                        JSONObject result = new JSONObject();
                        // The ids are wrapped as {"ids": [...]}. For example, stored ids a and b
                        // give {"ids":["a","b"]}. The Object cast selects JSONObject.put(String,
                        // Object).
                        result.put("ids", (Object) new JSONArray(ids));
                        callbackContext.success(result);
                    } catch(Exception exception) {
                        Log.e(TAG, "Exception occurred while processing getIds item request.", exception);
                        callbackContext.error(exception.getMessage());
                    }
                }
            });
        } catch(RejectedExecutionException rejectedExecutionException) {
            Log.e(TAG, "Rejected Execution Exception occurred while processing getIds request.", rejectedExecutionException);
            callbackContext.error(rejectedExecutionException.getMessage());
        }
    }

    /**
     * Deletes the item named by args.id within the store chosen by featureId and authentication
     * options, then reports "Success".
     */
    public void removeItem(final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        validateFeatureSupport();

                        String id = args.has(ID) ? args.getString(ID) : null;
                        final SecureItem secureItem = SecureItem.builder()
                                .id(id)
                                .build();

                        FeatureInfo featureInfo = getFeatureInfo(args);
                        AuthenticationOptions authenticationOptions = getAccessibilityOptions(args);

                        SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
                        secureStorage.removeItem(secureItem);
                        callbackContext.success("Success");
                    } catch(Exception exception) {
                        Log.e(TAG, "Exception occurred while processing remove item request.", exception);
                        callbackContext.error(exception.getMessage());
                    }
                }
            });
        } catch(RejectedExecutionException rejectedExecutionException) {
            Log.e(TAG, "Rejected Execution Exception occurred while processing remove item request.", rejectedExecutionException);
            callbackContext.error(rejectedExecutionException.getMessage());
        }
    }

    /**
     * Empties the store chosen by featureId and authentication options; no id is read.
     */
    public void clear(final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        validateFeatureSupport();

                        FeatureInfo featureInfo = getFeatureInfo(args);
                        AuthenticationOptions authenticationOptions = getAccessibilityOptions(args);

                        SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
                        secureStorage.clear();
                        callbackContext.success("Success");
                    } catch(Exception exception) {
                        Log.e(TAG, "Exception occurred while processing clear request.", exception);
                        callbackContext.error(exception.getMessage());
                    }
                }
            });
        } catch(RejectedExecutionException rejectedExecutionException) {
            Log.e(TAG, "Rejected Execution Exception occurred while processing clear request.", rejectedExecutionException);
            callbackContext.error(rejectedExecutionException.getMessage());
        }
    }

    /**
     * Supported means API level 23 (Android M) or later.
     */
    private boolean isDeviceSupported(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Public and called at the start of every handler task. It throws NonRetryableException with
     * ErrorCode.NOT_SUPPORTED below API 23.
     */
    public void validateFeatureSupport() throws NonRetryableException {
        if(!isDeviceSupported()) {
            throw new NonRetryableException("Secure Storage is currently not supported for this device.", ErrorCode.NOT_SUPPORTED);
        }
    }

    private FeatureInfo getFeatureInfo(final JSONObject args) throws JSONException{
        // An absent featureId becomes null in FeatureInfo.
        String featureId = args.has(FEATURE_ID) ? args.getString(FEATURE_ID) : null;
        return FeatureInfo.builder()
                .featureId(featureId)
                .build();
    }

    /**
     * Sets only the options present in args, leaving the builder's defaults otherwise. A blank
     * authenticationType is skipped. Any other value must match an AuthenticationType constant
     * name exactly, case included, or valueOf throws IllegalArgumentException, which the calling
     * task reports as an error. A non-integer duration makes getInt throw JSONException.
     */
    private AuthenticationOptions getAccessibilityOptions(final JSONObject args) throws JSONException{
        final AuthenticationOptions.AuthenticationOptionsBuilder authenticationOptionsBuilder = AuthenticationOptions.builder();

        String authenticationType = args.has(AUTHENTICATION_TYPE) ? args.getString(AUTHENTICATION_TYPE) : null;
        Integer authenticationValidityDurationSeconds = args.has(AUTHENTICATION_VALIDITY_DURATION_SECONDS)
                ? args.getInt(AUTHENTICATION_VALIDITY_DURATION_SECONDS) : null;
        if(Objects.nonNull(authenticationValidityDurationSeconds)) {
            authenticationOptionsBuilder.authenticationValidityDurationSeconds(authenticationValidityDurationSeconds);
        }
        if(StringUtils.isNotBlank(authenticationType)) {
            authenticationOptionsBuilder.authenticationType(AuthenticationType.valueOf(authenticationType));
        }

        return authenticationOptionsBuilder.build();
    }

    /**
     * Combines the shared converter with the per-request feature and authentication options.
     */
    private SecureStorageConfiguration getSecureStorageConfiguration(FeatureInfo featureInfo, AuthenticationOptions authenticationOptions){
        return SecureStorageConfiguration.builder()
                                         .attributeTransformer(ATTRIBUTE_TRANSFORMER)
                                         .featureInfo(featureInfo)
                                         .authenticationOptions(authenticationOptions)
                                         .build();
    }

    /**
     * clazz is passed through to the factory; every caller here passes JSONObject.class.
     */
    private <T> SecureStorage getSecureStorageInstance(FeatureInfo featureInfo, AuthenticationOptions authenticationOptions, Class<T> clazz) throws NonRetryableException {
        SecureStorageConfiguration secureStorageConfiguration = getSecureStorageConfiguration(featureInfo, authenticationOptions);
        return secureStorageFactory.getInstance(secureStorageConfiguration, clazz);
    }
}
