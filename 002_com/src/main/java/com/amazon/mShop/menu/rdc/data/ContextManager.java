package com.amazon.mShop.menu.rdc.data;

/**
 * The context that a menu group's data is processed in, handed on from the remote data
 * controller to its data processor and page generator.
 */
public class ContextManager {
}
