package com.amazon.mShop.metrics.events;

/**
 * Enum for producer IDs used in Nexus.
 */
public enum NexusProducerID {

    MOBILE_GROWTH_FOUNDATIONS("mgf");


    private final String mId;

    NexusProducerID(String id) {
        mId = id;
    }

    /**
     * Returns the short id ("mgf" for MOBILE_GROWTH_FOUNDATIONS), not the constant name, so string
     * concatenation yields the id.
     */
    @Override
    public String toString() {
        return this.mId;
    }
}
