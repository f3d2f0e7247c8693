package com.amazon.traffic.automation.notification.util.action;

import android.content.Context;

import com.amazon.traffic.automation.notification.model.actions.PushNotificationAction;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * The handler of a tapped button's action, which its intent carries as a push action in JSON.
 */
public final class ActionHandlerFactory {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private ActionHandlerFactory() {
    }

    /**
     * @throws IllegalArgumentException for an action that can't be read or whose kind has no handler
     */
    public static ActionHandler getActionHandler(Context context, String action) {
        PushNotificationAction pushAction;
        try {
            pushAction = OBJECT_MAPPER.readValue(action, PushNotificationAction.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unreadable push action " + action, e);
        }
        if ("addToCart".equals(pushAction.getType())) {
            return new AddToCartActionHandler(context, pushAction.getUrl());
        }
        throw new IllegalArgumentException("No handler for push action " + pushAction.getType());
    }
}
