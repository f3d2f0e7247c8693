package com.amazon.mShop.menu.rdc.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A menu item: a view of the attributes in its {@link RawData}, read by key. A missing attribute,
 * or one of another type, reads as null, false or 0.
 */
public class Item {

    static final String ITEM_ID = "itemId";
    static final String URI = "uri";
    static final String REFMARKER = "refmarker";
    static final String TEXT = "text";
    static final String SUB_TEXT = "subText";
    static final String SUB_MENU_TITLE = "subMenuTitle";
    static final String ITEM_TYPE = "itemType";
    static final String SOURCE = "source";
    static final String UNIQUE_URL_ID = "uniqueUrlId";
    static final String IMAGE_URL = "imageUrl";
    static final String ICON_IMAGE_NAME = "iconImageName";
    static final String ICON_IMAGE_ID = "iconImageId";
    static final String ICON_PLACEMENT = "iconPlacement";
    static final String LINK_PARAMETERS = "linkParameters";
    static final String SHOW_UPPER_BORDER = "showUpperBorder";
    static final String SHOW_LOWER_BORDER = "showLowerBorder";
    static final String LOG_IMPRESSION_METRICS = "logImpressionMetrics";
    static final String PREFETCH_WEIGHT = "prefetchWeight";
    static final String ABSOLUTE_POSITION = "absolutePosition";
    static final String RELATIVE_POSITION = "relativePosition";
    static final String A11Y_LABEL = "a11yLabel";

    private final RawData mData;

    public Item(final RawData data) {
        mData = data;
    }

    public RawData getData() {
        return mData;
    }

    public String getItemId() {
        return getString(ITEM_ID);
    }

    public String getUri() {
        return getString(URI);
    }

    public String getRefmarker() {
        return getString(REFMARKER);
    }

    public String getText() {
        return getString(TEXT);
    }

    public String getSubText() {
        return getString(SUB_TEXT);
    }

    public String getSubMenuTitle() {
        return getString(SUB_MENU_TITLE);
    }

    /**
     * @return the item type, such as "promo"; an empty string when the item names none
     */
    public String getItemType() {
        final String itemType = getString(ITEM_TYPE);
        return itemType != null ? itemType : "";
    }

    public String getSource() {
        return getString(SOURCE);
    }

    public String getUniqueUrlId() {
        return getString(UNIQUE_URL_ID);
    }

    public String getImageUrl() {
        return getString(IMAGE_URL);
    }

    public String getIconImageName() {
        return getString(ICON_IMAGE_NAME);
    }

    /**
     * @return the label that accessibility services read for the item, or null when it has none
     */
    public String getA11yLabel() {
        return getString(A11Y_LABEL);
    }

    /**
     * @return the drawable resource id of the icon, or null when the item has none
     */
    public Integer getIconImageId() {
        final Number id = getNumber(ICON_IMAGE_ID);
        return id != null ? id.intValue() : null;
    }

    /**
     * @return the side of the icon, or null when the item names none or an unknown one
     */
    public IconPlacement getIconPlacement() {
        final String placement = getString(ICON_PLACEMENT);
        for (IconPlacement value : IconPlacement.values()) {
            if (value.name().equals(placement == null ? null : placement.toUpperCase(Locale.US))) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the string parameters that metrics of the item's link carry
     */
    public Map<String, String> getLinkParameters() {
        final Map<String, String> parameters = new HashMap<>();
        final RawProperty property = mData != null ? mData.get(LINK_PARAMETERS) : null;
        if (property != null && property.getAsMap() != null) {
            for (Map.Entry<String, RawProperty> entry : property.getAsMap().entrySet()) {
                if (entry.getValue() != null && entry.getValue().getAsString() != null) {
                    parameters.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return parameters;
    }

    public boolean getShowUpperBorder() {
        return getBoolean(SHOW_UPPER_BORDER);
    }

    public boolean getShowLowerBorder() {
        return getBoolean(SHOW_LOWER_BORDER);
    }

    public boolean getLogImpressionMetrics() {
        return getBoolean(LOG_IMPRESSION_METRICS);
    }

    public int getPrefetchWeight() {
        return getInt(PREFETCH_WEIGHT);
    }

    public int getAbsolutePosition() {
        return getInt(ABSOLUTE_POSITION);
    }

    public int getRelativePosition() {
        return getInt(RELATIVE_POSITION);
    }

    private String getString(final String key) {
        final RawProperty property = mData != null ? mData.get(key) : null;
        return property != null ? property.getAsString() : null;
    }

    private Number getNumber(final String key) {
        final RawProperty property = mData != null ? mData.get(key) : null;
        return property != null ? property.getAsNumber() : null;
    }

    private boolean getBoolean(final String key) {
        final RawProperty property = mData != null ? mData.get(key) : null;
        return property != null && Boolean.TRUE.equals(property.getAsBoolean());
    }

    private int getInt(final String key) {
        final Number number = getNumber(key);
        return number != null ? number.intValue() : 0;
    }
}
