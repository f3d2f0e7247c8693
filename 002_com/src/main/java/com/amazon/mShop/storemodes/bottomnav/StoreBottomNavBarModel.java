/*
 * Builds the bottom bar's display data from a StoreConfig. It reads the background and icon
 * colors, the store ref marker and the cart id, then turns each raw map in the "bottomNavItems"
 * list into a StoreBottomNavBarItem, keeping the list order. All config reading happens once, in
 * the constructor, and the getters return the stored results. Map values are cast directly to
 * String or Boolean, so config entries must already have those types.
 */
package com.amazon.mShop.storemodes.bottomnav;

import com.amazon.mShop.storemodes.configurations.StoreConfig;
import com.google.gson.internal.LazilyParsedNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class to represent the StoreBottomNavBar and the individual items in it
 */

public class StoreBottomNavBarModel {

    private String backgroundColor;
    private String iconColor;
    private String storeIdentifier;
    private String storeCartIdentifier;
    private List<StoreBottomNavBarItem> barItems;

    /**
     * Expects a non-null StoreConfig whose "bottomNavItems" value is a list of maps. The list's
     * size is read without a null check.
     */
    public StoreBottomNavBarModel(StoreConfig storeConfig) {
        backgroundColor = (String) storeConfig.getValue("bottomNavBackgroundColor");
        iconColor = (String) storeConfig.getValue("bottomNavIconColor");
        storeIdentifier = (String) storeConfig.getValue("storeRefmarker");
        storeCartIdentifier = (String) storeConfig.getValue("storeCartId");
        // The unchecked cast relies on the config parser having produced a List of Map values for
        // this key.
        barItems = getBottomNavBarItemsFromConfig((List<Map<String, Object>>) storeConfig.getValue("bottomNavItems"));
    }

    public String getBackgroundColor() { return backgroundColor; }

    public String getIconColor() { return iconColor; }

    public String getStoreIdentifier() {
        return storeIdentifier;
    }

    public String getStoreCartIdentifier() { return storeCartIdentifier; }

    public List<StoreBottomNavBarItem> getBarItems() {
        return barItems;
    }

    /**
     * Keeps the config order, because the controller later finds an item by its menu position,
     * which is the index in this list.
     */
    private List<StoreBottomNavBarItem> getBottomNavBarItemsFromConfig(List<Map<String, Object>> bottomNavItems) {
        List<StoreBottomNavBarItem> storeBottomNavBarItems = new ArrayList<>();

        for (int i = 0; i < bottomNavItems.size(); i++) {
            Map<String, Object> currentBottomNavItem = bottomNavItems.get(i);
            String title = (String) currentBottomNavItem.get("bottomNavItemTitle");
            String image = (String) currentBottomNavItem.get("bottomNavItemImage");
            String itemIdentifier = (String) currentBottomNavItem.get("bottomNavItemIdentifier");
            String targetUri = (String) currentBottomNavItem.get("bottomNavItemTargetUrl");
            String type = (String) currentBottomNavItem.get("bottomNavItemType");
            // The tag stays null unless the value is a Gson LazilyParsedNumber. For example, a
            // JSON number 3 parsed lazily gives intValue() 3, while a string "3" or a missing key
            // leaves it null.
            Integer resourceTag = null;
            Object bottomNavItemResourceTagObject = currentBottomNavItem.get("bottomNavItemResourceTag");
            if (bottomNavItemResourceTagObject instanceof LazilyParsedNumber) {
                resourceTag = ((LazilyParsedNumber) currentBottomNavItem.get("bottomNavItemResourceTag")).intValue();
            }

            StoreBottomNavBarItem storeBottomNavBarItem;
            // The flag accepts either a String or a Boolean. Boolean.parseBoolean ignores case, so
            // "TRUE" gives true and "yes" gives false. Any other type, or a missing key, leaves it
            // false.
            boolean useCustomCartCounter = false;
            Object bottomNavUseCustomCartCounterObject = currentBottomNavItem.get("bottomNavCustomCartCounter");
            if (bottomNavUseCustomCartCounterObject instanceof String) {
                useCustomCartCounter = Boolean.parseBoolean((String) currentBottomNavItem.get("bottomNavCustomCartCounter"));
            } else if (bottomNavUseCustomCartCounterObject instanceof Boolean) {
                useCustomCartCounter = (Boolean) currentBottomNavItem.get("bottomNavCustomCartCounter");
            }
            // The cart styling keys are read only when the flag is on. Each is cast to String, so
            // numeric styling values must be stored as strings in the config.
            if (useCustomCartCounter) {
                String fullImage = (String) currentBottomNavItem.get("bottomNavCartItemFullImage");
                String cartCounterColor = (String) currentBottomNavItem.get("bottomNavCartCounterColor");
                String cartCounter99LessOffsetX = (String) currentBottomNavItem.get("bottomNavCartCounter99LessOffsetX");
                String cartCounter99PlusOffsetX = (String) currentBottomNavItem.get("bottomNavCartCounter99PlusOffsetX");
                String cartCounterSingleDigitOffsetY = (String) currentBottomNavItem.get("bottomNavCartCounterSingleDigitOffsetY");
                String cartCounterDoubleDigitOffsetY = (String) currentBottomNavItem.get("bottomNavCartCounterDoubleDigitOffsetY");
                String cartCounter99PlusOffsetY = (String) currentBottomNavItem.get("bottomNavCartCounter99PlusOffsetY");
                String cartCounterSingleDigitFontSize = (String) currentBottomNavItem.get("bottomNavCartCounterSingleDigitFontSize");
                String cartCounterDoubleDigitFontSize = (String) currentBottomNavItem.get("bottomNavCartCounterDoubleDigitFontSize");
                storeBottomNavBarItem = new StoreBottomNavBarItem(title, image, itemIdentifier, targetUri, type, resourceTag,
                        useCustomCartCounter, fullImage, cartCounterColor, cartCounter99LessOffsetX, cartCounter99PlusOffsetX,
                        cartCounterSingleDigitOffsetY, cartCounterDoubleDigitOffsetY, cartCounter99PlusOffsetY,
                        cartCounterSingleDigitFontSize, cartCounterDoubleDigitFontSize);
            } else {
                storeBottomNavBarItem = new StoreBottomNavBarItem(title, image, itemIdentifier, targetUri, type, resourceTag);
            }
            // Appends in loop order, so the list index matches the config index.
            storeBottomNavBarItems.add(storeBottomNavBarItem);
        }
        return storeBottomNavBarItems;
    }

}
