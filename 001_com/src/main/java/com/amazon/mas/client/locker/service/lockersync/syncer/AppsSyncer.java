package com.amazon.mas.client.locker.service.lockersync.syncer;

/**
 * Methods implemented to do a locker sync operation for apps. 
 */
public interface AppsSyncer {
}
