/*
 * Enumerates the two device kinds, tablet and phone.
 */
package com.amazon.mShop.fling;

public enum DeviceType { TABLET, PHONE }
