package com.amazon.mShop.securestorage.ssnap;

import android.os.Build;
import android.util.Log;

import com.amazon.mShop.securestorage.ErrorCode;
import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;
import com.amazon.mShop.securestorage.api.SecureStorage;
import com.amazon.mShop.securestorage.api.SecureStorageFactory;
import com.amazon.mShop.securestorage.model.AttributeTransformer;
import com.amazon.mShop.securestorage.model.AuthenticationOptions;
import com.amazon.mShop.securestorage.model.AuthenticationType;
import com.amazon.mShop.securestorage.model.FeatureInfo;
import com.amazon.mShop.securestorage.model.SecureItem;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Secure Storage SSNAP module to expose secure storage functionality via SSNAP.
 */
@ReactModule(name = "SecureStorageSSNAPModule")
public class SecureStorageSSNAPModule extends ReactContextBaseJavaModule {

    /**
     * Log tag taken from the canonical class name, so it follows the package if the class moves.
     */
    private static final String TAG = SecureStorageSSNAPModule.class.getCanonicalName();
    private static final String ID = "id";
    private static final String TIME_TO_LIVE = "ttl";
    private static final String VALUE = "value";
    private static final String FEATURE_ID = "featureId";
    private static final String AUTHENTICATION_TYPE = "authenticationType";
    private static final String AUTHENTICATION_VALIDITY_DURATION_SECONDS = "authenticationValidityDurationSeconds";
    private static final String ERROR_RESPONSE = "errorResponse";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final String ID_LIST = "idList";
    private static final String EXECUTION_THREADS = "executionThreads";
    private static final String CONFIG = "config";
    /**
     * One transformer is shared by every configuration this module builds, so all storage
     * instances see stored attributes converted the same way.
     */
    private static final AttributeTransformer ATTRIBUTE_TRANSFORMER = new StringToJsonObjectConverter();
    /**
     * Static, so every module instance shares one utility and its one dispatcher listener.
     * Destroying any instance unsubscribes that shared listener from all its events.
     */
    private static WormholeUtility wormholeUtility = new WormholeUtility();

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * Requests above this are rejected with INVALID_INPUT rather than lowered to the cap.
     */
    private static final Integer MAX_EXECUTION_THREADS = 8;
    /**
     * Used when executionThreads is absent or zero.
     */
    private static final Integer DEFAULT_EXECUTION_THREADS = 3;

    private final SecureStorageFactory secureStorageFactory;

    /**
     * Constructor for SecureStorageSSNAPModule.
     * @param reactContext - React application context.
     */
    public SecureStorageSSNAPModule(final ReactApplicationContext reactContext) {
        // Below Android M the factory is never looked up and stays null. Every storage method
        // calls validateFeatureSupport first, so on such devices they reject with NOT_SUPPORTED
        // before the null factory is reached.
        this(reactContext, isDeviceSupported() ? ShopKitProvider.getService(SecureStorageFactory.class) :
                null);
    }

    /**
     * Constructor taking the SecureStorageFactory to use.
     *
     * @param reactContext - React application context.
     * @param secureStorageFactory - Secure Storage Library's {@link SecureStorageFactory} instance.
     */
    public SecureStorageSSNAPModule(final ReactApplicationContext reactContext,
                               final SecureStorageFactory secureStorageFactory) {
        super(reactContext);
        this.secureStorageFactory = secureStorageFactory;
    }

