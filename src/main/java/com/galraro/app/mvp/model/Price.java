/*
 * Holds one price entry for a storage size, with low and high bounds where a negative value means
 * that bound is absent, and formats those bounds into a localized range string. getKey turns the
 * size label into an int key, reserving -2 for a null label and -1 for an empty one.
 */
package com.galraro.app.mvp.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galraro.app.mvp.R;

import lombok.Data;

@Data
public class Price implements Parcelable {

	public static final int SIZE_NULL = -2;
	public static final int INVALID_KEY = -1;

	private String size;
	private int price;
	private int low;
	private int high;
	@SerializedName("price_range")
	private String priceRange;

	//region getPriceRange

	private String createPriceRange(Context context) {
		// Example: low -1 and high 300 yield the dollar_sign string with 300; both negative yield
		// null, which getPriceRange replaces with price_no_range.
		return (getLow() < 0 && getHigh() < 0)
				? null
				: (getLow() < 0)
				? context.getString(R.string.dollar_sign, getHigh())
				: (getHigh() < 0)
				? context.getString(R.string.dollar_sign, getLow())
				: context.getString(R.string.price_range, getLow(), getHigh());
	}

	/**
	 * This overload ignores the deserialized priceRange field; Lombok's no-argument
	 * getPriceRange() still returns that field.
	 */
	public String getPriceRange(Context context) {
		String priceRange = createPriceRange(context);
		if (priceRange == null) {
			return context.getString(R.string.price_no_range);
		}
		return priceRange;
	}

	//endregion

	public int getKey() {
		return getSize() == null ? SIZE_NULL : TextUtils.isEmpty(getSize()) ? INVALID_KEY : getSize().hashCode();
	}

	//region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.size);
		dest.writeInt(this.price);
		dest.writeInt(this.low);
		dest.writeInt(this.high);
		dest.writeString(this.priceRange);
	}

	protected Price(Parcel source) {
		this.size = source.readString();
		this.price = source.readInt();
		this.low = source.readInt();
		this.high = source.readInt();
		this.priceRange = source.readString();
	}

	public static final Creator<Price> CREATOR = new CreatorImpl();

	private static class CreatorImpl implements Parcelable.Creator<Price> {

		@Override
		public Price createFromParcel(Parcel source) {
			return new Price(source);
		}

		@Override
		public Price[] newArray(int size) {
			return new Price[size];
		}
	}

	//endregion
}
