/*
 * Implements a per-feature secure key-value store. On put, a value is turned into a string by the
 * configured attribute transformer, encrypted by the crypter, wrapped in an envelope tagged with
 * the feature id and the signed-in account, and saved through the data store; get reverses that
 * path. Each public operation first checks device support, the kill switch and the feature lever.
 * It then runs its work inside a timer, so latency and a success counter of 1.0 or 0.0 are
 * recorded in a finally block. Any failure in that work goes through handleException, which always
 * rethrows, counts the error code and reports internal issues as crashes outside debug mode.
 */
package com.amazon.mShop.securestorage.impl;

import android.content.Context;
import androidx.core.util.Pair;
import android.util.Log;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.securestorage.ErrorCode;
import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;
import com.amazon.mShop.securestorage.api.SecureStorage;
import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.crypto.Crypter;
import com.amazon.mShop.securestorage.crypto.CryptoMaterial;
import com.amazon.mShop.securestorage.crypto.KeyMaterialAccessControlOptions;
import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.metric.SimpleTimer;
import com.amazon.mShop.securestorage.model.AttributeTransformer;
import com.amazon.mShop.securestorage.model.AuthenticationOptions;
import com.amazon.mShop.securestorage.model.AuthenticationType;
import com.amazon.mShop.securestorage.model.SecureItem;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.SecureEnvelope;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;
import com.amazon.mShop.sso.SSOUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import javax.inject.Inject;

/**
 * secure storage api implementations.
 *
 * @param <T> type of the stored value
 */
public class SecureStorageImpl<T> implements SecureStorage<T> {

    private static final String TAG = SecureStorageImpl.class.getName();
    private SecureStorageConfiguration configuration;
    private Context context;
    private Crypter crypter;
    private DataStore dataStore;
    private Validator validator;
    private MetricsHelper metricsHelper;
    private KillSwitchLever killSwitchLever;
    private FeatureLever featureLever;
    /**
     * Built once in the constructor from the configured authentication options and passed to every
     * encrypt call, so the options are fixed for the life of this instance.
     */
    private KeyMaterialAccessControlOptions keyMaterialAccessControlOptions;
    private SecureStorageCleaner secureStorageCleaner;

    /**
     * All collaborators are injected. The configuration's authentication options must be non-null,
     * because the constructor reads them at once to build the key access options.
     */
    @Inject
    public SecureStorageImpl(SecureStorageConfiguration configuration, Context context,
                             Crypter crypter, DataStore dataStore, Validator validator,
                             MetricsHelper metricsHelper, KillSwitchLever killSwitchLever,
                             FeatureLever featureLever, SecureStorageCleaner secureStorageCleaner) {
        this.configuration = configuration;
        this.context = context;
        this.crypter = crypter;
        this.dataStore = dataStore;
        this.validator = validator;
        this.metricsHelper = metricsHelper;
        this.killSwitchLever = killSwitchLever;
        this.featureLever = featureLever;
        this.keyMaterialAccessControlOptions = createKeyMaterialOptions(configuration.getAuthenticationOptions());
        this.secureStorageCleaner = secureStorageCleaner;
    }

    @Override
    public void put(SecureItem<T> item) throws RetryableException, NonRetryableException {
        // Support checks throw NOT_SUPPORTED before the timer starts, so a rejected call records
        // no latency, success or error-code metric.
        validateFeatureSupport();
        try {
            validator.validatePutRequest(item);
        } catch (IllegalArgumentException ex) {
            metricsHelper.recordCounterMetric(getFeatureId(), "PUT_INVALID_INPUT", 1.0);
            throw new NonRetryableException(ex.getMessage(), ErrorCode.INVALID_INPUT);
        }
        boolean success = false;
        SimpleTimer simpleTimer = new SimpleTimer(); //timer to calculate latency
        simpleTimer.startTimer();
        try {
            String valueString = transformValue(item.getValue()); // transform value to string format
            // The crypter returns the ciphertext paired with crypto material. Only its metadata is
            // kept in the envelope, and get later hands it back to decrypt.
            Pair<byte[], CryptoMaterial> encryptedValueAndMaterial = crypter.encrypt(valueString, configuration.getFeatureInfo(), keyMaterialAccessControlOptions); // encrypt to byte array
            SecureEnvelope envelope = toSecureEnvelope(item, encryptedValueAndMaterial); // form envelope
            dataStore.saveItem(envelope); // save to datastore
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing put request.", e);
            // handleException always throws, so put exits here after the finally block has
            // recorded latency and a PUT_SUCCESS of 0.0.
            handleException(e);
        } finally {
            simpleTimer.stopTimer();
            metricsHelper.recordLatency(getFeatureId(), "PUT", simpleTimer);
            metricsHelper.recordCounterMetric(getFeatureId(), "PUT_SUCCESS", success ? 1.0 : 0.0);
        }

    }

