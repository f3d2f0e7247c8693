package com.amazon.mShop.menu.rdc.service;

import android.content.Context;

import com.amazon.mShop.menu.platform.NavMenuRDCManager;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.android.volley.AuthFailureError;
import com.google.gson.JsonObject;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Lets an app variant replace the remote data of the navigation menus and the sub navigation
 * bars, and adapt the requests and responses of their fetches.
 */
public interface NavMenuRDCOverrideService {

    /**
     * @return the remote data of the given menu, or null to keep the app's own
     */
    NavMenuRDCManager.NavMenuRDCInfo getRDCInfo(NavMenuRDCManager.MenuType type);

    /**
     * @return the remote data config of the given sub navigation bar, or null to keep the app's own
     */
    RDCConfig getSubnavRDCConfig(Context context, String menuType);

    /**
     * @return true if this service replaces the given menu
     */
    boolean isOverriddenMenu(@Nonnull String menuType);

    /**
     * @return the headers to add to menu data fetches, or null for none
     */
    Map<String, String> getAdditionalHeaders() throws AuthFailureError;

    /**
     * @return the part of a fetched response that holds the menu data
     */
    JsonObject getParsableJson(JsonObject jsonObject);
}
