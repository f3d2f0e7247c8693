package com.amazon.mas.client.iap.type;

/**
 * The kinds of in-app items.
 */
public enum IAPItemType {
    Consumable,
    NonConsumable,
    Subscription,
    Unknown;

    /**
     * The item type of the given name, ignoring case; Unknown for any other value.
     */
    public static IAPItemType toEnum(final String value) {
        for (final IAPItemType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Unknown;
    }

    /**
     * The name that toEnum reads back.
     */
    public String getStringValueOfEnum() {
        return name();
    }
}
