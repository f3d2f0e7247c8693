/*
 * Builds the one external module entry: a ModuleHolder that joins the phone library module with
 * its name, its routing string and the six service classes it declares as required. Each call
 * builds new objects, so changes to a returned array do not reach later calls.
 */
package com.amazon.mShop.serviceregistry;

import com.amazon.mShop.android.startupTask.api.StartupTaskController;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.module.PhoneLibModule;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.permission.service.PermissionService;

/**
 * List of external (MShopExtension) module definitions. PLEASE DO NOT ADD ANY MODULES HERE.
 */
public final class ExtensionModules {

    /**
     * Returns external extension modules.
     */
    public ModuleHolder[] getExtensionModules() {
        return new ModuleHolder[] {
                new ModuleHolder(new ModuleInformation("TorriFenPhoneLib", "Mobile Shopping/Amazon Mobile App Android Phone/Everything Else"),
                        new PhoneLibModule(), new Class[] { ContentDecoratorService.class, PermissionService.class, FireDeviceContextService.class,
                                StartupTaskService.class, StartupTaskController.class, ParentalControlsService.class })
        };
    }

}
