package com.amazon.mShop.search.viewit.common;

/**
 * Interface for a Scan It session.
 */
public interface ScanItSession
{
    /**
     * Called when a Scan It session ends.
     */
    public void onFinishSession();
}
