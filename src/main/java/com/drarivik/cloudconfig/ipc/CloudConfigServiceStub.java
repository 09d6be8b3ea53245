/*
 * Binder side of the config service. onTransact first checks the interface token, then reads each
 * call's arguments from the parcel in the order the caller wrote them. It runs the matching
 * abstract method and writes a no-exception marker, then any result, into the reply.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class CloudConfigServiceStub extends Binder implements
		ICloudConfigService {
	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply,
					flags);
		case INTERFACE_TRANSACTION:
			// Answers the framework's descriptor query with the same token that each call case
			// enforces and that the constructor registers.
			reply.writeString("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			return true;
		case 1:// getConfigValue
			data
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			// The int type is read before the section string; reading them in another order would
			// misparse the parcel.
			String result = getConfigValue(data.readInt(),
					data.readString());
			reply.writeNoException();
			reply.writeString(result);
			return true;
		case 2: // getConfigInfos
			data
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			List configInfos = getConfigInfos(data.readInt(),
					data.readString());
			reply.writeNoException();
			// Each ConfigInfo is written through its own parcel logic, and a null list is written
			// as a null marker.
			reply.writeTypedList(configInfos);
			return true;
		case 3: // clearAll
			data
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			clearAll();
			reply.writeNoException();
			return true;
		case 4: // clearConfig
			data
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			clearConfig(data.readString());
			reply.writeNoException();
		}
		return true;
	}

	public CloudConfigServiceStub() {
		// Registering this object under the descriptor lets queryLocalInterface return it directly
		// to callers in the same process.
		attachInterface(this, "com.drarivik.cloudconfig.ipc.ICloudConfigService");
	}
}
