package com.amazon.mShop.metrics.nexus.messages;

/**
 * Base of the classes that build the app's analytics messages; the analytics subcomponent fills
 * the injectable fields of each generator.
 */
public class NexusMessageGenerator {
}
