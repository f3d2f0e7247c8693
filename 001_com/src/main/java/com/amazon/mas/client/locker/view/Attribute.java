package com.amazon.mas.client.locker.view;

/**
 * An attribute of an app in the locker, by the locker column that holds it: the apps table's
 * package name, state and latest content id, and the content metadata's versions.
 */
public enum Attribute {
    PACKAGE_NAME("package_name"),
    STATE("state"),
    LATEST_CONTENT_ID("latest_content_id"),
    PRODUCT_VERSION("product_version"),
    KIWI_VERSION("kiwi_version");

    private final String column;

    Attribute(final String column) {
        this.column = column;
    }

    /** The locker column of this attribute. */
    String getColumn() {
        return column;
    }
}
