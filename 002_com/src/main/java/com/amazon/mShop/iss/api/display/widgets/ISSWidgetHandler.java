/*
 * Declares an empty, deprecated marker interface with no methods.
 */
package com.amazon.mShop.iss.api.display.widgets;

@Deprecated
public interface ISSWidgetHandler {
}
