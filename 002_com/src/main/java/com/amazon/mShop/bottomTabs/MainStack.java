/*
 * One-constant enum whose group name joins "main_" with the counter once, at class initialization.
 */
package com.amazon.mShop.bottomTabs;

public enum MainStack {
    HOME;
    public static int sUniqueId = 0;
    public static String GROUP_NAME = "main_" + sUniqueId;
}
