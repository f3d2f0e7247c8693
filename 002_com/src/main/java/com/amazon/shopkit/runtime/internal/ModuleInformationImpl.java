/*
 * Stores the module name exactly as given and returns it unchanged; nothing checks it, so a null
 * name is kept and shows as "null" in toString.
 */
package com.amazon.shopkit.runtime.internal;

import com.amazon.shopkit.runtime.ModuleInformation;

/**
 * Names the module that a subcomponent belongs to.
 */
public final class ModuleInformationImpl implements ModuleInformation {

    private final String mModuleName;

    public ModuleInformationImpl(String moduleName) {
        mModuleName = moduleName;
    }

    @Override
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public String toString() {
        return "ModuleInformation{" + mModuleName + "}";
    }
}
