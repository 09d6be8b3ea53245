/*
 * Remote calls that the advertising-ID service answers: the ID string and the limit-ad-tracking
 * flag.
 */
package com.ixvotec.advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAdvertisingIdService extends IInterface {
    boolean checkLimitAdTracking(boolean tracking) throws RemoteException;
    String getId() throws RemoteException;
}
