/*
 * Holds the data for one ShopKit service call: the service name, the consumer, whether the service
 * was initialized, and its inclusive and exclusive latencies. equals and hashCode both use all
 * five fields, so records with identical values are interchangeable in hash-based collections.
 */
package com.amazon.platform.service;

import java.util.Arrays;

/*
This class holds all the necessary data for a unique shopkit service event.
 */
class ShopKitServiceEvent {

    private String mServiceName;

    private String mConsumer;

    private boolean mIsServiceInitialized;

    private long mServiceInclusiveLatency;

    private long mServiceExclusiveLatency;

    String getServiceName() {
        return mServiceName;
    }

    long getServiceInclusiveLatency() {
        return mServiceInclusiveLatency;
    }

    long getServiceExclusiveLatency() {
        return mServiceExclusiveLatency;
    }

    boolean isServiceInitialized() {
        return mIsServiceInitialized;
    }

    String getConsumer() {
        return mConsumer;
    }

    @Override
    public boolean equals(Object obj) {
        // Stays false when obj is null or not a ShopKitServiceEvent, because instanceof fails in
        // both cases.
        boolean isSame = false;
        if(obj instanceof ShopKitServiceEvent) {
            ShopKitServiceEvent shopKitServiceEvent = (ShopKitServiceEvent)obj;
            // All five fields must match. A null name or consumer matches only another null.
            if((mServiceName == null ? shopKitServiceEvent.mServiceName == null : mServiceName.equals(shopKitServiceEvent.mServiceName))
                    && (mConsumer == null ? shopKitServiceEvent.mConsumer == null : mConsumer.equals(shopKitServiceEvent.mConsumer))
                    && mIsServiceInitialized == shopKitServiceEvent.mIsServiceInitialized
                    && mServiceInclusiveLatency == shopKitServiceEvent.mServiceInclusiveLatency
                    && mServiceExclusiveLatency == shopKitServiceEvent.mServiceExclusiveLatency)   {
                isSame = true;
            }
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal events always get equal
        // hashes. The boolean and longs are boxed into the array, and a null name or consumer
        // contributes 0.
        return Arrays.hashCode(new Object[] {mServiceName, mConsumer, mIsServiceInitialized, mServiceInclusiveLatency, mServiceExclusiveLatency});
    }
}