    /**
     * Used to clean the subscribed events when catalyst instance is destroyed.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        // Releases every dispatcher subscription made through subscribeProcessTransactionEvent.
        wormholeUtility.unsubscribeAllProcessTransactionEvents();
        Log.d(TAG, "onCatalystInstanceDestroy called to unsubscribeFromAllEvents");
    }

    /**
     * Adds a key/value pair to the secure storage.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void put(@NonNull final ReadableMap readableMap,
                    @NonNull final Promise promise) {
        // A null argument throws here, before the try, so the promise is never settled.
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try {
            // Must come first: on unsupported devices the factory is null, and this check turns
            // that case into a NOT_SUPPORTED rejection.
            validateFeatureSupport();
            final String id = readableMap.hasKey(ID) ? readableMap.getString(ID) : null;
            // Absent ttl leaves the item's TTL null. A present value is read through getDouble and
            // truncated to Long.
            final Long timeToLive = readableMap.hasKey(TIME_TO_LIVE) ? Long.valueOf((long) readableMap.getDouble(TIME_TO_LIVE)) : null;
            final ReadableMap value = readableMap.hasKey(VALUE) ? readableMap.getMap(VALUE) : null;
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final AuthenticationOptions authenticationOptions =
                    getAccessibilityOptions(readableMap);
            // A JSONException from this conversion reaches the dedicated catch below.
            final JSONObject item = ReadableMapToJsonConverter.convertMapToJson(value);
            final SecureItem secureItem = SecureItem.<JSONObject>builder()
                    .id(id)
                    .timeToLive(timeToLive)
                    .value(item)
                    .build();
            getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class)
                    .put(secureItem);
            promise.resolve("Success");
        } catch (JSONException e) {
            Log.e(TAG, "Invalid input passed to put item request.", e);
            promise.reject(ErrorCode.INVALID_INPUT.toString(), e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing put item request.", e);
            handleException(e, promise);
        }
    }

    /**
     * Fetches a value from the secure storage based on the id.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void get(@NonNull final ReadableMap readableMap,
                             @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try {
            validateFeatureSupport();
            // A missing id is passed on as null; the storage library decides how to handle it.
            final String id = readableMap.hasKey(ID) ? readableMap.getString(ID) : null;
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final SecureItem secureItem =
                    SecureItem.<JSONObject>builder()
                            .id(id)
                            .build();
            final AuthenticationOptions authenticationOptions = getAccessibilityOptions(readableMap);
            SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
            final SecureItem<JSONObject> fetchedData = secureStorage.get(secureItem);
            // Resolves a native map built from the stored JSON. getV2 resolves the JSON text
            // instead.
            promise.resolve(ReadableMapToJsonConverter.convertJsonToMap(fetchedData.getValue()));
        }
        catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing get item request.", e);
            handleException(e, promise);
        }
    }

    /**
     * Fetches a value from the secure storage based on the id. This is similar to
     * get function but converts the data into string to be consumed by the JS module.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void getV2(@NonNull final ReadableMap readableMap,
                                @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try {
            validateFeatureSupport();
            final String id = readableMap.hasKey(ID) ? readableMap.getString(ID) : null;
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final SecureItem secureItem =
                    SecureItem.<JSONObject>builder()
                            .id(id)
                            .build();
            final AuthenticationOptions authenticationOptions = getAccessibilityOptions(readableMap);
            SecureStorage secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
            final SecureItem<JSONObject> fetchedData = secureStorage.get(secureItem);
            // Resolves the JSON text, for example {"a":1}, which the JS side parses itself.
            promise.resolve(fetchedData.getValue().toString());
        }
        catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing getV2 item request.", e);
            handleException(e, promise);
        }
    }

    /**
     * Fetches the values for a list of ids from the secure storage.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void getBatchData(@NonNull final ReadableMap readableMap, @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try {
            validateFeatureSupport();
            List<Object> idList;
            if (readableMap.hasKey(ID_LIST)) {
                final ReadableArray readableArray = readableMap.getArray(ID_LIST);
                // Only the id's toString form is used as the lookup key.
                idList = ReadableMapConverter.convertReadableArrayToList(readableArray);
            } else {
                // With no idList the loop runs zero times and the response code is FAILURE,
                // because both result objects stay empty.
                idList = new ArrayList<>();
            }
            // The list size is passed so the chunk size can shrink to fit short lists.
            final int executionThreads = getExecutionThreads(readableMap, idList.size());
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final AuthenticationOptions authenticationOptions =
                    getAccessibilityOptions(readableMap);
            final SecureStorage<JSONObject> secureStorage = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class);
            final JSONObject successResponses = new JSONObject();
            final JSONObject errorResponses = new JSONObject();
            // Ids are fetched in chunks of executionThreads. Each chunk runs on a parallel stream
            // and must finish before the next one starts, so at most executionThreads ids are in
            // flight at once. Example: 7 ids with 3 threads gives chunks [0,3), [3,6) and [6,7).
            for (int startIndex = 0; startIndex < idList.size(); startIndex = startIndex + executionThreads) {
                idList.subList(startIndex, Math.min(idList.size(), startIndex + executionThreads))
                        .parallelStream()
                        .forEach(id -> {
                            // This runs outside the per-id try. A null element throws out of
                            // forEach and fails the whole batch through the outer catch.
                            final String key = id.toString();
                            try {
                                final SecureItem<JSONObject> secureItem =
                                        SecureItem.<JSONObject>builder()
                                                .id(key)
                                                .build();
                                // A failure for one id is recorded in errorResponses and does not
                                // stop the other ids. Duplicate ids share one key, so the later
                                // write wins.
                                final JSONObject secureValue = secureStorage.get(secureItem).getValue();
                                // JSONObject is not thread-safe; guard writes from the parallel stream
                                synchronized (successResponses) {
                                    successResponses.put(key, secureValue);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Exception occurred while processing getBatchData parallelStream request.", e);
                                handleGetBatchDataExceptionResponse(e, key, errorResponses, promise);
                            }
                        });
            }
            // Resolves the JSON text of the batch response, not a native map.
            promise.resolve(createGetBatchDataResponse(successResponses, errorResponses).toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing getBatchData request.", e);
            handleException(e, promise);
        }

    }

    /**
     * Returns a list of ids within the secure storage.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void getIds(@NonNull final ReadableMap readableMap, @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try{
            validateFeatureSupport();
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final AuthenticationOptions authenticationOptions =
                    getAccessibilityOptions(readableMap);
            // The id list comes from the storage scoped by the given featureId and config.
            final List<String> ids = getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class).getIds();
            final JSONObject json = new JSONObject();
            json.put("ids", ids);
            promise.resolve(ReadableMapToJsonConverter.convertJsonToMap(json));
        } catch(Exception e) {
            Log.e(TAG, "Exception occurred while processing get ids request.", e);
            handleException(e, promise);
        }
    }

    /**
     * Removes a key value pair from Secure storage based on the provided id.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void removeItem(@NonNull final ReadableMap readableMap, @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try {
            validateFeatureSupport();
            final String id = readableMap.hasKey(ID) ? readableMap.getString(ID) : null;
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final AuthenticationOptions authenticationOptions =
                    getAccessibilityOptions(readableMap);
            SecureItem secureItem = SecureItem.<JSONObject>builder()
                    .id(id)
                    .build();
            getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class).removeItem(secureItem);
            // The promise resolves with the fixed string "Success"; no value is returned.
            promise.resolve("Success");
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing remove item request.", e);
            handleException(e, promise);
        }

    }

    /**
     * Clears all the entries within the secure storage.
     *
     * @param readableMap input from Secure Storage Manager
     * @param promise promise from SSNAP
     */
    @ReactMethod
    public void clear(@NonNull final ReadableMap readableMap,
                      @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        try {
            validateFeatureSupport();
            final FeatureInfo featureInfo = getFeatureInfo(readableMap);
            final AuthenticationOptions authenticationOptions =
                    getAccessibilityOptions(readableMap);
            // Clears only the storage selected by this request's featureId and config.
            getSecureStorageInstance(featureInfo, authenticationOptions, JSONObject.class).clear();
            promise.resolve("Success");
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing clear request.", e);
            handleException(e, promise);
        }
    }

