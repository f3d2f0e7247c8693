/*
 * Keeps the device's push registration in step with sign-in state. At startup, apply initializes
 * notification channels, runs a push sync, registers the task itself as a user listener and
 * resolves success synchronously. After that, each sign-in or sign-out event triggers another
 * sync.
 */
package com.amazon.mShop.startup.task;

import android.content.Context;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.PushServiceSyncManager;
import com.amazon.traffic.automation.notification.util.NotificationChannelUtils;

public class RegisterDeviceTaskDescriptor extends StartupTaskDescriptor {

    public RegisterDeviceTaskDescriptor(StartupTaskService.Priority priority) {
        super("taskDeviceRegister",
                new RegisterDeviceTask(),
                priority,
                new String[]{  "app_gateway_activity" },
                null);
    }

    private static class RegisterDeviceTask implements StartupTask, UserListener {

         @Override
         public void apply(TaskStateResolver resolver, ContextHolder contextHolder) {
             Context context = StartupServiceProvider.getStartupTaskService().getApplicationContext();
             NotificationChannelUtils.initialize(context);
             PushServiceSyncManager.sync();
             // The listener is registered after the first sync, so only sign-in changes that come
             // later cause further syncs.
             User.addUserListener(this);
             resolver.success();
         }

        @Override
        public void userUpdated(User user) {
        }

        @Override
        public void userSignedIn(User user) {
            syncPushEnsuringAppContextPresence();
        }

        @Override
        public void userSignedOut() {
            syncPushEnsuringAppContextPresence();
        }

        /**
         * Syncs only when the platform reports a non-null application context; otherwise the event
         * is dropped and not retried.
         */
        private void syncPushEnsuringAppContextPresence() {
            Context applicationContext = (Context) Platform.Factory.getInstance().getApplicationContext();
            if (applicationContext != null) {
                PushServiceSyncManager.sync();
            }
        }
    }
}
