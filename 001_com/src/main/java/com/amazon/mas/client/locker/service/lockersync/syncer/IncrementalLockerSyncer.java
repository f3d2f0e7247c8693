package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncResponse;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Incremental Locker Sync, based on changes that have occurred in an
 * account's digital locker. Its sync operations are not supported and throw
 * {@link UnsupportedOperationException}.
 */
public class IncrementalLockerSyncer implements LockerSyncer, AppsSyncer, EntitlementSyncer {

    /**
     * Package-private and written by setSyncStartTimestampMillis, but no method here reads it.
     */
    long startSyncTimestampMillis;
    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer#setSyncStartTimestampMillis(long)
     */
    @Override
    public void setSyncStartTimestampMillis(long timestampMillis) {
        startSyncTimestampMillis = timestampMillis;
    }
    
    
    /**
     * The empty constructor is what the Dagger adapter calls with no arguments.
     */
    @Inject 
    IncrementalLockerSyncer(){}
    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer
     * #digitalLockerSync(android.content.Context, android.content.ContentResolver, android.content.Intent,
     * com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest, java.lang.String)
     */
    @Override
    public LockerSyncResponse digitalLockerSync(Context context, ContentResolver cr, Intent originalIntent, 
            LockerSyncRequest lockerSyncRequest, String customerID) throws JSONException, MasDsException,
            RemoteException, OperationApplicationException {
        // Unchecked, so it passes through callers that only handle the declared checked
        // exceptions.
        throw new UnsupportedOperationException();
    }


    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer#onPostSync(android.content.Context, android.content.ContentResolver, com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest)
     */
    @Override
    public void onPostSync(Context context, ContentResolver cr, LockerSyncRequest lockerSyncRequest) throws JSONException, 
    MasDsException, RemoteException, OperationApplicationException {
        // Thrown even when digitalLockerSync was never called.
        throw new UnsupportedOperationException();
    }
}