    /**
     * Module name.
     *
     * @return SecureStorageSSNAPModule
     */
    @NonNull
    @Override
    public String getName() {
        return "SecureStorageSSNAPModule";
    }

    /**
     * Method to initialize Secure storage.
     *
     * @param featureInfo  - FeatureInfo object representing identification of a feature
     * @param authenticationOptions - AuthenticationOptions object representing type and duration
     *                    of authentication that will be used for accessing the secure data
     * @param clazz - Secure Data type
     * @param <T> - Generic type for Secure storage
     * @return - Secure Storage Instance
     */
    private <T> SecureStorage getSecureStorageInstance(FeatureInfo featureInfo,
                                                  AuthenticationOptions authenticationOptions,
                                                  Class<T> clazz) throws NonRetryableException {
        // A new configuration is built on every call; any reuse of instances is left to the
        // factory.
        final SecureStorageConfiguration configuration =
                getSecureStorageConfiguration(featureInfo, authenticationOptions);
        return secureStorageFactory.getInstance(configuration, clazz);
    }

    /**
     * Method to retrieve FeatureInfo.
     *
     * @param readableMap - contains FEATURE_ID
     * @return FeatureInfo
     */
    private FeatureInfo getFeatureInfo(final ReadableMap readableMap) {
        // A missing featureId yields a FeatureInfo with a null id.
        final String featureId = readableMap.hasKey(FEATURE_ID) ? readableMap.getString(FEATURE_ID) : null;
        return FeatureInfo.builder().featureId(featureId).build();
    }

