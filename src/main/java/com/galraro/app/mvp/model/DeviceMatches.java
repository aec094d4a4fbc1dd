/*
 * Wraps a list of candidate devices with a uuid and a message, read from JSON where the list
 * arrives under the key matches, and carries them across a Parcel.
 */
package com.galraro.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DeviceMatches implements Parcelable {

	private String uuid;
	private String message;
	@SerializedName("matches")
	private List<Device> devices;

	//region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uuid);
		dest.writeString(this.message);
		if (this.devices == null) {
			// -1 marks a null list, so the reader can restore null rather than an empty list; a
			// list of size zero writes 0 and reads back as an empty list.
			dest.writeInt(-1);
		} else {
			dest.writeInt(this.devices.size());
			for (Device device : this.devices) {
				dest.writeParcelable(device, flags);
			}
		}
	}

	protected DeviceMatches(Parcel source) {
		this.uuid = source.readString();
		this.message = source.readString();
		int devicesCount = source.readInt();
		if (devicesCount == -1) {
			this.devices = null;
		} else {
			this.devices = new ArrayList<>();
			// Counts down from the written size, reading one Device per step with Device's class
			// loader, in the same order the writer emitted them.
			for (; devicesCount != 0; devicesCount--) {
				Device device = source.readParcelable(Device.class.getClassLoader());
				this.devices.add(device);
			}
		}
	}

	public static final Creator<DeviceMatches> CREATOR = new CreatorImpl();

	private static class CreatorImpl implements Parcelable.Creator<DeviceMatches> {

		@Override
		public DeviceMatches createFromParcel(Parcel source) {
			return new DeviceMatches(source);
		}

		@Override
		public DeviceMatches[] newArray(int size) {
			return new DeviceMatches[size];
		}
	}

	//endregion
}
