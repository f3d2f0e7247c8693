package com.amazon.mShop.metrics.nexus.messages;

/**
 * Builds the analytics message of an app install ({@link NexusMessageType#APP_INSTALL}).
 */
public class AppInstallMessageGenerator extends NexusMessageGenerator {
}
