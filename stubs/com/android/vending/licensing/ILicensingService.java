// Stand-in for the Play licensing service's ILicensingService (README: Stand-ins): there is no licence server here;
// every licence check is refused.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Checks the app's licence. */
public interface ILicensingService extends IInterface {
    /** The licensing service's answer for an app that the user has no licence for. */
    int NOT_LICENSED = 0x1;

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    /** The service behind a binder. */
    abstract class Stub extends Binder implements ILicensingService {
        /** Whatever binder it is given, the service answers every check with NOT_LICENSED. */
        public static ILicensingService asInterface(IBinder obj) {
            return new Stub() {
                @Override
                public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
                        throws RemoteException {
                    listener.verifyLicense(NOT_LICENSED, null, null);
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
