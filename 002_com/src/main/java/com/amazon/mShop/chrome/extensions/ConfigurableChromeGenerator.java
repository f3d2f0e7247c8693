/*
 * Turns a map of pages into chrome configuration tables and hands them to a callback. process gets
 * store root nodes from ChromeRDCTransformer. For each node it builds egress rules, a
 * ConfigurableSkinConfig if the node has a "topnav" child, and a ChromeWidgetConfig, and it adds
 * the node's ingress rules to one shared list. The skin table, chrome table and rules go into a
 * ChromePayload, a weblab update is started, and then the callback receives the payload. If the
 * transformer returns null, no payload is built and the callback is not called.
 */
package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.ChromeWidgetConfig;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCTransformer;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.menu.rdc.model.Page;
import com.amazon.mShop.skin.ConfigurableSkinConfig;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.weblab.RedstoneWeblabController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ConfigurableChromeGenerator {

    /**
     * One generator serves every call to process on this instance.
     */
    private RuleGenerator ruleGenerator = new RuleGenerator();

    public void process(
        @Nullable Map<String, Page> pages,
        ChromeStorageModule.Callback callback) {
        SkinConfigService skinConfigService = ChromeShopkitModule.getSubcomponent().getSkinConfigService();

        // Get the brand modes created from pages
        List<ChromeRDCItem> chromeRDCItemList = ChromeRDCTransformer.storeChromeTreesFromPages(pages);

        // Convert a list of brand modes to payload
        if (chromeRDCItemList != null) {
            // On device configuration tables.
            Map<String, SkinConfig> skinConfigs = new HashMap<>();
            // Both tables are keyed by the store's item id, so a repeated id keeps only the last
            // node's configs.
            Map<String, ChromeWidgetConfig> chromeConfigs = new HashMap<>();
            // Rules are appended and never keyed, so nodes sharing an id still contribute all
            // their ingress rules.
            List<ChromeContextRules> rules = new ArrayList<>();
            for (ChromeRDCItem brandChromeRDCRootNode : chromeRDCItemList) {
                // Identification attribute for the store.
                String storeId = brandChromeRDCRootNode.getItemId();

                // The same egress rules go into both the skin config and the chrome config for
                // this store.
                ChromeContextRules egressRules = ruleGenerator.egressRulesFromBrandChromeRootNode(brandChromeRDCRootNode);

                // Create a SkinConfig object out of brand config node (if exists).
                ChromeRDCItem topNavItem = getTopNavItemFromBrandChromeRootNode(brandChromeRDCRootNode);
                if (topNavItem != null) {
                    // Creates a top nav skin config and put into skinConfigs
                    SkinConfig baseSkin = skinConfigService.getSkinConfig();
                    // Unwrapping means each new brand skin wraps the base skin, not an earlier
                    // brand skin.
                    if (baseSkin instanceof ConfigurableSkinConfig) {
                        baseSkin = ((ConfigurableSkinConfig) baseSkin).getBaseSkinConfig();
                    }
                    SkinConfig configurableSkinConfig = new ConfigurableSkinConfig(topNavItem, baseSkin, brandChromeRDCRootNode.getBooleanStickyMode(), egressRules);
                    skinConfigs.put(storeId, configurableSkinConfig);
                }
                // A chrome config is built for every node, including nodes with no top nav item.
                ChromeWidgetConfig chromeConfig = new ChromeWidgetConfig(brandChromeRDCRootNode, egressRules);
                chromeConfigs.put(storeId, chromeConfig);

                // Create a set of ingress rules for this brand mode.
                List<ChromeContextRules> currentIngressRules = ruleGenerator.ingressRulesFromBrandChromeRootNode(brandChromeRDCRootNode);
                rules.addAll(currentIngressRules);
            }

            // Set map tables and rules list
            ChromePayload payload = new ChromePayload();
            payload.setSkinConfigsTable(skinConfigs);
            payload.setStoreModeChromeTable(chromeConfigs);
            payload.setRulesList(rules);
            // The weblab update is started before the callback runs.
            RedstoneWeblabController.getInstance().updateAsync();
            callback.onPageProcessFinished(payload);
        }
    }

    /**
     * Returns the first direct child whose item type is "topnav", or null when no child matches.
     */
    public static ChromeRDCItem getTopNavItemFromBrandChromeRootNode(
        ChromeRDCItem storeChromeTree) {
        for (ChromeRDCItem item : storeChromeTree.getChildren()) {
            if (item.getItemType().equals("topnav")) {
                return item;
            }
        }

        return null;
    }

    public static List<ChromeContextRules> getRulesFromChromeNode(ChromeRDCItem node) {
        // A new generator is created because this static method cannot reach the instance field.
        RuleGenerator ruleGenerator = new RuleGenerator();
        return ruleGenerator.ingressRulesFromChromeNode(node);

    }
}
