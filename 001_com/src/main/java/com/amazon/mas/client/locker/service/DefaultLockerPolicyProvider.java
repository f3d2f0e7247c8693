/*
 * Supplies fixed locker policy: sort by the purchase_date column and do not listen for locker URI
 * changes. Instances hold no state, so every instance answers the same way.
 */
package com.amazon.mas.client.locker.service;

import javax.inject.Inject;

public class DefaultLockerPolicyProvider implements LockerPolicyProvider {

    @Inject
    public DefaultLockerPolicyProvider() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLockerSortColumn() {
        return "purchase_date";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean listenToLockerUriChange() {
        return false;
    }

}
