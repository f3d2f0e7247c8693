/*
 * Each public result constant wraps the ActionCode of the same name, and package code reads it
 * back through getActionCode.
 */
package com.amazon.device.ads;

/**
 * Result returned by {@link AmazonOOAdListener#onAdReceived}.
 */
public enum AmazonOOActionCode {

    REJECT(ActionCode.REJECT),
    DISPLAY(ActionCode.DISPLAY),
    HANDLED(ActionCode.HANDLED);

    final ActionCode actionCode;

    AmazonOOActionCode(ActionCode actionCode) {
        this.actionCode = actionCode;
    }

    ActionCode getActionCode() {
        return actionCode;
    }
}
