package com.amazon.windowshop.fling.binding;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import com.amazon.rio.j2me.client.persistence.DataStore;

/**
 * Starting fling on the platform: its storage, sign-in and image downloads.
 */
public interface BindingStartup {

    void setDataStore(DataStore dataStore);

    DataStore getDataStore();

    void initAuth(FragmentActivity activity);

    void initImageDownloader(FragmentActivity activity);

    void authenticateUser(FragmentActivity activity);

    /** Drops everything fling stored, under {@code baseEncryptionContext}. */
    void clearAllState(Context context, String baseEncryptionContext);
}
