package com.amazon.mas.client.iap.persistence;

/**
 * Purchase workflows that are kept on disk, so that the IAP service can finish them after a restart.
 */
public interface Persistence {

    /**
     * The workflow that a piece of persistent data belongs to.
     */
    enum WorkflowType {
        PURCHASE_CONSUMABLE,
        PURCHASE_ENTITLEMENT,
        PURCHASE_SUBSCRIPTION
    }
}
