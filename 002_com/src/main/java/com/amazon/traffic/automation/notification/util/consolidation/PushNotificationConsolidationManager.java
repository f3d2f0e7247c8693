package com.amazon.traffic.automation.notification.util.consolidation;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the renderer's notifications that are up, from their posting until they are tapped or
 * dismissed.
 */
public final class PushNotificationConsolidationManager {
    private static final PushNotificationConsolidationManager INSTANCE = new PushNotificationConsolidationManager();

    private final Set<Integer> mNotificationIds = new LinkedHashSet<>();

    private PushNotificationConsolidationManager() {
    }

    public static PushNotificationConsolidationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addNotificationId(int notificationId) {
        mNotificationIds.add(notificationId);
    }

    public synchronized void removeNotificationId(int notificationId) {
        mNotificationIds.remove(notificationId);
    }
}
