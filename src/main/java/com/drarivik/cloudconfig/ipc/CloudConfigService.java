package com.drarivik.cloudconfig.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;

/**
 * Runs in the service process, where the cloud config is kept: bound clients read and clear it
 * through CloudConfigServiceImpl; a start with ACTION_PULL fetches it again.
 */
public class CloudConfigService extends Service {

	public static final String ACTION_PULL = "com.drarivik.cloudconfig.action.PULL";

	private CloudConfigServiceImpl binder;

	@Override
	public void onCreate() {
		super.onCreate();
		// Made once per service instance; every bind gets this same binder.
		binder = new CloudConfigServiceImpl(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_PULL.equals(intent.getAction())) {
			// refresh blocks on the network, and onStartCommand runs on the main thread, so it
			// gets its own thread.
			new Thread() {
				@Override
				public void run() {
					DeepCloudConfig.getInstance().refresh();
				}
			}.start();
		}
		// Not restarted after being killed, so a pull lost that way is not retried.
		return START_NOT_STICKY;
	}
}
