package com.amazon.mas.client.iap.command;

import java.util.Map;

/**
 * The result of an in-app purchasing command, handed back to the calling app as a map of values.
 */
public interface IapCommandResponse {
    Map<String, ?> toMap();
}
