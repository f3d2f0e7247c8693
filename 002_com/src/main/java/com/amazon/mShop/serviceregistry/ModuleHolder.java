package com.amazon.mShop.serviceregistry;

import com.google.common.base.Objects;

import java.util.Arrays;

/**
 * Holds module descriptors. All modules must be registered using this class.
 */
public class ModuleHolder {

    private ModuleInformation mModuleInformation;
    private MShopModule mModule;
    private Class[] mRequiredPlatformServices;

    /**
     * Create a new module holder.
     *
     * @param moduleInformation information about the module
     * @param module the module
     * @param requiredPlatformServices an array of service classes required by this module
     */
    public ModuleHolder(final ModuleInformation moduleInformation, final MShopModule module, final Class[] requiredPlatformServices) {
        mModuleInformation = moduleInformation;
        mModule = module;
        // The array is stored without copying, so later changes by the caller show through this
        // holder.
        mRequiredPlatformServices = requiredPlatformServices;
    }

    public ModuleInformation getModuleInformation() {
        return mModuleInformation;
    }

    public MShopModule getModule() {
        return mModule;
    }

    public Class[] getRequiredPlatformServices() {
        return mRequiredPlatformServices;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        // Classes must match exactly, so a subclass instance never equals a ModuleHolder.
        if (null != obj && getClass() == obj.getClass()) {
            ModuleHolder other = (ModuleHolder) obj;
            // Information and module use their own equals, and both may be null. The service
            // arrays are compared element by element.
            result = Objects.equal(mModuleInformation, other.mModuleInformation)
                && Objects.equal(mModule, other.mModule)
                && Arrays.equals(mRequiredPlatformServices, other.mRequiredPlatformServices);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mModuleInformation, mModule, Arrays.hashCode(mRequiredPlatformServices));
    }
}
