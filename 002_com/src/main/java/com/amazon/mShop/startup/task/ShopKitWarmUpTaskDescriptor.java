/*
 * Builds the descriptor for a startup task named taskShopKitWarmUp, run at the caller's priority.
 * The task fetches SsnapService from ShopKitProvider and then reports success. The descriptor's
 * two trailing arguments are empty sets.
 */
package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Collections;

/**
 * The purpose of this task is to invoke {@link ShopKitProvider#getService(Class)} early in the
 * startup process, warming up ShopKit.
 */
class ShopKitWarmUpTaskDescriptor extends StartupTaskDescriptor {
    public ShopKitWarmUpTaskDescriptor(StartupTaskService.Priority priority) {
        super(
                "taskShopKitWarmUp",
                new StartupTask() {
                    @Override
                    public void apply(TaskStateResolver resolver, ContextHolder context) {
                        // The returned service is not kept; the call is made only for its effect.
                        ShopKitProvider.getService(SsnapService.class);
                        // Reached only if getService returns without throwing, so a failed lookup
                        // never reports success here.
                        resolver.success();
                    }
                },
                priority,
                Collections.EMPTY_SET,
                Collections.EMPTY_SET);
    }
}