    /**
     * Method to fetch Accessibility options.
     *
     * @param readableMap - contains Accessibility properties
     * @return AuthenticationOptions
     */
    private AuthenticationOptions getAccessibilityOptions(final ReadableMap readableMap) {
        // Without a config map the builder's defaults are used unchanged.
        final ReadableMap config = readableMap.hasKey(CONFIG) ? readableMap.getMap(CONFIG) : null;
        final AuthenticationOptions.AuthenticationOptionsBuilder authenticationOptionsBuilder =
                AuthenticationOptions.builder();
        if (Objects.nonNull(config)) {
            // Each option is set only when present, so absent keys keep the builder defaults.
            final Integer authenticationValidityDurationSeconds = config.hasKey(AUTHENTICATION_VALIDITY_DURATION_SECONDS) ?
                    config.getInt(AUTHENTICATION_VALIDITY_DURATION_SECONDS) : null;
            final String authenticationType = config.hasKey(AUTHENTICATION_TYPE) ?
                    config.getString(AUTHENTICATION_TYPE) : null;
            if (Objects.nonNull(authenticationValidityDurationSeconds)) {
                authenticationOptionsBuilder.authenticationValidityDurationSeconds(authenticationValidityDurationSeconds);
            }
            // A blank or missing type keeps the default type.
            if (StringUtils.isNotBlank(authenticationType)) {
                // valueOf needs an exact, case-sensitive constant name. An unknown name throws
                // IllegalArgumentException, which callers report as INTERNAL_ISSUE.
                authenticationOptionsBuilder.authenticationType(AuthenticationType.valueOf(authenticationType));
            }
        }
        return authenticationOptionsBuilder.build();
    }

    /**
     * Method to initialize Secure Storage Configuration.
     *
     * @param featureInfo - FeatureInfo object representing identification of a feature
     * @param authenticationOptions - AuthenticationOptions object representing type and duration
     *                    of authentication that will be used for accessing the secure data
     * @return SecureStorageConfiguration configured for SSNAP module
     */
    private SecureStorageConfiguration getSecureStorageConfiguration(final FeatureInfo featureInfo,
                                          final AuthenticationOptions authenticationOptions) {
        return SecureStorageConfiguration.builder()
                .attributeTransformer(ATTRIBUTE_TRANSFORMER)
                .featureInfo(featureInfo)
                .authenticationOptions(authenticationOptions)
                .build();
    }


    /**
     * Android M is API 23. WormholeUtility applies the same threshold.
     */
    private static boolean isDeviceSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Check to validate Android version.
     *
     * @throws NonRetryableException if Android version < Android M
     */
    private void validateFeatureSupport() throws NonRetryableException {
        // Shared by all storage methods, so unsupported devices get the same non-retryable
        // NOT_SUPPORTED error.
        if (!isDeviceSupported()) {
            throw new NonRetryableException(
                    "Secure Storage is not supported on this device.",
                    ErrorCode.NOT_SUPPORTED);
        }
    }

    /**
     * Utility method to decide the number of threads needed for parallel fetch of data.
     *
     * @param readableMap - contains execution thread count and id list
     * @param idsCount - size of the given id list
     * @return - number of threads needed for parallel fetch of data.
     * @throws NonRetryableException - if passed thread count is greater then MAX_EXECUTION_THREADS
     */
    private int getExecutionThreads(ReadableMap readableMap, int idsCount) throws NonRetryableException {
        // JS numbers arrive as doubles and are truncated here, so 2.9 becomes 2. Examples: 0
        // becomes 3; 9 is rejected; 5 with 2 ids becomes 2; 5 with 0 ids stays 5.
        int executionThreads = readableMap.hasKey(EXECUTION_THREADS) ? (int)readableMap.getDouble(EXECUTION_THREADS) : DEFAULT_EXECUTION_THREADS;
        if (executionThreads == 0) {
            executionThreads = DEFAULT_EXECUTION_THREADS;
        } else if (executionThreads > MAX_EXECUTION_THREADS) {
            throw new NonRetryableException("executionThreads exceeds the max executionThread count specified.", ErrorCode.INVALID_INPUT);
        } else if (idsCount < executionThreads && idsCount > 0) {
            executionThreads = idsCount;
        }
        return executionThreads;
    }

