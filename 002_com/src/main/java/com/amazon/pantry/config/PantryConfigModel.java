package com.amazon.pantry.config;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.platform.Platform;
import com.amazon.pantry.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the pantry widget config of the current locale, as {@link RequestConfigTask}
 * saved it in the data store.
 */
public final class PantryConfigModel {

    private static final String TAG = PantryConfigModel.class.getSimpleName();

    private static final PantryConfigModel sInstance = new PantryConfigModel();

    private String mMenuJson = "";

    private PantryConfigModel() {
    }

    public static PantryConfigModel getInstance() {
        return sInstance;
    }

    /**
     * Reads the saved config of the current locale again. No config, or one that does not parse,
     * leaves the menu empty.
     */
    public synchronized void update() {
        String menuJson = "";
        String config = Platform.Factory.getInstance().getDataStore().getString(Constants.getConfigCacheKeyWithLocale());
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject menu = new JSONObject(config);
                menuJson = menu.isNull(Constants.KEY_CONFIG_MENU_JSON) ? "" : menu.getString(Constants.KEY_CONFIG_MENU_JSON);
            } catch (JSONException e) {
                Log.d(TAG, "pantry config does not parse: " + e);
            }
        }
        mMenuJson = menuJson;
    }

    /**
     * The flyout menu as a JSON array string, or "" when there is none.
     */
    public synchronized String getMenuJson() {
        return mMenuJson;
    }
}
