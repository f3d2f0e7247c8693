package com.amazon.mShop.startup.task;

import android.content.Context;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.httpUrlDeepLink.api.HttpUrlDeeplinking;
import com.amazon.mShop.httpUrlDeepLink.utils.HttpUrlDeeplinkingProviderUtil;
import com.google.common.base.Optional;

/**
 * The task descriptor for initialization of http url deeplinking setting.
 */
public class InitHttpUrlDeeplinkingTaskDecriptor extends StartupTaskDescriptor {
    /**
     * Constructs an instance of the task descriptor for HttpUrlDeepLinking setting.
     * 
     * @param priority The priority of the task to be used during registration of the task in the {@link StartupTaskService}.
     */
    public InitHttpUrlDeeplinkingTaskDecriptor(final StartupTaskService.Priority priority) {
        // Requires "app_gateway_activity" and has no blocking tasks.
        super("taskInitializeHttpUrlDeeplinking", new HttpUrlDeeplinkingInitializationTask(), priority,
                new String[] { "app_gateway_activity" }, null);
    }

    private static class HttpUrlDeeplinkingInitializationTask implements StartupTask {

        @Override
        public void apply(final TaskStateResolver resolver, final ContextHolder contextHolder) {
            // initializing http url deeplinking setting
            final Optional<HttpUrlDeeplinking> optMsdkHttpUrlDeeplinking = HttpUrlDeeplinkingProviderUtil
                    .getOptionalHttpUrlDeeplinkingInstance();
            // When no deeplinking instance is available the setting is skipped, but the task still
            // succeeds.
            if (optMsdkHttpUrlDeeplinking.isPresent()) {
                // Uses the application context, not the current activity from the context holder.
                final Context mShopContext = StartupServiceProvider.getStartupTaskService().getApplicationContext();
                optMsdkHttpUrlDeeplinking.get().setHttpUrlDeepLinkEnabledSetting(mShopContext);
            }
            // Mark the task success.
            resolver.success();
        }

    }

}
