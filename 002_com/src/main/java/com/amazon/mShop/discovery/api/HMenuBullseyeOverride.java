package com.amazon.mShop.discovery.api;

import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.mShop.menu.rdc.model.RawPage;

import java.util.Map;

/**
 * Service that reads the bullseye segments of the menu's nodes from the raw menu pages, so that the
 * nodes' visibility can be overridden by the segments' evaluation.
 */
public interface HMenuBullseyeOverride {
    /**
     * @param pages the raw menu pages, by page URI
     * @param dataRequestContext request context of the menu data service
     */
    void parseOverridesFromPage(Map<String, RawPage> pages, DataRequestContext dataRequestContext);
}
