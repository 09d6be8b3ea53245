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

	public boolean onTransact(int paramInt1, Parcel paramParcel1,
			Parcel paramParcel2, int paramInt2) throws RemoteException {
		switch (paramInt1) {
		default:
			return super.onTransact(paramInt1, paramParcel1, paramParcel2,
					paramInt2);
		case INTERFACE_TRANSACTION:
			paramParcel2.writeString("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			return true;
		case 1:// getConfigValue
			paramParcel1
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			String str2 = getConfigValue(paramParcel1.readInt(),
					paramParcel1.readString());
			paramParcel2.writeNoException();
			paramParcel2.writeString(str2);
			return true;
		case 2: // getConfigInfos
			paramParcel1
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			List configInfos = getConfigInfos(paramParcel1.readInt(),
					paramParcel1.readString());
			paramParcel2.writeNoException();
			paramParcel2.writeTypedList(configInfos);
			return true;
		case 3: // clearAll
			paramParcel1
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			clearAll();
			paramParcel2.writeNoException();
			return true;
		case 4: // clearConfig
			paramParcel1
					.enforceInterface("com.drarivik.cloudconfig.ipc.ICloudConfigService");
			clearConfig(paramParcel1.readString());
			paramParcel2.writeNoException();
		}
		return true;
	}

	public CloudConfigServiceStub() {
		attachInterface(this, "com.drarivik.cloudconfig.ipc.ICloudConfigService");
	}
}
