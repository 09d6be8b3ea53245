/*
 * Carries one config item between processes as a Parcelable. The public constructor builds it from
 * the store, writeToParcel flattens it, and CREATOR rebuilds it in the receiving process.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One config item as the service hands it over: its id, type, section and the section's raw data.
 */
public class ConfigInfo implements Parcelable {

	private final String id;
	private final int type;
	private final String section;
	/**
	 * May be null, because the store passes null for an item without data.
	 */
	private final String data;

	public ConfigInfo(String id, int type, String section, String data) {
		this.id = id;
		this.type = type;
		this.section = section;
		this.data = data;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: id, type, section, data. Changing
	 * one order without the other shifts every later field.
	 */
	private ConfigInfo(Parcel in) {
		id = in.readString();
		type = in.readInt();
		section = in.readString();
		data = in.readString();
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getSection() {
		return section;
	}

	public String getData() {
		return data;
	}

	@Override
	public int describeContents() {
		// 0, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(type);
		dest.writeString(section);
		dest.writeString(data);
	}

	public static final Parcelable.Creator<ConfigInfo> CREATOR = new Parcelable.Creator<ConfigInfo>() {
		@Override
		public ConfigInfo createFromParcel(Parcel in) {
			return new ConfigInfo(in);
		}

		@Override
		public ConfigInfo[] newArray(int size) {
			return new ConfigInfo[size];
		}
	};
}
