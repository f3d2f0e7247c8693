package com.amazon.mShop.mash.plugin;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The runtime config of which pages may reach which files through the web plug-ins: an object
 * keyed by access type ("FileRead", "FileWrite", "Upload"), each an array of rules. It is fetched once
 * the app is ready for the user, and on first use before that.
 */
public class MShopMASHFileAccessConfigParser extends AppStartupListener {
    static final String CONFIG_NAME = "com.amazon.mshop.mash.fileaccess.configs";

    private static volatile JSONObject sConfig;

    @Override
    public void onReadyForUserInteraction() {
        fetchConfig();
    }

    /**
     * @return the config, or null while none could be fetched, which allows no file access
     */
    public JSONObject getConfig() {
        if (sConfig == null) {
            fetchConfig();
        }
        return sConfig;
    }

    private static void fetchConfig() {
        try {
            final String config = ShopKitProvider.getService(RuntimeConfigService.class).getConfig(CONFIG_NAME);
            if (config != null) {
                sConfig = new JSONObject(config);
            }
        } catch (RuntimeConfigNotFoundException | JSONException e) {
            DebugUtil.Log.e("MShopMASHFileAccessConfigParser", "No file access config", e);
        }
    }
}