    /**
     * Utility to handle exception.
     *
     * @param e Exception
     * @param promise promise from SSNAP
     */
    private void handleException(final Exception e, final Promise promise) {
        // Maps the exception to a code and a retryable flag. Only RetryableException is marked
        // retryable, and unknown exceptions become INTERNAL_ISSUE.
        final ErrorResponse errorResponse = ErrorResponse.builder()
                .errorMessage(e.getMessage())
                .build();
        if (e instanceof RetryableException) {
            errorResponse.setErrorCode(((RetryableException) e).getErrorCode().toString());
            errorResponse.setRetryable(true);
        } else if (e instanceof NonRetryableException) {
            errorResponse.setErrorCode(((NonRetryableException) e).getErrorCode().toString());
            errorResponse.setRetryable(false);
        } else {
            errorResponse.setErrorCode(ErrorCode.INTERNAL_ISSUE.toString());
            errorResponse.setRetryable(false);
        }
        try {
            // Rejects with code "errorResponse" and the serialized ErrorResponse as the message,
            // so JS parses the message as JSON.
            promise.reject(ERROR_RESPONSE, OBJECT_MAPPER.writeValueAsString(errorResponse));
        } catch (Exception ex) {
            // Used only if serialization fails; it falls back to the original exception's message.
            promise.reject(ERROR_MESSAGE, e.getMessage());
        }
    }

    /**
     * Utility method to update errorResponses while processing getBatchData request.
     *
     * @param e Exception
     * @param key - input id
     * @param errorResponses - json object to keep track of error response
     * @param promise promise from SSNAP
     */
    private void handleGetBatchDataExceptionResponse(final Exception e, final String key, JSONObject errorResponses, final Promise promise) {
        // Same mapping as handleException, but the result is recorded per id instead of rejecting
        // the promise.
        final ErrorResponse errorResponse = ErrorResponse.builder()
                .errorMessage(e.getMessage())
                .build();
        if (e instanceof RetryableException) {
            errorResponse.setErrorCode(((RetryableException) e).getErrorCode().toString());
            errorResponse.setRetryable(true);
        } else if (e instanceof NonRetryableException) {
            errorResponse.setErrorCode(((NonRetryableException) e).getErrorCode().toString());
            errorResponse.setRetryable(false);
        } else {
            errorResponse.setErrorCode(ErrorCode.INTERNAL_ISSUE.toString());
            errorResponse.setRetryable(false);
        }
        try {
            // called from the parallel stream; JSONObject is not thread-safe
            synchronized (errorResponses) {
                // Stores the serialized text, so each error entry is a JSON string nested in the
                // response, not an object.
                errorResponses.put(key, OBJECT_MAPPER.writeValueAsString(errorResponse));
            }
        } catch (Exception ex) {
            promise.reject(ERROR_MESSAGE, e.getMessage());
        }
    }

    /**
     * Utility to create getBatchData response.
     *
     * @param successResponses Json object representing successful response.
     * @param errorResponses Json object representing failed response.
     * @return Json object representing batch data
     * @throws JSONException if error occurs while building response.
     */
    private JSONObject createGetBatchDataResponse(final JSONObject successResponses, final JSONObject errorResponses) throws JSONException {
        final JSONObject response = new JSONObject();
        // Both present gives PARTIAL, only successes gives SUCCESS, and anything else gives
        // FAILURE, including an empty id list.
        if(successResponses.length() > 0 && errorResponses.length() > 0) {
            response.put("responseCode", "PARTIAL");
        } else if (successResponses.length() > 0 && errorResponses.length() == 0) {
            response.put("responseCode", "SUCCESS");
        } else {
            response.put("responseCode", "FAILURE");
        }
        response.put("successResponse", successResponses);
        // Errors sit under the same "errorResponse" key used as the rejection code.
        response.put(ERROR_RESPONSE, errorResponses);
        return response;
    }

    @ReactMethod
    public void isInternetSlowOrUnavailable(@NonNull final ReadableMap readableMap,
                                           @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        // No Android version check happens here; the utility handles a missing Wormhole service
        // itself.
        wormholeUtility.isInternetSlowOrUnavailable(readableMap, promise);
    }

    @ReactMethod
    public void subscribeProcessTransactionEvent(@NonNull final ReadableMap readableMap,
                                             @NonNull final Promise promise) {
        Objects.requireNonNull(readableMap, "readableMap is marked non-null but is null");
        Objects.requireNonNull(promise, "promise is marked non-null but is null");
        // The promise settles when the subscription is made, not when a transaction completes.
        wormholeUtility.subscribeProcessTransactionEvent(readableMap, promise);
    }
}
