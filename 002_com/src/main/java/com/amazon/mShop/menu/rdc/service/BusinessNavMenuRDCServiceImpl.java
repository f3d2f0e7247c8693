package com.amazon.mShop.menu.rdc.service;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.business.rdc.api.BusinessRDCService;
import com.amazon.mShop.menu.platform.NavMenuRDCManager;
import com.amazon.mShop.menu.platform.NavMenuRequiredServicesConfig;
import com.amazon.mShop.menu.platform.config.ABNavMenuRemoteFetchConfig;
import com.amazon.mShop.menu.platform.config.NavMenuBundledConfig;
import com.amazon.mShop.menu.platform.config.NavMenuRDCListener;
import com.amazon.mShop.menu.platform.config.SubnavMetricsListener;
import com.amazon.mShop.menu.rdc.config.ABRDCConfig;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.platform.service.ShopKitProvider;
import com.android.volley.AuthFailureError;
import com.google.gson.JsonObject;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class BusinessNavMenuRDCServiceImpl implements NavMenuRDCOverrideService {

    public static final String AB_HAMBURGER_LINK_TREE_NAME = "anx_ab_hamburger";
    public static final String AB_GNO_LINK_TREE_NAME = "anx_ab_menu";
    public static final String AB_LINKTREE_GROUP = "ABMShopAppNav";

    public static final String AB_SUBNAV_LINK_TREE_NAME = "ab_subnav";
    public static final String AB_STRATEGIC_RAW_RESOURCE_PREFIX = "ab_subnav";

    /**
     * Returns the business linktree info for the GNO and hamburger menus; other menu types
     * are not overridden.
     *
     * @param type of menu
     * @return RDC info for the menu, or null if the menu type is not overridden
     */
    @Override
    public NavMenuRDCManager.NavMenuRDCInfo getRDCInfo(final NavMenuRDCManager.MenuType type)
    {
        // A null type throws NullPointerException from the switch rather than returning null.
        switch (type) {
            case GNO_MENU:
                return new NavMenuRDCManager.NavMenuRDCInfo(AB_GNO_LINK_TREE_NAME, 0, AB_GNO_LINK_TREE_NAME, new NavMenuRDCListener());
            case CXI_HUB_HAMBURGER_MENU:
                return new NavMenuRDCManager.NavMenuRDCInfo(AB_HAMBURGER_LINK_TREE_NAME, 0, AB_HAMBURGER_LINK_TREE_NAME, new NavMenuRDCListener());
            default:
                return null;
        }
    }

    @Override
    public RDCConfig getSubnavRDCConfig(final Context context, final String menuType) {
        // Return null if the menu type does not match the menu type for strategic subnav in the override, and don't override
        if (!"StrategicSubnav".equals(menuType)) {
            return null;
        }

        // Create the RDCConfig for override
        final RDCConfig config = new ABRDCConfig(context, AB_SUBNAV_LINK_TREE_NAME, "AppNav",
                AB_STRATEGIC_RAW_RESOURCE_PREFIX,
                new NavMenuRequiredServicesConfig(),
                new NavMenuBundledConfig(0, AB_SUBNAV_LINK_TREE_NAME),
                new ABNavMenuRemoteFetchConfig(AB_SUBNAV_LINK_TREE_NAME, AB_LINKTREE_GROUP),
                new SubnavMetricsListener());

        return config;
    }

    @Override
    public boolean isOverriddenMenu(@Nonnull final String menuType) {
        // Matches the link tree names for the GNO and hamburger menus, but the menu type string
        // for subnav. That is the same literal getSubnavRDCConfig checks, not
        // AB_SUBNAV_LINK_TREE_NAME.
        return menuType.equals(AB_HAMBURGER_LINK_TREE_NAME) ||
                menuType.equals(AB_GNO_LINK_TREE_NAME) ||
                menuType.equals("StrategicSubnav");
    }

    @Override
    public Map<String, String> getAdditionalHeaders() throws AuthFailureError {
        // The lookup runs on every call. When no business RDC service is registered, the result is
        // null rather than an empty map.
        final BusinessRDCService businessMenuService = ShopKitProvider.getServiceOrNull(BusinessRDCService.class);
        if (businessMenuService != null) {
            // Fetch any required additional headers from the business RDC service
            return businessMenuService.getAdditionalHeaders();
        } else {
            return null;
        }
    }

    /**
     * Extracts the content from the fetched JSON if it is a private Amazon API response.
     *
     * @param jsonObject the fetched JSON
     * @return the extracted content, or the input JSON if no business RDC service is available
     */
    @Override
    public JsonObject getParsableJson(final JsonObject jsonObject) {
        // Without the business service the input JSON is returned unchanged, so parsing still
        // proceeds on it.
        final BusinessRDCService businessMenuService = ShopKitProvider.getServiceOrNull(BusinessRDCService.class);
        return businessMenuService != null
                ? businessMenuService.extractContentIfPrivateAmazonAPIResponse(jsonObject)
                : jsonObject;
    }
}