    @Override
    public SecureItem<T> get(SecureItem<T> item) throws RetryableException, NonRetryableException {
        validateFeatureSupport();
        try {
            validator.validateGetRequest(item);
        } catch (IllegalArgumentException ex) {
            metricsHelper.recordCounterMetric(getFeatureId(), "GET_INVALID_INPUT", 1.0);
            throw new NonRetryableException(ex.getMessage(), ErrorCode.INVALID_INPUT);
        }
        SecureItem<T> secureItem = null;
        boolean success = false;
        SimpleTimer simpleTimer = new SimpleTimer(); //timer to calculate latency
        simpleTimer.startTimer();
        try {
            // The lookup envelope carries only feature id, item id, current account id and TTL,
            // with no ciphertext.
            SecureEnvelope envelope = toSecureEnvelope(item);
            //Retrieve item from database
            envelope = dataStore.getItem(envelope);
            // A missing record gives NO_DATA_FOUND, and a record without ciphertext is treated as
            // expired and gives DATA_EXPIRED. Both are thrown inside the try, so handleException
            // rethrows them unchanged, counts their code and leaves GET_SUCCESS at 0.0.
            if(envelope == null) {
                throw new NonRetryableException("No data found with the provided input.", ErrorCode.NO_DATA_FOUND);
            }else if(envelope.getEncryptedValue() == null) {
                throw new NonRetryableException("The data has expired.", ErrorCode.DATA_EXPIRED);
            }
            //decrypt value using crypto materials.
            String valueString = crypter.decrypt(envelope.getEncryptedValue(), envelope.getCryptoMetaData());
            secureItem = toSecureItem(envelope, valueString); // transform secure item to enable interaction with customer
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while processing get request.", e);
            handleException(e);
        }finally {
            simpleTimer.stopTimer();
            metricsHelper.recordLatency(getFeatureId(), "GET", simpleTimer);
            metricsHelper.recordCounterMetric(getFeatureId(), "GET_SUCCESS", success ? 1.0 : 0.0);
        }
        // Reached only when the try block finished, since every failure path throws before this
        // line.
        return secureItem;
    }

    @Override
    public List<String> getIds() throws RetryableException, NonRetryableException {
        validateFeatureSupport();
        boolean success = false;
        List<String> itemIds = null;
        SimpleTimer simpleTimer = new SimpleTimer(); //timer to calculate latency
        simpleTimer.startTimer();
        try {
            // The data store receives the feature id and the account signed in at this moment.
            // Unlike put and get, no validator runs here.
            itemIds = dataStore.getIds(getFeatureId(), getActiveCustomerId());
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while retrieving the items of feature : "  + getFeatureId(), e);
            handleException(e);
        }finally {
            simpleTimer.stopTimer();
            metricsHelper.recordLatency(getFeatureId(), "GET_IDS", simpleTimer);
            metricsHelper.recordCounterMetric(getFeatureId(), "GET_IDS_SUCCESS", success ? 1.0 : 0.0);
        }
        return itemIds;
    }

    @Override
    public void removeItem(SecureItem<T> item) throws RetryableException, NonRetryableException {
        validateFeatureSupport();
        boolean success = false;
        SimpleTimer simpleTimer = new SimpleTimer(); //timer to calculate latency
        simpleTimer.startTimer();
        try {
            // removeItem also skips the validator. The item is wrapped as a key-only envelope in a
            // one-element list for the batch remove call.
            dataStore.removeItems(ImmutableList.of(toSecureEnvelope(item)));
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while deleting the items." , e);
            handleException(e);
        } finally {
            simpleTimer.stopTimer();
            metricsHelper.recordLatency(getFeatureId(), "REMOVE_ITEM", simpleTimer);
            metricsHelper.recordCounterMetric(getFeatureId(), "REMOVE_ITEM_SUCCESS", success ? 1.0 : 0.0);
        }
    }

    @Override
    public void clear() throws RetryableException, NonRetryableException {
        validateFeatureSupport();
        SimpleTimer simpleTimer = new SimpleTimer(); //timer to calculate latency
        simpleTimer.startTimer();
        boolean success = false;
        try {
            // Delegates to the shared cleaner with a set holding only this feature's id instead of
            // removing items one by one.
            secureStorageCleaner.clearFeatureStorageAndKeys(ImmutableSet.of(getFeatureId()));
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while clearing the items for feature : "  + getFeatureId(), e);
            handleException(e);
        } finally {
            simpleTimer.stopTimer();
            metricsHelper.recordLatency(getFeatureId(), "CLEAR", simpleTimer);
            metricsHelper.recordCounterMetric(getFeatureId(), "CLEAR_SUCCESS", success ? 1.0 : 0.0);
        }
    }

    /**
     * retrieve current active customer id
     *
     * @return customer id of the current account
     */
    private String getActiveCustomerId() {
        // Read on every call instead of cached, so envelopes and id listings follow whichever
        // account is current when the call is made.
        return SSOUtil.getCurrentAccount(context);
    }

    /**
     * Creates secure item from secure envelope
     * @param envelope SecureEnvelope
     * @param valueString decrypted value
     * @return SecureItem secure item
     */
    private SecureItem toSecureItem(SecureEnvelope envelope, String valueString) {
        // The cast to T is unchecked and erased at runtime. A transformer returning the wrong type
        // is therefore not caught here but where the caller uses the value.
        T value = (T)configuration.getAttributeTransformer().unconvert(valueString);

        return SecureItem.builder()
                .id(envelope.getId())
                .timeToLive(envelope.getTimeToLive())
                .value(value)
                .build();
    }

