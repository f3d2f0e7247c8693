package com.amazon.shopkit.service.localization.impl.referrer;

import android.support.annotation.VisibleForTesting;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.referrer.ReferrerState;

public class ReferrerStateHolder {

    private static final String TAG = "lopReferralCampaign:" + ReferrerStateHolder.class.getSimpleName();

    @VisibleForTesting
    ReferrerState mReferrerState;

    /**
     * Restores the state persisted by an earlier process; the result depends on
     * ReferrerState.fromString for a missing value.
     */
    public ReferrerStateHolder() {
      final DataStore store= Platform.Factory.getInstance().getDataStore();
      final String stateValue = store.getString("referrer_sync_key");
      mReferrerState = ReferrerState.fromString(stateValue);
    }

    /**
     * Set the state in the data store and the current state.
     * 1. Check if the current state is default. If it is, then set the current state
     * and store the same in the data store.
     * 2. If the current state is already updated, no need to store it again in the data store and
     * no need to alter the state value.
     */
    public void setReferrerState(final ReferrerState referrerState) {
       DebugUtil.Log.d(TAG, "entering setReferrerState(ReferrerState: " + referrerState.toString() + ")");
       // The first event after a reset wins and later calls change nothing. The winning value is
       // persisted so it survives a process restart.
       if(ReferrerState.EVENT_DEFAULT == mReferrerState) {
           mReferrerState = referrerState;

           DataStore store = Platform.Factory.getInstance().getDataStore();
           store.putString("referrer_sync_key", mReferrerState.toString());
       }
    }

    /**
     * Gets the current state.
     */
    public ReferrerState getReferrerState() {
        return mReferrerState;
    }

    /**
     * Reset the current state of the referrer. This method is ONLY supposed to be used in the
     * unit scenarios!
     */
    public void resetReferrerState(){
        DataStore store = Platform.Factory.getInstance().getDataStore();
        // Persisting the default string makes the next constructed holder start from the default
        // state as well.
        store.putString("referrer_sync_key", ReferrerState.EVENT_DEFAULT.toString());

        mReferrerState = ReferrerState.EVENT_DEFAULT;
    }
}
