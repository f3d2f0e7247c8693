package PrefetchAgreement;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the prefetch service, in the form the AIDL compiler gives an interface
 * with one method (checked in like the other generated code): other apps ask it for the details
 * of their instruments with a JSON request and get a JSON response.
 */
public interface PrefetchAgreementInterface extends IInterface {

    String getDetailsForInstruments(String prefetchRequest) throws RemoteException;

    /** The service side: answers transactions from other processes with the implementation. */
    abstract class Stub extends Binder implements PrefetchAgreementInterface {

        private static final String DESCRIPTOR = "PrefetchAgreement.PrefetchAgreementInterface";

        static final int TRANSACTION_getDetailsForInstruments = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getDetailsForInstruments:
                    data.enforceInterface(DESCRIPTOR);
                    String result = getDetailsForInstruments(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
