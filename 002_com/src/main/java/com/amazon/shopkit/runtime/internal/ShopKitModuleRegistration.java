package com.amazon.shopkit.runtime.internal;

/**
 * Pairs a ShopKit module class with the method of the ShopKit component that returns its
 * subcomponent.
 */
public final class ShopKitModuleRegistration {

    private final String mModuleClassName;
    private final String mSubcomponentMethodName;

    public ShopKitModuleRegistration(String moduleClassName, String subcomponentMethodName) {
        mModuleClassName = moduleClassName;
        mSubcomponentMethodName = subcomponentMethodName;
    }

    public String getModuleClassName() {
        return mModuleClassName;
    }

    public String getSubcomponentMethodName() {
        return mSubcomponentMethodName;
    }
}
