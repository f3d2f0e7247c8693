package com.amazon.mShop.storemodes.configurations;

import java.util.HashMap;
import java.util.Map;

/**
 * The look and the URLs of one store mode (a store shown inside the app with its own chrome). Each
 * store's subclass puts its values under fixed keys ("storeName", "bottomNavItems",
 * "searchBarVisibleUrls", ...) and says which URLs enter and leave the store.
 */
public abstract class StoreConfig {

    protected final Map<String, Object> storeConfig = new HashMap<>();

    /**
     * Fills the config: every add method runs once, store metadata first.
     */
    protected StoreConfig() {
        addStoreMetaData();
        addModeNavButtonMetaData();
        addModalModeNavMetaData();
        addSearchBarMetaData();
        addBottomNavBarMetaData();
        addBottomNavBarItems();
        addOneTapIngressBarMetadata();
        addGlowBarMetaData();
        addTabletMetadata();
        addStatusBarMetaData();
        addStoreSwitcherMetadata();
        addSubNavBarMetaData();
        addSubNavBarItems();
    }

    /** @return the value stored under {@code key}, or null */
    public Object getValue(final String key) {
        return storeConfig.get(key);
    }

    /**
     * One item of the bottom navigation bar, under the keys the bar reads.
     *
     * @param type "default", or "cart" for the cart item
     */
    protected HashMap<String, Object> addBottomNavBarItem(final String title, final String image,
            final String type, final String identifier, final String targetUrl) {
        final HashMap<String, Object> item = new HashMap<>();
        item.put("bottomNavItemTitle", title);
        item.put("bottomNavItemImage", image);
        item.put("bottomNavItemType", type);
        item.put("bottomNavItemIdentifier", identifier);
        item.put("bottomNavItemTargetUrl", targetUrl);
        return item;
    }

    /**
     * A bottom navigation item with its own cart counter: the counter's colour, the images of the
     * empty and the full cart, the counter's offsets and its font sizes.
     */
    protected HashMap<String, Object> addBottomNavBarItem(final String title, final String image,
            final String type, final String identifier, final String targetUrl,
            final String customCartCounter, final String cartCounterColor, final String emptyImage,
            final String fullImage, final String cartCounter99LessOffsetX, final String cartCounter99PlusOffsetX,
            final String cartCounterSingleDigitOffsetY, final String cartCounterDoubleDigitOffsetY,
            final String cartCounter99PlusOffsetY, final String cartCounterSingleDigitFontSize,
            final String cartCounterDoubleDigitFontSize) {
        final HashMap<String, Object> item = addBottomNavBarItem(title, image, type, identifier, targetUrl);
        item.put("bottomNavCustomCartCounter", customCartCounter);
        item.put("bottomNavCartCounterColor", cartCounterColor);
        item.put("bottomNavCartItemEmptyImage", emptyImage);
        item.put("bottomNavCartItemFullImage", fullImage);
        item.put("bottomNavCartCounter99LessOffsetX", cartCounter99LessOffsetX);
        item.put("bottomNavCartCounter99PlusOffsetX", cartCounter99PlusOffsetX);
        item.put("bottomNavCartCounterSingleDigitOffsetY", cartCounterSingleDigitOffsetY);
        item.put("bottomNavCartCounterDoubleDigitOffsetY", cartCounterDoubleDigitOffsetY);
        item.put("bottomNavCartCounter99PlusOffsetY", cartCounter99PlusOffsetY);
        item.put("bottomNavCartCounterSingleDigitFontSize", cartCounterSingleDigitFontSize);
        item.put("bottomNavCartCounterDoubleDigitFontSize", cartCounterDoubleDigitFontSize);
        return item;
    }

    /** One item of the sub-navigation bar. */
    protected HashMap<String, String> addSubNavBarItem(final String identifier, final String refmarker,
            final String title, final String targetUrl) {
        final HashMap<String, String> item = new HashMap<>();
        item.put("subNavItemIdentifier", identifier);
        item.put("subNavItemRefmarker", refmarker);
        item.put("subNavItemTitle", title);
        item.put("subNavItemTargetUrl", targetUrl);
        return item;
    }

    /** Name, ref marker, cart id and URLs of the store. */
    public abstract void addStoreMetaData();

    /** Colours and logo of the store's navigation button. */
    public abstract void addModeNavButtonMetaData();

    /** Colours of the store's modal navigation. */
    public abstract void addModalModeNavMetaData();

    /** Colours of the store's bottom navigation bar, and the URLs that hide it. */
    public abstract void addBottomNavBarMetaData();

    /** @return whether opening {@code url} enters the store */
    public abstract boolean ingressUrlMatch(String url);

    /** @return whether opening {@code url} leaves the store */
    public abstract boolean egressUrlMatch(String url);

    /** @return whether the store's weblab lets customers in */
    public abstract boolean ingressWeblabMatch();

    /** The store's search bar; none unless a store adds it. */
    public void addSearchBarMetaData() {
    }

    /** The items of the store's bottom navigation bar; none unless a store adds them. */
    public void addBottomNavBarItems() {
    }

    /** The bar that takes customers back into the store; none unless a store adds it. */
    public void addOneTapIngressBarMetadata() {
    }

    /** The store's glow bar; none unless a store adds it. */
    public void addGlowBarMetaData() {
    }

    /** Tablet layout values; none unless a store adds them. */
    public void addTabletMetadata() {
    }

    /** Status bar colours; none unless a store adds them. */
    public void addStatusBarMetaData() {
    }

    /** The switcher between stores; none unless a store adds it. */
    public void addStoreSwitcherMetadata() {
    }

    /** The store's sub-navigation bar; none unless a store adds it. */
    public void addSubNavBarMetaData() {
    }

    /** The items of the store's sub-navigation bar; none unless a store adds them. */
    public void addSubNavBarItems() {
    }
}
