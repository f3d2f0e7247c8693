/*
 * Exposes IAP tuning values read from the "iap" feature config, each getter falling back to a
 * built-in default when its key is absent or unusable. Every getter fetches the configuration data
 * anew through getConfigurationData and keeps no copy, so the getters share no state beyond the
 * static defaults. Simple values come from the opt* lookups of the JSON object. List and map
 * settings are stored as JSON text and parsed by optJsonArrayFromString and
 * optJsonObjectFromString, which return the static default when parsing fails. Defaults built from
 * DateUtils constants are in milliseconds.
 */
package com.amazon.mas.client.iap.util;

import android.text.format.DateUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * IAP settings controlled through the "iap" feature config.
 */
public class IapConfig {
    /**
     * Logs parse failures from the two JSON helpers at verbose level.
     */
    private static final Logger Log = IapLogger.getLogger(IapConfig.class);

    /**
     * Source of every value; the constructor only stores it.
     */
    private final FeatureConfigLocator featureConfigLocator;

    private static boolean DEFAULT_SEND_PUSHED_RECEIPT_ACK = true;
    private static boolean DEFAULT_CHECK_IS_VALID_REQUEST = true;
    private static boolean DEFAULT_DELIVER_RECEIPTS_DURING_IAP = true;
    private static boolean DEFAULT_DELIVER_RECEIPTS_DURING_PURCHASE_UPDATES = true;
    private static boolean DEFAULT_DELIVER_RECEIPTS_DURING_IAP_FOR_V2_CLIENT = true;
    private static boolean DEFAULT_CHECK_ORDER_FREQUENCY = false;

