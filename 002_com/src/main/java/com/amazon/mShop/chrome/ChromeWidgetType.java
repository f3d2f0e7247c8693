package com.amazon.mShop.chrome;

/**
 * The widgets of the configurable chrome, each with the item type that names it in the chrome's
 * remote data.
 */
public enum ChromeWidgetType {
    TOP_NAV("topnav"),
    SEARCH_BAR("searchBar"),
    SUBNAV_BAR("subnav"),
    SEARCH_BOX("searchBox"),
    BURGER_ICON("burgerIcon"),
    BACK_ICON("backIcon"),
    LOGO("logo"),
    NOTIFICATION_ICON("notificationIcon"),
    SEARCH_ICON("searchIcon"),
    VOICE_ICON("voiceIcon"),
    CAMERA_ICON("cameraIcon"),
    CART_ICON("cartIcon");

    private final String mItemType;

    ChromeWidgetType(final String itemType) {
        mItemType = itemType;
    }

    public String getItemType() {
        return mItemType;
    }

    /**
     * @return the widget type whose item type is the given one, ignoring case, or null if none is
     */
    public static ChromeWidgetType getWidgetTypeFromString(final String itemType) {
        for (final ChromeWidgetType type : values()) {
            if (type.mItemType.equalsIgnoreCase(itemType)) {
                return type;
            }
        }
        return null;
    }
}
