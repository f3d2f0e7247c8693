/*
 * Tells the Dagger graph which concrete classes stand behind the device interfaces and supplies
 * two fixed capability numbers.
 */
package com.amazon.mas.client.device.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.BasicDeviceInspector;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.BasicHardwareEvaluator;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.BasicSoftwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.device.software.opengl.OpenGlModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * library = true lets these bindings go unused by the graph's entry points without failing
 * validation.
 */
@Module(
        includes = { ContextModule.class, PersistenceModule.class, OpenGlModule.class },
        library = true
        )
public class DeviceInformationModule {
    
    // This scope keeps one DeviceInspector, and the inspector's own @Singleton keeps one
    // BasicDeviceInspector.
    @Provides @Singleton
    DeviceInspector provideInspector(final BasicDeviceInspector inspector) {
        return inspector;
    }
    
    @Provides
    SoftwareEvaluator provideSoftware(final BasicSoftwareEvaluator evaluator) {
        return evaluator;
    }
    
    @Provides
    HardwareEvaluator provideHardware(final BasicHardwareEvaluator evaluator) {
        return evaluator;
    }
    
    // Clients see it as "1" under kiwiCompatibleVersion in getSimpleDeviceInfo.
    @Provides @Named("kiwiCompatibleVersion") public int provideKiwiCompatibleVersion() {
        return 1;
    }

    // Reported as "0" under banjoCapabilityVersion.
    @Provides @Named("banjoCapabilityVersion") public int provideBanjoCapabilityVersion() {
        return 0;
    }
}
