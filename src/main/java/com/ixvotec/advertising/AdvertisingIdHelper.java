/*
 * Looks up the device's advertising ID on a background thread by binding to the identifier service
 * in the com.google.android.gms package, then caches it in a process-wide instance.
 * fetchAdvertisingId checks for the store app and binds through bindAdService. It then waits for
 * the connection's binder, turns it into an IAdvertisingIdService with asInterface, and reads the
 * ID and the limit-tracking flag. It stores them under the instance lock and saves the ID with
 * PrefsUtil before unbinding. getAdvertisingId returns the empty string until a fetch has
 * succeeded.
 */
package com.ixvotec.advertising;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixvotec.util.PackageUtil;
import com.ixvotec.util.PrefsUtil;

public class AdvertisingIdHelper {
    private static AdvertisingIdHelper sInstance = null;
    String advertisingId = "";
    boolean limitAdTracking = false;

    private AdvertisingIdHelper() {
    }

    public synchronized String getAdvertisingId() {
        return advertisingId;
    }

    public void fetchAdvertisingId(final Context context) {
        // A fetch starts only while no ID is cached, so once an ID is stored later calls do
        // nothing. Calls made while a fetch is still running each start another thread.
        if (TextUtils.isEmpty(advertisingId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!PackageUtil.isGooglePlayInstalled(context)) {
                        return;
                    }
                    AdServiceConnection connection = bindAdService(context);
                    if (connection == null) {
                        return;
                    }
                    String adIdString = null;
                    boolean checkLimitValue = false;
                    try {
                        // Blocks this worker thread until onServiceConnected delivers the binder.
                        // The following remote calls may throw RemoteException, which leaves
                        // adIdString null.
                        IAdvertisingIdService adService = (IAdvertisingIdService) asInterface(connection.takeBinder());
                        adIdString = adService.getId();
                        checkLimitValue = adService.checkLimitAdTracking(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only a non-empty ID replaces the cached values, so a failed lookup keeps the
                    // earlier state and lets a later fetch try again.
                    if (!TextUtils.isEmpty(adIdString)) {
                        synchronized (AdvertisingIdHelper.this) {
                            advertisingId = adIdString;
                            limitAdTracking = checkLimitValue;
                        }
                        if (!TextUtils.isEmpty(advertisingId)) {
                            PrefsUtil.saveString("key_gaid", advertisingId);
                        }
                    }
                    // Every bind that succeeded is unbound here. An IllegalArgumentException from
                    // a connection that is no longer registered is ignored.
                    try {
                        context.unbindService(connection);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }).start();
        }
    }

    private static final String ADS_SERVICE_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String INTERFACE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Returns a connection only when the com.android.vending package is installed and bindService
     * accepts the intent. A missing package, a refused bind or a SecurityException each yield
     * null. BIND_AUTO_CREATE lets the bind start the service.
     */
    static AdServiceConnection bindAdService(final Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent(ADS_SERVICE_START);
        intent.setPackage("com.google.android.gms");
        try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return connection;
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    public static IInterface asInterface(IBinder binder) {
        if (binder == null)
            return null;
        // A local object for the descriptor is used directly only when it already implements
        // IAdvertisingIdService; otherwise a proxy over the binder is returned.
        IInterface iInterface = binder.queryLocalInterface(INTERFACE_DESCRIPTOR);
        if ((iInterface == null) || !(iInterface instanceof IAdvertisingIdService))
            return new AdvertisingIdProxy(binder);
        return iInterface;
    }

    public static AdvertisingIdHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertisingIdHelper();
        }
        return sInstance;
    }
}
