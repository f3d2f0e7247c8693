package com.amazon.mShop.startup.task;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for the life of the process, which single execution startup tasks have run.
 */
final class StartupTaskStateManager {

    private static final StartupTaskStateManager INSTANCE = new StartupTaskStateManager();

    private final Set<String> mExecutedTaskIds = new HashSet<>();

    private StartupTaskStateManager() {
    }

    static StartupTaskStateManager getInstance() {
        return INSTANCE;
    }

    synchronized boolean isExecuted(String taskId) {
        return mExecutedTaskIds.contains(taskId);
    }

    synchronized void setAsExecuted(String taskId) {
        mExecutedTaskIds.add(taskId);
    }
}
