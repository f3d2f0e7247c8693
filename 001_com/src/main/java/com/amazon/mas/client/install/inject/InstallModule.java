/*
 * Dagger 1 module for the install component: it lists the service and installer classes whose
 * members Dagger may inject, includes the context and device information modules, and supplies the
 * install policy. complete = false lets it rely on other modules for bindings it doesn't declare.
 */
package com.amazon.mas.client.install.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.install.SignatureVerificationInstaller;
import com.amazon.mas.client.install.VersionUpgradeVerificationInstaller;
import com.amazon.mas.client.install.background.BackgroundInstaller;
import com.amazon.mas.client.install.foreground.ForegroundInstaller;
import com.amazon.mas.client.install.policy.DefaultInstallPolicy;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.install.service.InstallService;

import dagger.Module;
import dagger.Provides;

/**
 * Injects the install service and its installers and verifying installers, which inject themselves; every package may be
 * installed ({@link DefaultInstallPolicy}).
 */
@Module(includes = { ContextModule.class, DeviceInformationModule.class },
        injects = { InstallService.class, BackgroundInstaller.class, ForegroundInstaller.class,
                SignatureVerificationInstaller.class, VersionUpgradeVerificationInstaller.class },
        complete = false)
public class InstallModule {

    // Unscoped, so each class that asks for the policy gets its own DefaultInstallPolicy.
    @Provides
    InstallPolicy provideInstallPolicy() {
        return new DefaultInstallPolicy();
    }
}