    /**
     * convert secure item and its encrypted value to secure envelope
     *
     * @param secureItem secure item
     * @param encryptedValueAndMaterial encrypted value and crypto material
     * @return secure envelope
     */
    private SecureEnvelope toSecureEnvelope(SecureItem secureItem, Pair<byte[], CryptoMaterial> encryptedValueAndMaterial) {
        // Used by put. It tags the ciphertext with the feature id and current account, and keeps
        // only the metadata part of the crypto material.
        return SecureEnvelope.builder()
                .featureId(getFeatureId())
                .customerId(getActiveCustomerId())
                .id(secureItem.getId())
                .timeToLive(secureItem.getTimeToLive())
                .encryptedValue(encryptedValueAndMaterial.first)
                .cryptoMetaData(encryptedValueAndMaterial.second.getCryptoMetaData())
                .build();
    }

    private SecureEnvelope toSecureEnvelope(SecureItem secureItem) {
        // Key-only envelope for get and removeItem; the encrypted value and crypto metadata stay
        // unset.
        return SecureEnvelope.builder()
                .featureId(getFeatureId())
                .id(secureItem.getId())
                .customerId(getActiveCustomerId())
                .timeToLive(secureItem.getTimeToLive())
                .build();
    }

    /**
     * transform value into string
     *
     * @param value value to transform
     * @return serialized value
     */
    private String transformValue(T value) {
        AttributeTransformer transformer = configuration.getAttributeTransformer();
        // The cast requires the transformer to return a String. Anything else throws
        // ClassCastException inside put's try block and ends as INTERNAL_ISSUE.
        return (String) transformer.convert(value);
    }

    /**
     * return feature id from config
     *
     * @return feature id
     */
    private String getFeatureId() {
        return configuration.getFeatureInfo().getFeatureId();
    }

    private void handleException(Exception e) throws RetryableException, NonRetryableException {
        // Starts at INTERNAL_ISSUE, so any exception other than the two storage exceptions is
        // wrapped as non-retryable with that code. For example, a ClassCastException becomes
        // NonRetryableException(INTERNAL_ISSUE) and adds 1.0 to a counter named INTERNAL_ISSUE.
        ErrorCode errorCode = ErrorCode.INTERNAL_ISSUE;
        try {
            if (e instanceof RetryableException) {
                errorCode = ((RetryableException) e).getErrorCode();
                throw (RetryableException) e;
            } else if (e instanceof NonRetryableException) {
                errorCode = ((NonRetryableException) e).getErrorCode();
                throw (NonRetryableException) e;
            }
            throw new NonRetryableException(e.getMessage(), errorCode); // default exception
        }finally {
            // Runs after the exception to throw is chosen, so each failure writes one counter
            // named after its error code, e.g. DATA_EXPIRED for an expired record.
            metricsHelper.recordCounterMetric(getFeatureId(), errorCode.toString(), 1.0);
            // Crash reports go out only for INTERNAL_ISSUE and only when debug settings are off.
            // This includes storage exceptions that carry that code, and the original exception is
            // reported rather than the wrapper.
            if (ErrorCode.INTERNAL_ISSUE.equals(errorCode) && !DebugSettings.isDebugEnabled()) {
                CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
                if (crashDetectionHelper != null) {
                    crashDetectionHelper.reportCrash(e);
                }
            }
        }
    }

    private void validateFeatureSupport() throws NonRetryableException {
        // The device is checked first, so an unsupported device gets the device message even when
        // the feature is also off.
        boolean supportedForDevice = featureLever.isDeviceSupported();
        if(!supportedForDevice) {
            throw new NonRetryableException("Secure Storage is currently not supported for this device.", ErrorCode.NOT_SUPPORTED);
        }
        // Short-circuits: when the kill switch disables this feature id, the feature lever is not
        // queried.
        boolean supportedForFeature = killSwitchLever.isSecureStorageSupported(getFeatureId()) && featureLever.isOn();
        if(!supportedForFeature) {
            throw new NonRetryableException("Secure Storage is currently not supported for featureId: " + getFeatureId(), ErrorCode.NOT_SUPPORTED);
        }
    }

    private KeyMaterialAccessControlOptions createKeyMaterialOptions(AuthenticationOptions authenticationOptions) {
        // Any authentication type other than NONE marks keys as needing user authentication, and
        // the validity duration is passed through unchanged. For example, type NONE gives required
        // false along with whatever duration was configured.
        boolean authenticationRequired = !AuthenticationType.NONE.equals(authenticationOptions.getAuthenticationType());
        return KeyMaterialAccessControlOptions.builder()
                .authenticationValidityDurationSeconds(authenticationOptions.getAuthenticationValidityDurationSeconds())
                .isAuthenticationRequired(authenticationRequired)
                .build();
    }
}
