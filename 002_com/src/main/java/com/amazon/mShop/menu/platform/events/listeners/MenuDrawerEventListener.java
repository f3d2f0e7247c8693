/*
 * Declares an empty listener interface with no methods, usable only as a type.
 */
package com.amazon.mShop.menu.platform.events.listeners;

public interface MenuDrawerEventListener {}
