/*
 * Fetches a named config string from the runtime config service and parses it as JSON. When the
 * config is missing or cannot be parsed, it returns an empty JSONObject instead of null. Both
 * failures are reported through the instrumentation with a tag built from the config name.
 */
package com.amazon.mShop.wolfgang.config;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyRuntimeConfig {
    private final RuntimeConfigService runtimeConfigService;
    private final WebViewInstrumentation instrumentation;

    public PharmacyRuntimeConfig(RuntimeConfigService runtimeConfigService, WebViewInstrumentation instrumentation) {
        this.runtimeConfigService = runtimeConfigService;
        this.instrumentation = instrumentation;
    }

    public JSONObject getConfig(String configName) {
        // Starts empty and is replaced only after a successful parse. A failed lookup therefore
        // leaves callers with {}, in which the mappers find no rules or patterns.
        JSONObject result = new JSONObject();
        try {
            String localEligibilityConfigString = runtimeConfigService.getConfig(configName);
            result = new JSONObject(localEligibilityConfigString);
        } catch (RuntimeConfigNotFoundException e) {
            instrumentation.handleError(
                    e,
                    "MShopWolfgangConfig",
                    "error_not_found_" + configName
            );
        } catch (JSONException e) {
            instrumentation.handleError(
                    e,
                    "MShopWolfgangConfig",
                    "error_parsing_" + configName
            );
        }

        return result;
    }
}
