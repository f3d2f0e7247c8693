/*
 * Plugs the sunset feature into the module runtime. initialize stores the SunsetSubcomponent
 * handed over by the ModuleContext in a static field and injects this module through it. It then
 * registers a background application-lifecycle callback, and that callback registers
 * SunsetStartupTask with the startup-task service. Other classes reach the same subcomponent
 * through getSubcomponent, so initialize must run before any of them call it. The module also
 * supplies the Sunset service as a provider that wraps a SunsetImpl.
 */
package com.amazon.mShop.sunsetting;

import android.util.Log;

import com.amazon.mShop.android.startupTask.api.ApplicationLifecycleCallback;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.sunsetting.control.SunsetImpl;
import com.amazon.mShop.sunsetting.control.SunsetStartupTask;
import com.amazon.mShop.sunsetting.control.api.Sunset;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * ShopKitModule that is responsible for handling sunset in the Amazon Mobile Shopping App
 */
@dagger.Module
public class SunsetShopKitModule implements ShopKitModule {

    private static final String TAG = SunsetShopKitModule.class.getSimpleName();

    /**
     * Shared by every caller of getSubcomponent; it stays null until initialize or setSubcomponent
     * stores a value.
     */
    private static SunsetSubcomponent sSubcomponent;

    public static SunsetSubcomponent getSubcomponent() {
        // Fails fast with IllegalStateException rather than returning null when called before
        // initialize.
        if (sSubcomponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }

        return sSubcomponent;
    }

    public synchronized static void setSubcomponent(
            SunsetSubcomponent sunsetSubcomponent) {
        sSubcomponent = sunsetSubcomponent;
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        // The cast throws ClassCastException if the context supplies a subcomponent of another
        // type; the field is set before inject so the following lines can use it.
        setSubcomponent((SunsetSubcomponent) moduleContext.getSubcomponent());
        sSubcomponent.inject(this);

        // register application level lifecycle listeners
        Log.d(TAG, "Registering Sunset Task");
        // getStartupTaskService goes through the subcomponent's unscoped binding, which first
        // initializes the module that owns StartupTaskService.
        registerStartupTasks(sSubcomponent.getStartupTaskService());
    }

    private void registerStartupTasks(final StartupTaskService startupTaskService) {
        // register the tasks
        startupTaskService.addApplicationLifecycleCallback(
                StartupTaskService.Priority.BACKGROUND,
                new ApplicationLifecycleCallback() {
                    @Override
                    public void onLifecycleChange(StartupTaskService startupTaskService) {
                        startupTaskService.registerStartupTask(
                                (new StartupTaskDescriptor.Builder(new SunsetStartupTask()))
                                        .withId(SunsetStartupTask.ID)
                                        .withPriority(StartupTaskService.Priority.BACKGROUND)
                                        .requires("app_gateway_activity")
                                        .satisfies(SunsetStartupTask.ID)
                                        .create()
                        );
                    }
                }
        );
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<Sunset> providesSunset() {
        // Each call creates a new SunsetImpl; @Singleton lets a component that installs this
        // module keep the first provider it gets.
        return new ShopKitServiceProviderBase<>(
                Sunset.class,
                new SunsetImpl()
        );
    }
}
