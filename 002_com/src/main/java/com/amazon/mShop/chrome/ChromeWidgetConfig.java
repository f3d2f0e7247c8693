/*
 * Holds one chrome layout: an id, optional root attributes and egress rules, and a map from
 * container type to container config. The no-arg constructor sets only id "default"; the
 * widget-type constructor sets "CXI" plus one container; the RDC constructor walks the brand
 * root's top nav to register TOP_NAV, SEARCH_BAR and SUBNAV_BAR containers. The sticky flag set
 * through setStickyMode takes effect only when the root attributes are sticky.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.ConfigurableChromeGenerator;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;

import java.util.EnumMap;

/**
 * This class handles the widget layout and properties based on defined config id
 */
public class ChromeWidgetConfig {

    private final String configId;
    private WidgetAttributes rootContainerAttrs;
    private ChromeContextRules egressRules;
    /**
     * Each key holds one config and put replaces any earlier entry, so if two searchBar children
     * are present, only the second one is kept.
     */
    private EnumMap<ChromeWidgetType, ChromeContainerWidgetConfig> containerWidgetConfigs = new EnumMap<ChromeWidgetType, ChromeContainerWidgetConfig>(ChromeWidgetType.class);

    private boolean isStickyMode;


    public ChromeWidgetConfig() {
        this.configId = "default";
    }

    public ChromeWidgetConfig(final ChromeWidgetType containerWidgetType,
                              EnumMap<ChromeWidgetType, WidgetAttributes> widgetAttributes) {
        this.configId = "CXI";

        ChromeContainerWidgetConfig containerWidgetConfig = new ChromeContainerWidgetConfig(widgetAttributes);
        containerWidgetConfigs.put(containerWidgetType, containerWidgetConfig);
    }

    public ChromeWidgetConfig(ChromeRDCItem brandChromeRDCRootNode, ChromeContextRules egressRules) {
        /*Set ChromeConfig ID based on the Brand Chrome Config ID*/
        this.configId = brandChromeRDCRootNode.getItemId();
        rootContainerAttrs = new WidgetAttributes(brandChromeRDCRootNode);
        this.egressRules = egressRules;

        // If the root node has no top nav item, the map stays empty and only the root attributes
        // and egress rules are set.
        ChromeRDCItem topNavContainer = ConfigurableChromeGenerator.getTopNavItemFromBrandChromeRootNode(brandChromeRDCRootNode);
        if (topNavContainer != null){
            containerWidgetConfigs.put(ChromeWidgetType.TOP_NAV, new ChromeContainerWidgetConfig(ChromeWidgetType.TOP_NAV, topNavContainer));
            for (ChromeRDCItem childItem : topNavContainer.getChildren()){
                // Only "bars" and "searchBar" children are handled, by exact case-sensitive match;
                // children of any other type are skipped.
                if (childItem.getItemType().equals("bars")){
                    generateBarsWidgetConfig(childItem);
                }else if (childItem.getItemType().equals("searchBar")){
                    generateSearchBarWidget(childItem);
                }
            }
        }
    }

    public String getConfigId(){
        return configId;
    }

    public ChromeContextRules getEgressRules() {
        return egressRules;
    }

    public void setStickyMode(final boolean state) {
        this.isStickyMode = state;
    }

    /**
     * The config is sticky when its root container attributes are marked sticky.
     *
     * @return Indicates whether the current ChromeWidgetConfig configured with Sticky attributes.
     */
    public boolean isStickyConfig() {
        // The no-arg and CXI constructors leave root attributes null, so those configs are never
        // sticky.
        return this.rootContainerAttrs != null ? rootContainerAttrs.isSticky() : false;
    }

    public boolean isStickyModeActivated() {
        // For example, calling setStickyMode(true) on a config whose root attributes are not
        // sticky still yields false here.
        return this.isStickyMode && isStickyConfig();
    }

    public WidgetAttributes getRootContainerAttrs(){
        return rootContainerAttrs;
    }

    public ChromeContainerWidgetConfig getContainerWidgetConfig(ChromeWidgetType containerType){
        return containerWidgetConfigs.get(containerType);
    }

    private void generateBarsWidgetConfig(ChromeRDCItem chromeRDCItem){
        // Only "subnav" entries inside a bars item become a SUBNAV_BAR config; any other bar types
        // are ignored.
        for (ChromeRDCItem childBar : chromeRDCItem.getChildren()){
            if (childBar.getItemType().equals("subnav")){
                generateSubNavBarWidget(childBar);
            }
        }
    }

    private void generateSearchBarWidget(ChromeRDCItem searchBar){
        containerWidgetConfigs.put(ChromeWidgetType.SEARCH_BAR, new ChromeContainerWidgetConfig(ChromeWidgetType.SEARCH_BAR, searchBar));
    }

    private void generateSubNavBarWidget(ChromeRDCItem subNavBar){
        containerWidgetConfigs.put(ChromeWidgetType.SUBNAV_BAR, new ChromeContainerWidgetConfig(ChromeWidgetType.SUBNAV_BAR, subNavBar));
    }
}
