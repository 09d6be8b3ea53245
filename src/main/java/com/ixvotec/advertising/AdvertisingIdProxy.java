package com.ixvotec.advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the advertising id service that AdvertisingIdHelper binds. Each call writes the
 * interface token and its arguments, transacts, then reads the remote exception and the reply.
 * getId is the service's first call and checkLimitAdTracking its second.
 */
public class AdvertisingIdProxy implements IAdvertisingIdService {
    private static final String INTERFACE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final IBinder remote;

    public AdvertisingIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must come first; the service checks it before reading any argument.
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception the service wrote; without it the exception header would be
            // read as the result.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels return to the pool on every path, a failed transact included.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean checkLimitAdTracking(boolean tracking) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            // The boolean crosses as an int, 1 or 0, the way AIDL writes it.
            data.writeInt(tracking ? 1 : 0);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
