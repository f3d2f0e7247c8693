/*
 * Extends React Native's standard package so that its networking module is built with the app's
 * user agent and a flag taken from the security provider setting. Every other module spec passes
 * through unchanged. The constructor injects ApplicationInformation through the shop-kit
 * subcomponent. getNativeModules then takes the base list and has adjustModules swap the
 * NetworkingModule entry for a provider-backed replacement. That provider reads the injected field
 * only when React asks for the module.
 */
package com.amazon.mobile.ssnap.modules.internal;

import com.amazon.mShop.security.SecurityProvider;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This is for overriding some react native modules, to use customized version instead in SSNAP.
 */
public class ExtendedMainReactPackage extends MainReactPackage {

    /**
     * Set by the constructor's injection. It must be non-null by the time the replacement
     * provider's get() runs.
     */
    @Inject
    ApplicationInformation mApplicationInformation;

    public ExtendedMainReactPackage() {
        // Injection runs here because the provider built later reads mApplicationInformation
        // lazily. A package that skipped this call would fail only when React first creates the
        // networking module.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    /** Overrides existing native modules */
    @Override
    public List<ModuleSpec> getNativeModules(ReactApplicationContext context) {
        List<ModuleSpec> currentNativeModules = super.getNativeModules(context);
        return adjustModules(context, currentNativeModules);
    }

    private List<ModuleSpec> adjustModules(ReactApplicationContext context, List<ModuleSpec> specs) {
        // The base list is copied so that replacing an entry does not change the list that super
        // returned.
        List<ModuleSpec> newSpecs = new ArrayList<>(specs);
        for (int i = 0; i < newSpecs.size(); i++) {
            ModuleSpec spec = newSpecs.get(i);
            // Matching is by module class. The loop stops at the first match, so at most one entry
            // is replaced, and if no NetworkingModule spec exists the copy is returned as it was.
            if (spec.getType().equals(NetworkingModule.class)) {
                newSpecs.set(i, getCustomNetworkingModule(context));
                break;
            }
        }

        return newSpecs;
    }

    // Using the customized version of NetworkingModule
    private ModuleSpec getCustomNetworkingModule(final ReactApplicationContext context) {
        // The spec keeps NetworkingModule.class as its type, so it takes the replaced slot's
        // identity. The Provider defers construction until React requests the module.
        return new ModuleSpec(NetworkingModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                // The setting is inverted: when the GMS security provider is enabled, false is
                // passed, and when it is disabled, true is passed.
                boolean gmsSecurityProviderDisabled = !SecurityProvider.isGmsSecurityProviderEnabled();
                return new NetworkingModule(context,
                        mApplicationInformation.getUserAgent(),
                        gmsSecurityProviderDisabled);
            }
        });
    }
}
