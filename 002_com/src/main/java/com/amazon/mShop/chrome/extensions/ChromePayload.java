package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.chrome.ChromeWidgetConfig;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.skin.SkinConfig;

import java.util.List;
import java.util.Map;

/**
 * A group of hashmaps that is the output of processing by {@link ConfigurableChromeGenerator}, which contains all the data necessary to configure chrome.
 */
class ChromePayload {
    /**
     * Every field stays null until its setter is called, and the getters return it as is, so
     * callers check for null.
     */
    private Map<String, SkinConfig> skinConfigsTable;
    /**
     * Order matters: ChromeRuleEngine returns the item id of the first rule that matches.
     */
    private List<ChromeContextRules> rulesList;
    /**
     * Keyed by page type. The setter keeps the caller's map itself, so later changes to that map
     * show through this getter.
     */
    private Map<String, ChromeWidgetConfig> widgetConfigTable;
    /**
     * Keyed by experience id, unlike the widget table, which is keyed by page type.
     */
    private Map<String, ChromeWidgetConfig> storeModeChromeTable;

    /**
     * A hashmap that maps experience ids to the entire SkinConfig content, which will be used by applying actual skin resources. Experience ids are keys.
     *
     * @return The Skin Config table.
     */
    Map<String, SkinConfig> getSkinConfigsTable() {
        return skinConfigsTable;
    }

    /**
     * A list that contains the rules for All experiences.
     *
     * @return The rules to Chrome Configurations.
     */
    List<ChromeContextRules> getRulesList() {
        return rulesList;
    }

    /**
     * A hashmap that maps pages to their appropriate widget configuration.
     *
     * @return The Chrome widget table, page-type: Widget Config.
     */
    Map<String, ChromeWidgetConfig> getWidgetConfigTable() {
        return widgetConfigTable;
    }

    /**
     * A hashmap that maps experience ids to their appropriate store mode widget configuration.
     * @return The store mode Chrome table, experience id: store mode Widget Config.
     */
    public Map<String, ChromeWidgetConfig> getStoreModeChromeTable() {
        return storeModeChromeTable;
    }

    /**
     * Sets the Skin Config table.
     * @param skinConfigsTable The Skin Config table.
     */
    void setSkinConfigsTable(final Map<String, SkinConfig> skinConfigsTable) {
        this.skinConfigsTable = skinConfigsTable;
    }

    /**
     * Sets the ChromeRules List.
     * @param rulesList The Chrome Rules List.
     */
    void setRulesList(final List<ChromeContextRules> rulesList) {
        this.rulesList = rulesList;
    }

    /**
     * Sets the widget configuration table.
     * @param widgetConfigTable The Chrome widget table.
     */
    void setWidgetConfigTable(final Map<String, ChromeWidgetConfig> widgetConfigTable) {
        this.widgetConfigTable = widgetConfigTable;
    }

    /**
     * Sets the store mode widget configuration table.
     * @param storeModeChromeTable The store mode Chrome widget table.
     */
    public void setStoreModeChromeTable(Map<String, ChromeWidgetConfig> storeModeChromeTable) {
        this.storeModeChromeTable = storeModeChromeTable;
    }
}
