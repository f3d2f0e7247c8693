/*
 * Empty marker interface, also implemented by IncrementalLockerSyncer.
 */
package com.amazon.mas.client.locker.service.lockersync.syncer;

public interface EntitlementSyncer {
}
