/*
 * Decides whether the home page should refresh because the active profile actor on the device
 * account has changed. getInstance lazily builds one shared instance from the app context. Each
 * shouldRefresh call reads the current actor id through the account and actor managers and
 * compares it with the id remembered from the last refresh. That remembered id is updated only
 * when the call returns true.
 */
package com.amazon.mShop.control.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPActorManager;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Strings;

public class ProfilesHomePageRefresher
{
    private static final String TAG = "ProfilesHomePageRefresher";

    /**
     * Created lazily under the class lock in getInstance. The protected constructor lets callers
     * inject the managers directly.
     */
    private static ProfilesHomePageRefresher instance;
    /**
     * Holds the last actor id that triggered a refresh. It starts null, so the first non-null id
     * that is read reports a change.
     */
    private String mCurrentActiveActor;
    private final MAPActorManager mMapActorManager;
    private final MAPAccountManager mMapAccountManager;

    public synchronized static ProfilesHomePageRefresher getInstance() {
        if (instance == null) {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            instance = new ProfilesHomePageRefresher(new MAPActorManager(context), new MAPAccountManager(
                    context));
        }
        return instance;
    }

    protected ProfilesHomePageRefresher(MAPActorManager mapActorManager, MAPAccountManager mapAccountManager)
    {
        mMapAccountManager = mapAccountManager;
        mMapActorManager = mapActorManager;
    }


    public boolean shouldRefresh() {
        // With a null manager, a refresh is never requested.
        if (mMapActorManager == null || mMapAccountManager == null) {
            return false;
        }
        String retrievedActiveActorId = getActiveActorIdFromMAP();

        // Going from A to null refreshes as an unset, and going from null or A to B refreshes as a
        // change. A to A and null to null do not refresh. A failed MAP read also returns null, so
        // an error after a known actor counts as an unset.
        if (hasProfileBeenUnset(retrievedActiveActorId) ||
                hasProfileChanged(retrievedActiveActorId)) {
            mCurrentActiveActor = retrievedActiveActorId;
            return true;
        }

        return false;
    }


    private boolean hasProfileBeenUnset(final String retrievedActiveActor) {
        return mCurrentActiveActor != null && retrievedActiveActor == null;
    }

    private boolean hasProfileChanged(final String retrievedActiveActorId) {
        return retrievedActiveActorId != null &&
                !retrievedActiveActorId.equals(mCurrentActiveActor);
    }

    private String getActiveActorIdFromMAP() {
        try {
            final String accountId = mMapAccountManager.getAccount();
            // With no signed-in account there is no actor, which is treated the same as an unset
            // profile.
            if (accountId == null) {
                return null;
            }
            final Bundle currentActor = mMapActorManager.getCurrentActor(accountId);
            if (currentActor == null) {
                DebugUtil.Log.d(TAG, "MAP Returned null bundle for getCurrentActor request");
                return null;
            } else {
                // Prefer "actor_id", falling back to "actor" when it is missing or empty
                final String actorId = currentActor.getString("actor_id", null);
                return Strings.isNullOrEmpty(actorId) ? currentActor.getString("actor", null) : actorId;
            }
        } catch (Exception exce) {
            // Any exception from the managers is logged and turned into null instead of being
            // propagated.
            Log.e(TAG, "getActiveActorIdFromMAP: ", exce);
            return null;
        }
    }
}
