package com.amazon.mShop.menu.platform.config;

/**
 * The events of the sub navigation bar's remote data controllers, recorded as the navigation
 * menu's are.
 */
public class SubnavMetricsListener extends NavMenuRDCListener {
}