    /**
     * Static defaults, filled in the static block below. The helpers return these very instances
     * when no override is configured, so changing one changes the default seen by every later
     * call.
     */
    private static final JSONObject DEFAULT_WORKFLOW_AGE_THRESHOLDS = new JSONObject();
    private static final JSONArray DEFAULT_PULL_MESSAGE_DEVICE_TYPES = new JSONArray();
    private static final JSONArray DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES = new JSONArray();
    private static final JSONObject DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN = new JSONObject();
    static {
        // Default values 
        try {
            // Maps marketplace ids to origin domains. marketPlaceToOriginDomain uses this map
            // whole unless the config supplies its own.
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("ATVPDKIKX0DER", "www.amazon.com");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1F83G8C2ARO7P", "www.amazon.co.uk");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1PA6795UKMFR9", "www.amazon.de");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A13V1IB3VIYZZH", "www.amazon.fr");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1RKKUPIHCS9HS", "www.amazon.es");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("APJ6JRA9NG5V4", "www.amazon.it");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A1VC38T7YXB528", "www.amazon.co.jp");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("AAHKV2X7AFYLW", "www.dratero.cn");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A2EUQ1WTGCTBG2", "www.amazon.ca");
            DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN.put("A39IBJ37TRP1C6", "www.amazon.co.jp");
            
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A3GFS040JDOGQR");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A12MKLWRTTQEKR");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A3GQ13NO86T9P1");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A3DDVBZGFYQ9R9");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A1X49L2ICWL61I");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A2RCJFK4URDQYN");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("A12H34Q8NBY5PA");
            DEFAULT_PULL_MESSAGE_DEVICE_TYPES.put("AEFRIE722DUD5");
            
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A3GFS040JDOGQR");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A12MKLWRTTQEKR");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A3GQ13NO86T9P1");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A3DDVBZGFYQ9R9");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A1X49L2ICWL61I");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A2RCJFK4URDQYN");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("A12H34Q8NBY5PA");
            DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES.put("AEFRIE722DUD5");
            
            // 10368000000 is beyond int range and so needs the L suffix. The 120000 entries are
            // stored as Integer and still read back as long by optLong.
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("PURCHASE_CONSUMABLE", 120000);
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("PURCHASE_ENTITLEMENT", 120000);
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("PURCHASE_SUBSCRIPTION", 120000);
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("REMOVE_TRANSACTION", 10368000000L);
            DEFAULT_WORKFLOW_AGE_THRESHOLDS.put("GET_RECEIPTS", 120000);

        } catch (JSONException e) { }
    }

    @Inject
    public IapConfig(final FeatureConfigLocator featureConfigLocator) {
        this.featureConfigLocator = featureConfigLocator;
    }

    /**
     * Gets configuration data from the feature config manager
     *
     * @return JSON object with all key and values pulled from the feature config manager
     */
    private JSONObject getConfigurationData() {
        // Called anew by each getter; nothing from the config is cached in this object.
        return featureConfigLocator.getFeatureConfig("iap").getConfigurationData();
    }

    public boolean deliverReceiptsDuringPurchaseUpdates() {
        // optBoolean returns the default when the key is missing or its value is neither a boolean
        // nor the text "true" or "false".
        return getConfigurationData().optBoolean("deliverReceiptsDuringPurchaseUpdates", DEFAULT_DELIVER_RECEIPTS_DURING_PURCHASE_UPDATES);
    }

    public boolean deliverReceiptsDuringIapForV2Client() {
        return getConfigurationData().optBoolean("deliverReceiptsDuringIapForV2Client", DEFAULT_DELIVER_RECEIPTS_DURING_IAP_FOR_V2_CLIENT);
    }

    public long syncEntitlementsWaitInterval() {
        // Default is 15 minutes, 900,000 ms; the sibling sync intervals use 20 and 10 minutes.
        return getConfigurationData().optLong("syncEntitlementsWaitInterval", DateUtils.MINUTE_IN_MILLIS * 15);
    }

    public long syncSubscriptionsWaitInterval() {
        return getConfigurationData().optLong("syncSubscriptionsWaitInterval", DateUtils.MINUTE_IN_MILLIS * 20);
    }

    public long syncConsumablesWaitInterval() {
        return getConfigurationData().optLong("syncConsumablesWaitInterval", DateUtils.MINUTE_IN_MILLIS * 10);
    }

    public long syncEntitlementsS2DMWaitInterval() {
        // The S2DM getters read keys ending in "S2DMInterval", without "Wait", so config entries
        // must use that spelling.
        return getConfigurationData().optLong("syncEntitlementsS2DMInterval", DateUtils.MINUTE_IN_MILLIS * 15);
    }

    public long syncSubscriptionsS2DMWaitInterval() {
        // Default is 40 minutes, 2,400,000 ms, twice the non-S2DM subscription default.
        return getConfigurationData().optLong("syncSubscriptionsS2DMInterval", DateUtils.MINUTE_IN_MILLIS * 40);
    }

    public long syncConsumablesS2DMWaitInterval() {
        return getConfigurationData().optLong("syncConsumablesS2DMInterval", DateUtils.MINUTE_IN_MILLIS * 10);
    }

    public long purchaseRequestWaitInterval() {
        // Default is 2 seconds, 2,000 ms.
        return getConfigurationData().optLong("purchaseRequestWaitInterval", DateUtils.SECOND_IN_MILLIS * 2);
    }

    public long fulfilledSyncedRecordTimeLimit() {
        // Default is 7 days, 604,800,000 ms, read from "fulfilledSyncedTimeLimit".
        return getConfigurationData().optLong("fulfilledSyncedTimeLimit", DateUtils.DAY_IN_MILLIS * 7);
    }

    public long syncedRecordTimeLimit() {
        // JSON keys are case-sensitive, so only "SyncedTimeLimit" with a capital S overrides the
        // 30-day default of 2,592,000,000 ms.
        return getConfigurationData().optLong("SyncedTimeLimit", DateUtils.DAY_IN_MILLIS * 30);
    }

    public long anyOldRecordTimeLimit() {
        // The key is "anyOldRecordsTimeLimit", plural; the default is 90 days, 7,776,000,000 ms.
        return getConfigurationData().optLong("anyOldRecordsTimeLimit", DateUtils.DAY_IN_MILLIS * 90);
    }


    public List<String> getDeviceTypesThatDoNotSupportS2DM() {

        JSONArray deviceTypesJsonArray;
        // The setting is read as text and parsed as a JSON array; a missing, blank or malformed
        // value yields the built-in device type list.
        deviceTypesJsonArray = optJsonArrayFromString(
            getConfigurationData(), "noS2DMMessageDeviceTypes", DEFAULT_NO_S2DM_MESSAGE_DEVICE_TYPES
        );

        List<String> deviceTypeList = new ArrayList<String>();
        if (deviceTypesJsonArray != null) {
            for (int i = 0; i < deviceTypesJsonArray.length(); i++) {
                String deviceType = deviceTypesJsonArray.optString(i);
                // Empty strings are skipped, so ["A",""] gives a one-item list.
                if (!StringUtils.isEmpty(deviceType)) {
                    deviceTypeList.add(deviceType);
                }
            }
            // A list left empty is returned as null, so "[]" or [""] give null, not an empty list;
            // callers must handle null.
            if (deviceTypeList.size() == 0)
                deviceTypeList = null;
        }
        return deviceTypeList;
    }

    public long getWorkflowAgeThresholds(final String workFlowType) {
        // A configured map replaces the default whole, so any workflow type it omits reads as 0,
        // as does an unknown type with the defaults.
        final JSONObject workflowAgeThresholds = optJsonObjectFromString(getConfigurationData(), "workflowAgeThresholds", DEFAULT_WORKFLOW_AGE_THRESHOLDS);
        return workflowAgeThresholds.optLong(workFlowType);
    }

    /**
     * Converts a marketplace value to an origin domain
     * @param     marketPlace Marketplace id
     * @return    Origin domain if there is a match, otherwise "www.amazon.com"
     */
    public String marketPlaceToOriginDomain(String marketPlace) {
        // A blank id returns the fallback domain before the config is read.
        if (StringUtils.isBlank(marketPlace)) {
            return "www.amazon.com";
        }
        // As with the workflow thresholds, an override replaces the whole default map rather than
        // merging with it.
        final JSONObject marketPlaceAuthPortalDomainMap = optJsonObjectFromString(
                getConfigurationData(),
                "marketPlaceToOriginDomain",
                DEFAULT_MARKETPLACE_TO_ORIGIN_DOMAIN
        );

        if (marketPlaceAuthPortalDomainMap != null) {
            return marketPlaceAuthPortalDomainMap.optString(marketPlace, "www.amazon.com");
        }
        return null;
    }

    public int purchaseRequestMaxRetries() {
        // With no config, this and the next two getters return zero retries, a 500 ms delay and a
        // factor of 1.0.
        return getConfigurationData().optInt("purchaseRequestMaxRetries", 0);
    }

    public long purchaseRetryDelayInterval() {
        return getConfigurationData().optLong("purchaseRetryDelayInterval", 500);
    }

    public double PurchaseRetryDelayIntervalFactor() {
        return getConfigurationData().optDouble("purchaseRetryDelayIntervalFactor", 1.0);
    }

    public int getPollReceiptMaxRetries() {
        // Receipt polling defaults are 6 retries, a 2,000 ms delay and a factor of 2.0. The sync
        // defaults below are 2 retries, 2,000 ms and 1.0.
        return getConfigurationData().optInt("pollReceiptRequestMaxRetries", 6);
    }

    public long getPollReceiptDelayInterval() {
        return getConfigurationData().optLong("pollReceiptDelayInterval", 2000);
    }

    public double getPollReceiptDelayIntervalFactor() {
        return getConfigurationData().optDouble("pollReceiptDelayIntervalFactor", 2.0);
    }

    public int getSyncReceiptMaxRetries() {
        return getConfigurationData().optInt("syncReceiptRequestMaxRetries", 2);
    }

    public long getSyncReceiptDelayInterval() {
        return getConfigurationData().optLong("syncReceiptDelayInterval", 2000);
    }

    public double getSyncReceiptDelayIntervalFactor() {
        return getConfigurationData().optDouble("syncReceiptDelayIntervalFactor", 1.0);
    }

    public long getUnfulfilledConsumablesTimeLimit() {
        // Default is 2 minutes, 120,000 ms.
        return getConfigurationData().optLong("unfulfilledConsumablesTimeLimit", DateUtils.MINUTE_IN_MILLIS * 2);
    }

    public long getDeleteReceiptsTimeInterval() {
        // Default is 24 minutes, 1,440,000 ms, since the constant multiplied is MINUTE_IN_MILLIS.
        return getConfigurationData().optLong("deleteReceiptsTimeInterval", DateUtils.MINUTE_IN_MILLIS * 24);
    }

    public long waitTimeToSyncPurchases() {
        // Default is 10 seconds. waitTimeToCompletePurchase below defaults to 30 seconds, and
        // shouldTimeOutToCompletePurchase to false.
        return getConfigurationData().optLong("waitTimeToSyncPurchases", DateUtils.SECOND_IN_MILLIS * 10);
    }

    public boolean getShouldEmitOptionalMetrics() {
        return getConfigurationData().optBoolean("shouldEmitOptionalMetrics", false);
    }

    public long waitTimeToCompletePurchase() {
        return getConfigurationData().optLong("waitTimeToCompletePurchase", DateUtils.SECOND_IN_MILLIS * 30);
    }

    public boolean shouldTimeOutToCompletePurchase() {
        return getConfigurationData().optBoolean("shouldTimeOutToCompletePurchase", false);
    }

    /**
     * Gets a JSONArray for the given key from the config data retrieved from the feature config manager.
     * If the value retrieved for the key is not a valid JSONArray, then the default value is returned
     *
     * @param dataJson    Json object retrieved using feature config manager)
     * @param key         Key
     * @param defaultJson default JsonArray value
     * @return json array value retrieved from the feature config manager, or the default JSONArray value
     */
    private static JSONArray optJsonArrayFromString(final JSONObject dataJson, final String key, final JSONArray defaultJson) {
        // Starts from the default so that an absent key, blank text or a parse error all return
        // it; a parse error is also logged.
        JSONArray json = defaultJson;
        // optString yields "" for a missing key, which isBlank treats as unset.
        String value = dataJson.optString(key);
        if (!StringUtils.isBlank(value)) {
            try {
                json = new JSONArray(value);
            } catch (JSONException e) {
                Log.v("Error in optJsonFromString: " + e);
            }

        }
        return json;
    }

    /**
     * Gets a JSONObject for the given key from the config data retrieved from the feature config manager.
     * If the value retrieved for the key is not a valid JSON object, then the default value is returned
     *
     * @param dataJson    Json object retrieved using feature config manager)
     * @param key         Key
     * @param defaultJson default JSONObject value
     * @return json object value retrieved from the feature config manager, or the default JSONObject
     */
    private static JSONObject optJsonObjectFromString(final JSONObject dataJson, final String key, final JSONObject defaultJson) {
        // Same steps as optJsonArrayFromString but for objects. Text such as
        // {"GET_RECEIPTS":60000} replaces the default map in full.
        JSONObject json = defaultJson;
        String value = dataJson.optString(key);
        if (!StringUtils.isBlank(value)) {
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                Log.v("Error in optJsonFromString: " + e);
            }

        }
        return json;
    }
}
