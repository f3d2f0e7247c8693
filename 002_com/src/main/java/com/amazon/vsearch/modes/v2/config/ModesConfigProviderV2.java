package com.amazon.vsearch.modes.v2.config;

import android.content.Context;
import android.util.Log;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.util.BaseDownloadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The modes' second config: the order of the modes (plain and with prominent ingresses), their
 * display names and the translations of those names by locale, the default mode, the results
 * accumulation timeout and, per locale key, the marketplaces where the VLAD trigger call is on.
 * It is fetched into app storage and read from there, else from the copy that ships with the app.
 */
public class ModesConfigProviderV2 {
    private static final String TAG = ModesConfigProviderV2.class.getSimpleName();
    private static final int DEFAULT_ACCUMULATION_TIMEOUT_MS = 10000;

    private static ModesConfigProviderV2 sInstance;
    private static Locale sLocale = Locale.getDefault();

    private final BaseDownloadUtil mBaseDownloadUtil;
    private JSONObject mConfig;

    private ModesConfigProviderV2(Context context) {
        mBaseDownloadUtil = new BaseDownloadUtil(context,
                "https://modes-config.example/A9VSModesConfigV2.json",
                "modes_config_v2.json",
                R.raw.modes_config_v2);
        mBaseDownloadUtil.getConfigFile();
    }

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    /**
     * Starts the fetch of the config once; later calls return the same provider.
     */
    public static synchronized ModesConfigProviderV2 downloadJSONConfig(Context context, FeaturesProvider featuresProvider) {
        if (sInstance == null) {
            sInstance = new ModesConfigProviderV2(context);
        }
        return sInstance;
    }

    private static synchronized JSONObject config() {
        if (sInstance == null) {
            return new JSONObject();
        }
        if (sInstance.mConfig == null) {
            try {
                sInstance.mConfig = sInstance.mBaseDownloadUtil.getJSONObject();
            } catch (Exception e) {
                Log.e(TAG, "Could not read the modes config", e);
                return new JSONObject();
            }
        }
        return sInstance.mConfig;
    }

    private static JSONObject modes() {
        JSONObject modes = config().optJSONObject("modes");
        return modes != null ? modes : new JSONObject();
    }

    public static String getDefaultModeId() {
        return modes().optString("defaultModeId", null);
    }

    /**
     * @return the accumulation timeout in ms; the config gives seconds
     */
    public static int getAccumulationTimeout() {
        int seconds = modes().optInt("accumulationTimeOut", -1);
        return seconds > 0 ? seconds * 1000 : DEFAULT_ACCUMULATION_TIMEOUT_MS;
    }

    public static List<String> getModesOrderList() {
        return stringList(modes().optJSONArray("modesOrder"));
    }

    public static List<String> getProminentIngressModesOrderList() {
        return stringList(modes().optJSONArray("prominentIngressModesOrder"));
    }

    public static String getModesDisplayName(String modeId) {
        JSONObject names = modes().optJSONObject("displayNames");
        return names != null ? names.optString(modeId, null) : null;
    }

    public static String getProminentIngressModesDisplayName(String modeId) {
        JSONObject names = modes().optJSONObject("prominentIngressDisplayNames");
        return names != null ? names.optString(modeId, null) : null;
    }

    /**
     * @return the text of {@code key} in the set locale ("en_US"), else in its language ("en");
     *         null when the config has neither
     */
    public static String getTranslation(String key) {
        JSONObject translations = config().optJSONObject("translations");
        JSONObject byLocale = translations != null && key != null ? translations.optJSONObject(key) : null;
        if (byLocale == null) {
            return null;
        }
        String text = byLocale.optString(sLocale.toString(), null);
        return text != null ? text : byLocale.optString(sLocale.getLanguage(), null);
    }

    /**
     * @return per locale key, a map of marketplace (or "default") to whether the call is on
     */
    public static Map<String, Object> getVLADLocaleValueMap() {
        Map<String, Object> result = new HashMap<>();
        JSONObject locales = config().optJSONObject("vladLocaleValueMap");
        if (locales == null) {
            return result;
        }
        for (Iterator<String> keys = locales.keys(); keys.hasNext(); ) {
            String localeKey = keys.next();
            JSONObject marketplaces = locales.optJSONObject(localeKey);
            if (marketplaces == null) {
                continue;
            }
            Map<String, Boolean> values = new HashMap<>();
            for (Iterator<String> codes = marketplaces.keys(); codes.hasNext(); ) {
                String code = codes.next();
                values.put(code, marketplaces.optBoolean(code));
            }
            result.put(localeKey, values);
        }
        return result;
    }

    private static List<String> stringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
