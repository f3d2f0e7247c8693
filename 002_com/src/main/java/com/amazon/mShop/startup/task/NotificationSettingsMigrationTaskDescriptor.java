/*
 * Builds a descriptor whose task migrates notification settings from a stored Windowshop GCM push
 * registration id, but only when MSSConverter reports that migration is needed. Unlike the other
 * tasks here, it records no latency time points. It reports success whether or not any migration
 * happened.
 */
package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.pushnotification.service.MSSConverter;
import com.amazon.mShop.util.Util;

/**
 * Descriptor for Windowshop Notification Settings Migration Task.
 */
/* package */ class NotificationSettingsMigrationTaskDescriptor extends StartupTaskDescriptor {
    public NotificationSettingsMigrationTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskUpdateNotificationSettings",
                new StartupTask() {
                    @Override
                    public void apply(final TaskStateResolver stateResolver,
                                      final ContextHolder contextHolder) {
                        if (MSSConverter.isNotificationSettingMigrationNeeded()) {
                            String windowshopGcmPushRegistrationId =
                                    MSSConverter.getWindowshopGcmPushRegistrationId();
                            // With an empty id nothing is migrated and the migrated flag is not
                            // set, so this code leaves no record that the check ran.
                            if (!Util.isEmpty(windowshopGcmPushRegistrationId)) {
                                MSSConverter.migrateWindowshopNotificationSettings
                                        (windowshopGcmPushRegistrationId);
                                // The flag is set only after the migrate call returns, so an
                                // exception during migration leaves the setting unmarked.
                                MSSConverter.setWindowshopNotificationSettingMigrated();
                            }
                        }
                        stateResolver.success();
                    }
                },
                priority,
                new String[] {"app_gateway_activity"},
                new String[] {"app_notification_settings"});
    }
}
