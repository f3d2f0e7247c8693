/*
 * Supplies the fixed list of core platform modules, each wrapped in a ModuleHolder with a name, a
 * routing string and the service classes it depends on. Every call returns newly built holders and
 * module instances.
 */
package com.amazon.mShop.serviceregistry;

import com.amazon.mShop.android.startupTask.MShopStartupModule;
import com.amazon.mShop.contentdecorator.ContentDecoratorModule;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.firedevicecontext.impl.FireDeviceContextModule;
import com.amazon.mShop.parentalControlsService.ParentalControlsModule;
import com.amazon.mShop.permission.MShopPermissionModule;

/**
 * List of core (shopkit, core -- MShopModule) module definitions. PLEASE DO NOT ADD ANY MODULES HERE.
 */
public final class PlatformModules {

    /**
     * Returns list of default platform modules.
     */
    public ModuleHolder[] getPlatformModules() {
        // Five entries, and only the parental controls module declares a dependency
        // (FireDeviceContextService). Split literals join into one string, so "Mobile
        // Shopping/Amazon Mobile App" + " Android Phone/ShopKit" equals the unsplit text. Names
        // such as "Pemission" must stay exactly as written, because ModuleInformation equality
        // compares them character by character.
        return new ModuleHolder[] {
                new ModuleHolder(new ModuleInformation("TorriFenFireDeviceContextService", "Mobile Shopping/Amazon Mobile App"
                        + " Android Phone/ShopKit"), new FireDeviceContextModule(), new Class[] {}),
                new ModuleHolder(new ModuleInformation("StartupTask", "Mobile Shopping/Amazon Mobile App" + " Android Phone/ShopKit"),
                        new MShopStartupModule(), new Class[] {}),
                new ModuleHolder(new ModuleInformation("Parental Controls", "Mobile Shopping/ShopKit Modules/ParentalControlsService - Android"), new ParentalControlsModule(), new Class[] {FireDeviceContextService.class}),
                new ModuleHolder(new ModuleInformation("Content Decorator", "Mobile Shopping/Amazon Mobile App Android Phone/Everything Else"), new ContentDecoratorModule(), new Class[] {}),
                new ModuleHolder(new ModuleInformation("Pemission", "Mobile Shopping/Amazon Mobile App Android Phone/Everything Else"), new MShopPermissionModule(), new Class[] {})
         };
    }

}
