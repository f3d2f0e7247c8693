package com.amazon.mas.client.locker.service;

/**
 * A provider of Locker related policies
 *
 */
public interface LockerPolicyProvider {

    /**
     * Returns the Locker sort column
     */
    public String getLockerSortColumn();

    /**
     * Indicates if the change in Locker URI should be listened to
     */
    public boolean listenToLockerUriChange();
}
