package com.amazon.traffic.automation.notification.util.action;

import com.amazon.traffic.automation.notification.model.actions.ActionResponse;

/**
 * The work of a notification button, done when it is tapped.
 */
public interface ActionHandler {
    ActionResponse performAction();
}
