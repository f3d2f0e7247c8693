package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.routingService.routing.RoutingRuleEngine;

/**
 * Creates the routing rule engine while the app starts, so the first routing request finds its
 * rules ready.
 */
class RoutingRuleEngineTaskDescriptor extends StartupTaskDescriptor {

    RoutingRuleEngineTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskRoutingRuleEngine", new RoutingRuleEngineTask("taskRoutingRuleEngine"), priority,
                (String[]) null, (String[]) null);
    }

    private static class RoutingRuleEngineTask extends SingleExecutionStartupTask {

        RoutingRuleEngineTask(String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            // Reaching the instance creates the engine, which reads all its rules.
            RoutingRuleEngine.INSTANCE.getClass();
        }
    }
}
