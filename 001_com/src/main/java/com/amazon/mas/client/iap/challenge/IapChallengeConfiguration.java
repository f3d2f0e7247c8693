package com.amazon.mas.client.iap.challenge;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds configuration settings for parental controls.
 */
public class IapChallengeConfiguration {
    private static final Logger LOG = Logger.getLogger(IapChallengeConfiguration.class);

    /**
     * Defaults are used only when the feature config has no usable value under the matching key.
     * They are static and shared by every instance, so they must never be modified.
     */
    private static final JSONObject DEFAULT_ORDER_PRICE_LIMIT_DIGITAL	= new JSONObject();
    private static final JSONObject DEFAULT_ORDER_PRICE_LIMIT_PHYSICAL	= new JSONObject();
    private static final JSONObject DEFAULT_IAP_RISK_LEVEL_CONFIG = new JSONObject();
    private static final JSONObject DEFAULT_DEVICE_OVERRIDES = new JSONObject();

    static {
        try {
            // Only these eight currency codes have a default digital limit.
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("USD", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("GBP", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("EUR", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("JPY", 2000);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("CNY", 150);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("INR", 1200);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("CAD", 20);
            DEFAULT_ORDER_PRICE_LIMIT_DIGITAL.put("BRL", 40);

            // Only USD has a default physical limit, and it is 0.
            DEFAULT_ORDER_PRICE_LIMIT_PHYSICAL.put("USD", 0);

            // For this device type all four checks default to off. getDeviceConfig copies these
            // keys over the top-level settings.
            JSONObject deviceConfig = new JSONObject();
            deviceConfig.put("usePassword", false);
            deviceConfig.put("checkFirstOrder", false);
            deviceConfig.put("checkOrderPrice", false);
            deviceConfig.put("checkOrderFrequency", false);
            DEFAULT_DEVICE_OVERRIDES.put("A2E0SNTXJVT7WK", deviceConfig);

            // The "high" risk level sets the frequency window to 0 ms and the grace period to 15 *
            // 60 * 1000 = 900,000 ms (15 minutes). These replace the general 300,000 ms window and
            // 3,600,000 ms grace period.
            JSONObject high = new JSONObject();
            high.put("orderFrequencyWindowMs", 0L);
            high.put("orderFrequencyGracePeriodMs", 15 * 60 * 1000L);
            DEFAULT_IAP_RISK_LEVEL_CONFIG.put("high", high);
        } catch (JSONException e) {
            LOG.e("Error while initializing PurchaseChallengeConfiguration defaults");
        }
    }

    private final FeatureConfigLocator featureConfigLocator;
    private final JSONObject data;

    @Inject
    public IapChallengeConfiguration(FeatureConfigLocator featureConfigLocator) {
        this.featureConfigLocator = featureConfigLocator;
        this.data = new JSONObject();
    }

    /**
     * Snapshot instance for the override methods: with no locator, getData reads this object. Null
     * becomes an empty object, so every getter falls back to its default.
     */
    private IapChallengeConfiguration(JSONObject data) {
        this.featureConfigLocator = null;
        this.data = (data == null) ? new JSONObject() : data;
    }

    private JSONObject getData() {
        JSONObject data;

        // A locator means live data. Each call re-reads the "purchaseChallenge" feature config, so
        // two getter calls may see different values.
        if (featureConfigLocator == null) {
            data = this.data;
        } else {
            data = featureConfigLocator.getFeatureConfig("purchaseChallenge").getConfigurationData();
        }

        return data;
    }

    /**
     * Returns a new configuration instance based on the deviceType
     * @param deviceType
     * @return IapChallengeConfiguration
     */
    public IapChallengeConfiguration getDeviceConfig(String deviceType) {
        try {
            // Deep copy through a JSON string round trip, so putting override keys never changes
            // the shared feature config data.
            JSONObject newData = new JSONObject(getData().toString());
            if (deviceType != null) {
                JSONObject deviceOverrides = optJSONObject(CONF_DEVICE_OVERRIDES, DEFAULT_DEVICE_OVERRIDES);
                if (deviceOverrides.has(deviceType)) {
                    JSONObject deviceConfig = deviceOverrides.getJSONObject(deviceType);

                    Iterator<String> it = deviceConfig.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Override values replace whole top-level keys. A nested object such as a
                        // price limit map is replaced, not merged.
                        newData.put(key, deviceConfig.get(key));
                    }
                }
            }
            // The returned instance is frozen at this moment and does not follow later feature
            // config changes.
            return new IapChallengeConfiguration(newData);
        } catch (JSONException e) {
            LOG.w("Error getting device config. Returning general config: " + e);
            // Falls back to this instance, which applies no device overrides.
            return this;
        }
    }

    /**
     * Same as getDeviceConfig, but applies the overrides listed under the risk level name in
     * iapRiskLevelConfig. Calls can be chained, as in getDeviceConfig(type).getLevelConfig(level),
     * and the later keys win.
     */
    public IapChallengeConfiguration getLevelConfig(String iapRiskLevel) {
        try {
            JSONObject newData = new JSONObject(getData().toString());
            if (iapRiskLevel != null) {
                JSONObject levelConfigs = optJSONObject(CONF_IAP_RISK_LEVEL_CONFIG, DEFAULT_IAP_RISK_LEVEL_CONFIG);
                if (levelConfigs.has(iapRiskLevel)) {
                    JSONObject levelConfig = levelConfigs.getJSONObject(iapRiskLevel);

                    Iterator<String> it = levelConfig.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        newData.put(key, levelConfig.get(key));
                    }
                }
            }
            return new IapChallengeConfiguration(newData);
        } catch (JSONException e) {
            LOG.w("Error getting level config. Returning general config: " + e);
            return this;
        }
    }

    // =========================================================
    // AppStore Parental Controls
    // =========================================================
    private static final String CONF_USE_PASSWORD = "usePassword";
    /**
     * Whether a PIN or account password is used for entering a password when making a purchase.
     * @see ChallengeType
     * @return   true use password
     *           false use PIN/Password
     */
    public boolean usePassword() {
        return getData().optBoolean(CONF_USE_PASSWORD, true);
    }

    private static final String CONF_CHECK_ORDER_PRICE = "checkOrderPrice";
    /**
     * Whether to check order price when determining when to enter password.
     */
    public boolean checkOrderPrice() {
        return getData().optBoolean(CONF_CHECK_ORDER_PRICE, true);
    }

    private static final String CONF_ORDER_PRICE_LIMIT_DIGITAL = "orderPriceLimitDigital";
    /**
     * The order price in local currency that will trigger an enter password request.
     * @return JSONObject with the price keyed by currency code
     */
    public JSONObject getOrderPriceLimitDigital() {
        JSONObject json = optJSONObject(CONF_ORDER_PRICE_LIMIT_DIGITAL, DEFAULT_ORDER_PRICE_LIMIT_DIGITAL);
        return json;
    }

    private static final String CONF_ORDER_PRICE_LIMIT_PHYSICAL = "orderPriceLimitPhysical";
    /**
     * The order price in local currency that will trigger an enter password request.
     * @return JSONObject with the price keyed by currency code
     */
    public JSONObject getOrderPriceLimitPhysical() {
        JSONObject json = optJSONObject(CONF_ORDER_PRICE_LIMIT_PHYSICAL, DEFAULT_ORDER_PRICE_LIMIT_PHYSICAL);
        return json;
    }

    private static final String CONF_CHECK_ORDER_FREQUENCY = "checkOrderFrequency";
    /**
     * Whether to check order frequency when determining when to enter password.
     */
    public boolean checkOrderFrequency() {
        return getData().optBoolean(CONF_CHECK_ORDER_FREQUENCY, true);
    }

    private static final String CONF_ORDER_FREQUENCY_WINDOW_MS = "orderFrequencyWindowMs";
    /**
     * Specifies the time frame in which to calculate order frequency. Purchases made within this
     * window will trigger purchase authorization.
     */
    public long getOrderFrequencyWindowMs() {
        // The default window is 5 * 60 * 1000 = 300,000 ms (5 minutes).
        return getData().optLong(CONF_ORDER_FREQUENCY_WINDOW_MS, 5 * 60 * 1000L);
    }

    private static final String CONF_ORDER_FREQUENCY_GRACE_PERIOD_MS = "orderFrequencyGracePeriodMs";
    /**
     * Specifies the grace period within which additional purchases can be made without triggering purchase authorization.
     * When a user enters his password, this sets the grace period in which further purchases
     * will not trigger purchase authorization.
     */
    public long getOrderFrequencyGracePeriodMs() {
        return getData().optLong(CONF_ORDER_FREQUENCY_GRACE_PERIOD_MS, 60 * 60 * 1000L); // 60 minutes
    }

    // --------------------------------------

    private static final String CONF_DEVICE_OVERRIDES = "deviceOverrides";

    private static final String CONF_IAP_RISK_LEVEL_CONFIG = "iapRiskLevelConfig";

    /**
     * Reads the key as text and parses it, so the value may be stored either as a nested JSON
     * object or as a string holding JSON. A missing key or unparsable text is logged and yields
     * defaultJSON, which is returned without a copy.
     */
    private JSONObject optJSONObject(String key, JSONObject defaultJSON) {
        JSONObject json = defaultJSON;
        String value = getData().optString(key);
        if (value != null) {
            try {
                json = new JSONObject(value);
            } catch (JSONException e) {
                LOG.w("Error in getJSONObject: " + e);
            }
        }
        return json;
    }
}
