/*
 * Tracks whether the signed-in account is a teen account and keeps that flag both in memory and in
 * private SharedPreferences. On construction it takes the persisted value if one exists; otherwise
 * it asks the account store for the customer relationship attribute and waits for the answer on a
 * background thread. While that fetch is pending the flag stays null, meaning "not known yet".
 * Reads go through the volatile field, and writes go through one lock so the field and the
 * preferences change together.
 */
package com.amazon.mShop.minerva;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Objects;

public class MinervaWrapperMAPClient {

    private static final String TAG = MinervaWrapperMAPClient.class.getSimpleName();

    private static final String IS_TEEN_ACCOUNT_KEY = "IsTeenAccount";

    private static final String MAP_CLIENT_SHARED_PREFERENCES_NAME = "minerva-wrapper-map-client";

    private static final String ACCOUNT_ATTRIBUTE_RELATIONSHIP = "customer_relationship";

    private static final String ACCOUNT_ATTRIBUTE_RELATIONSHIP_VALUE_TEEN = "teen";

    private final CustomerAttributeStore customerAttributeStore;

    private final MAPAccountManager mapAccountManager;

    private final SharedPreferences sharedPreferences;

    /**
     * Null means unknown; true or false is the fetched or persisted answer. It is volatile so
     * getIsTeen sees the latest write without taking the lock.
     */
    private volatile Boolean isTeen;

    private final Object isTeenLock = new Object();

    /**
     * Package-private so the stores and preferences can be supplied directly. With no stored key,
     * the fetch starts here. If no account is signed in, the flag is set to false synchronously;
     * otherwise it stays null until the background thread finishes.
     */
    MinervaWrapperMAPClient(
            final CustomerAttributeStore customerAttributeStore,
            final MAPAccountManager mapAccountManager,
            final SharedPreferences sharedPreferences) {
        this.customerAttributeStore = customerAttributeStore;
        this.mapAccountManager = mapAccountManager;
        this.sharedPreferences = sharedPreferences;
        if (sharedPreferences.contains(IS_TEEN_ACCOUNT_KEY)) {
            this.isTeen = sharedPreferences.getBoolean(IS_TEEN_ACCOUNT_KEY, false);
        } else {
            fetchAndSetAccountAttributeForTeen();
        }
    }

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * creates the singleton exactly once across threads.
     */
    private static final class InstanceHolder {
        private static final MinervaWrapperMAPClient INSTANCE = new MinervaWrapperMAPClient();
    }

    public static MinervaWrapperMAPClient getInstance() {
        return MinervaWrapperMAPClient.InstanceHolder.INSTANCE;
    }

    private MinervaWrapperMAPClient() {
        this(ShopKitProvider.getService(ContextService.class).getAppContext());
    }

    private MinervaWrapperMAPClient(final Context context) {
        this(
                CustomerAttributeStore.getInstance(context),
                new MAPAccountManager(context),
                context.getSharedPreferences(MAP_CLIENT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    public Boolean getIsTeen() {
        return isTeen;
    }

    /**
     * The lock keeps the field write and the preference edit in the same order across threads.
     * Passing null removes the key, so the next construction fetches again. apply() writes to disk
     * asynchronously.
     */
    public void setIsTeen(final Boolean isTeen) {
        synchronized (isTeenLock) {
            this.isTeen = isTeen;
            final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

            if (isTeen == null) {
                sharedPreferencesEditor.remove(IS_TEEN_ACCOUNT_KEY);
            } else {
                sharedPreferencesEditor.putBoolean(IS_TEEN_ACCOUNT_KEY, this.isTeen);
            }

            sharedPreferencesEditor.apply();
        }
    }

    public void fetchAndSetAccountAttributeForTeen() {
        fetchAndSetAccountAttributeForTeen(null);
    }

    /**
     * When no account exists, this returns after storing false and never calls the callback.
     * Otherwise the callback runs after the thread either succeeds or fails.
     */
    public void fetchAndSetAccountAttributeForTeen(final Callback callback) {
        Log.i(TAG, "fetchAndSetAccountAttribute() called");

        final String customerId = mapAccountManager.getAccount();
        if (customerId == null) {
            Log.w(TAG, "Account cannot be null");
            setIsTeen(false);
            return;
        }

        final MAPFuture<Bundle> attribute =
                customerAttributeStore.getAttribute(
                        customerId, ACCOUNT_ATTRIBUTE_RELATIONSHIP, null);
        // attribute.get() blocks until the account store answers, so it runs on its own thread
        // rather than the caller's.
        new Thread(
                        () -> {
                            try {
                                final String relationship =
                                        CustomerAttributeStore.getValueOrAttributeDefault(
                                                attribute.get());
                                // Objects.equals handles a null relationship, so a missing
                                // attribute counts as not teen.
                                final boolean isTeenValue =
                                        Objects.equals(
                                                relationship,
                                                ACCOUNT_ATTRIBUTE_RELATIONSHIP_VALUE_TEEN);
                                setIsTeen(isTeenValue);

                                if (callback != null) {
                                    callback.onComplete();
                                }
                                Log.i(TAG, "Got result from MAP - isTeen: " + isTeenValue);
                            } catch (Exception e) {
                                // On failure the flag is left unchanged, which may keep it null,
                                // but the callback still fires so waiters are released.
                                if (callback != null) {
                                    callback.onComplete();
                                }
                                Log.e(TAG, "Failed to get value from MAPFuture.", e);
                            }
                        })
                .start();
    }

    interface Callback {
        void onComplete();
    }
}
