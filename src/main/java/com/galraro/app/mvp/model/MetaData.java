/*
 * Describes this phone's model, device, product, manufacturer, provider and storage size as a
 * value whose fields Lombok makes private and fills through one all-argument constructor taking
 * them in declaration order, so reordering the fields changes that constructor's signature.
 */
package com.galraro.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galraro.app.mvp.network.ApiClient;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

@FieldDefaults(level = PRIVATE)
@AllArgsConstructor
public final class MetaData implements Parcelable {

	String model;
	String device;
	String product;
	String manufacturer;
	String provider;
	@SerializedName("storage_size") int storageSize;

	@Override
	public String toString() {
		// Delegates to ApiClient.serialize, so string concatenation and logging show the
		// serialized form.
		return ApiClient.serialize(this);
	}

	//region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.model);
		dest.writeString(this.device);
		dest.writeString(this.product);
		dest.writeString(this.manufacturer);
		dest.writeString(this.provider);
		// The storage size is the last value written and must stay the last one read.
		dest.writeInt(this.storageSize);
	}

	MetaData(Parcel source) {
		this.model = source.readString();
		this.device = source.readString();
		this.product = source.readString();
		this.manufacturer = source.readString();
		this.provider = source.readString();
		this.storageSize = source.readInt();
	}

	public static final Creator<MetaData> CREATOR = new CreatorImpl();

	private static class CreatorImpl implements Parcelable.Creator<MetaData> {

		@Override
		public MetaData createFromParcel(Parcel source) {
			return new MetaData(source);
		}

		@Override
		public MetaData[] newArray(int size) {
			return new MetaData[size];
		}
	}

	//endregion
}
