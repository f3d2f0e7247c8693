package com.amazon.shopkit.service.localization.util;

/**
 * Handles pages whose locale differs from the app's; web clients of the app are given it.
 */
public interface LocaleMismatchHandler {
}
