/*
 * Holds a device's prices per storage size plus its price history, and picks which price entry
 * applies, either by an exact size label or by the phone's storage capacity, taking the smallest
 * listed size above it. Each list crosses a Parcel as a count and then its elements, with -1
 * standing for a null list.
 */
package com.galraro.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DevicePrice implements Parcelable {

	@SerializedName("device_name")
	private String name;
	@SerializedName("device_slug")
	private String slug;
	private List<Price> prices;
	@SerializedName("price_history")
	private List<PriceHistory> priceHistory;

	/**
	 * Returns the index of the first price whose size equals the label exactly; an empty or null
	 * label, or no match, falls back to index 0.
	 */
	public int getPriceIndex(String storageSize) {
		if (!TextUtils.isEmpty(storageSize)) {
			for (int i = 0; i < getPrices().size(); i++) {
				Price price = getPrices().get(i);
				if (storageSize.equals(price.getSize())) {
					return i;
				}
			}
		}
		return 0;
	}

	// Always select the closest, next storage size
	private int getPriceIndex(int storageSize) {
		int priceIndex = 0;
		// Starting at Integer.MAX_VALUE lets the first size above storageSize win, after which
		// only strictly smaller candidates replace it, so equal sizes keep the earlier index.
		int currentSize = Integer.MAX_VALUE;
		for (int i = 0; i < getPrices().size(); i++) {
			Price price = getPrices().get(i);
			if (!TextUtils.isEmpty(price.getSize())) {
				// Only the digits of the label are kept, so "64GB" becomes 64; with sizes "16GB",
				// "32GB", "64GB" and storageSize 20, index 1 is chosen, and with storageSize 64
				// nothing is larger, so 0 is returned.
				String sizeDigits = price.getSize().replaceAll("[\\D]", "");
				int size = TextUtils.isEmpty(sizeDigits) ? 0 : Integer.parseInt(sizeDigits);
				if (storageSize < size && currentSize > size) {
					currentSize = size;
					priceIndex = i;
				}
			}
		}
		return priceIndex;
	}

	public int getPriceIndex(GalraroApplication app) {
		// The capacity is compared with the bare digits of each size label, so both must use the
		// same unit.
		return getPriceIndex(Utils.getStorageCapacity(app));
	}

	//region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.slug);
		if (this.prices == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(this.prices.size());
			for (Price price : this.prices) {
				dest.writeParcelable(price, flags);
			}
		}
		if (this.priceHistory == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(this.priceHistory.size());
			for (PriceHistory ph : this.priceHistory) {
				dest.writeParcelable(ph, flags);
			}
		}
	}

	protected DevicePrice(Parcel source) {
		this.name = source.readString();
		this.slug = source.readString();
		int priceCount = source.readInt();
		if (priceCount == -1) {
			this.prices = null;
		} else {
			this.prices = new ArrayList<>();
			for (; priceCount != 0; priceCount--) {
				Price price = source.readParcelable(Price.class.getClassLoader());
				this.prices.add(price);
			}
		}
		priceCount = source.readInt();
		if (priceCount == -1) {
			this.priceHistory = null;
		} else {
			this.priceHistory = new ArrayList<>();
			for (; priceCount != 0; priceCount--) {
				PriceHistory ph = source.readParcelable(PriceHistory.class.getClassLoader());
				this.priceHistory.add(ph);
			}
		}
	}

	public static final Creator<DevicePrice> CREATOR = new CreatorImpl();

	private static class CreatorImpl implements Parcelable.Creator<DevicePrice> {

		@Override
		public DevicePrice createFromParcel(Parcel source) {
			return new DevicePrice(source);
		}

		@Override
		public DevicePrice[] newArray(int size) {
			return new DevicePrice[size];
		}
	}

	//endregion
}
