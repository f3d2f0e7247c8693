package com.amazon.windowshop.fling.binding;

/**
 * The kind of device fling runs on.
 */
public interface BindingDeviceType {

    boolean isPhone();
}
