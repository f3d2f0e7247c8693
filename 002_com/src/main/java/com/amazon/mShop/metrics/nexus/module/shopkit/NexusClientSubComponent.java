/*
 * Declares a singleton-scoped subcomponent built from NexusClientSubComponentShopKitDaggerModule:
 * its inject methods fill the @Inject members of four classes, and getMBPService hands out the
 * optional MBP service directly.
 */
package com.amazon.mShop.metrics.nexus.module.shopkit;

import com.amazon.mShop.metrics.nexus.NexusClientImpl;
import com.amazon.mShop.metrics.nexus.messages.AppInstallMessageGenerator;
import com.amazon.mShop.metrics.nexus.messages.NexusMessageGenerator;
import com.amazon.mShop.metrics.nexus.weblab.WeblabTaskRegistration;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * NexusClientSubComponent for the dagger module.
 */
@Singleton
@Subcomponent(modules = NexusClientSubComponentShopKitDaggerModule.class)
public interface NexusClientSubComponent {

    /**
     * Each inject overload takes an already built object and fills its fields; none creates an
     * instance.
     */
    public void inject(NexusClientImpl nexusClient);
    public void inject(NexusMessageGenerator nexusMessageGenerator);
    public void inject(AppInstallMessageGenerator appInstallMessageGenerator);
    public void inject(WeblabTaskRegistration registration);

    public OptionalService<MBPService> getMBPService();
}
