/*
 * Holds one device record read from JSON through Gson, whose snake_case keys map onto fields by
 * their SerializedName annotations, while Lombok generates accessors, equals, hashCode and
 * toString. It can travel in a Parcel, written and read field by field in one fixed order, and can
 * render its provider together with its model.
 */
package com.galraro.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Device implements Parcelable {

	private String slug;
	private String name;
	@SerializedName("display_name")
	private String displayName;
	private String provider;
	private String manufacturer;
	private String model;
	@SerializedName("url_image")
	private String imageUrl;
	@SerializedName("storage_sizes")
	private List<String> sizes;
	@SerializedName("url_share")
	private String shareUrl;
	@SerializedName("url_buy")
	private String buyUrl;
	@SerializedName("url_sell")
	private String sellUrl;

	public String getDisplayProvider() {
		// The model is appended in brackets only when it is non-empty: provider "P" with model "M"
		// gives "P [M]", and with model null or "" gives just "P".
		return TextUtils.isEmpty(getModel()) ? getProvider() : getProvider() + " [" + getModel() + "]";
	}

	//region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels carry no field names, so this write order must stay identical to the read order
		// in the Parcel constructor; a new field has to be added at the same position in both.
		dest.writeString(this.slug);
		dest.writeString(this.name);
		dest.writeString(this.displayName);
		dest.writeString(this.provider);
		dest.writeString(this.manufacturer);
		dest.writeString(this.model);
		dest.writeString(this.imageUrl);
		dest.writeStringList(this.sizes);
		dest.writeString(this.shareUrl);
		dest.writeString(this.buyUrl);
		dest.writeString(this.sellUrl);
	}

	protected Device(Parcel source) {
		this.slug = source.readString();
		this.name = source.readString();
		this.displayName = source.readString();
		this.provider = source.readString();
		this.manufacturer = source.readString();
		this.model = source.readString();
		this.imageUrl = source.readString();
		this.sizes = source.createStringArrayList();
		this.shareUrl = source.readString();
		this.buyUrl = source.readString();
		this.sellUrl = source.readString();
	}

	public static final Creator<Device> CREATOR = new CreatorImpl();

	private static class CreatorImpl implements Parcelable.Creator<Device> {

		@Override
		public Device createFromParcel(Parcel source) {
			return new Device(source);
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	}

	//endregion
}
