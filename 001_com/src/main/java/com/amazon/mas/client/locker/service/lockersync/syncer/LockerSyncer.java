package com.amazon.mas.client.locker.service.lockersync.syncer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncRequest;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncResponse;

import org.json.JSONException;

/**
 * Interface defines object that implements various methods required for locker sync operations
 * There are two types of locker sync. It can be either full locker sync in which all the
 * data locker is synced from server or incremental sync where only the changes which have taken
 * place are synced.  
 */
public interface LockerSyncer {

    /**
     * A shared empty array passed as the retry intervals when building a response, meaning none.
     * Interface fields are implicitly public, static and final, but array elements stay writable,
     * so callers must not store into it.
     */
    static long [] EMPTY_RETRY_INTERVALS_ARRAY = new long[0];
    /**
     * 
     * @param timestampMillis - The timestamp at which locker sync was started. 
     */
    void setSyncStartTimestampMillis(final long timestampMillis);
    
    /**
     * Does a locker sync with for all the applications present in the digital locker
     * @param lockerSyncRequest - the request for locker data
     * @throws JSONException - If the request data was in an inappropriate format.
     * @throws MasDsException 
     * @throws OperationApplicationException 
     * @throws RemoteException 
     */
    LockerSyncResponse digitalLockerSync(Context context, ContentResolver cr, Intent originalIntent,
            LockerSyncRequest lockerSyncRequest, String customerID) throws JSONException, MasDsException, RemoteException, OperationApplicationException;
    
    /**
     * Post sync operations which has to be done after a locker sync
     * @param cr -  {@link ContentResolver} to perform operations on the locker data
     * @param request
     * @throws JSONException
     * @throws MasDsException
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    void onPostSync(final Context context, final ContentResolver cr, final LockerSyncRequest request)
    throws JSONException, MasDsException, RemoteException, OperationApplicationException;
}
