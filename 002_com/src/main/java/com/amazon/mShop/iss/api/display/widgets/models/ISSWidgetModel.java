/*
 * Declares an empty public model class with no fields or methods.
 */
package com.amazon.mShop.iss.api.display.widgets.models;

public class ISSWidgetModel {


}
