/*
 * Holds one card's layout settings (row counts, cells per row, image and cached feed item caps)
 * and two string keys; ShopPhotoProperties keeps a list of these, and values are read back through
 * getters with no setters.
 */
package com.amazon.vsearch.lens.mshop.data.shopphoto;

public class CardProperties {
    String cardType;
    /**
     * These initial values are overwritten whenever the object is built through the constructor,
     * because it assigns every field from its arguments.
     */
    int defaultDisplayRows = 1;
    int expandDisplayRows = 3;
    int numCellsPerRow = 4;
    int maxImageCount = 16;
    String featureNameKey = "a9vs-search-experience-stylesnap";
    String launchPointKey = "a9vs-search-experience-stylesnap";
    int maxCachedFeedItemsCount = 25;

    /**
     * No argument is checked: null keys or zero and negative counts are stored as given.
     */
    public CardProperties(String cardType, int defaultDisplayRows, int expandDisplayRows, int numCellsPerRow, int maxImageCount, String featureNameKey, String launchPointKey, int maxCachedFeedItemsCount) {
        this.cardType = cardType;
        this.defaultDisplayRows = defaultDisplayRows;
        this.expandDisplayRows = expandDisplayRows;
        this.numCellsPerRow = numCellsPerRow;
        this.maxImageCount = maxImageCount;
        this.featureNameKey = featureNameKey;
        this.launchPointKey = launchPointKey;
        this.maxCachedFeedItemsCount = maxCachedFeedItemsCount;
    }

    public String getCardType() {
        return cardType;
    }

    public int getDefaultDisplayRows() {
        return defaultDisplayRows;
    }

    public int getExpandDisplayRows() {
        return expandDisplayRows;
    }

    public int getNumCellsPerRow() {
        return numCellsPerRow;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public String getFeatureNameKey() {
        return featureNameKey;
    }

    public String getLaunchPointKey() {
        return launchPointKey;
    }

    public int getMaxCachedFeedItemsCount() {
        return maxCachedFeedItemsCount;
    }
}
