/*
 * Holds a slug and a display name, with Lombok generating the accessors, equality and the
 * all-fields constructor. The hand-written Parcelable part writes both strings and reads them back
 * in the same order through CREATOR.
 */
package com.galraro.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One manufacturer or provider option of the search filters; a null slug is the "no filter" entry.
 */
@Data
@AllArgsConstructor
public class FilterOption implements Parcelable {

	private String slug;
	private String name;

	//region Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads slug then name, so this write order must match it; null
		// strings come back as null.
		dest.writeString(this.slug);
		dest.writeString(this.name);
	}

	protected FilterOption(Parcel source) {
		this.slug = source.readString();
		this.name = source.readString();
	}

	public static final Creator<FilterOption> CREATOR = new CreatorImpl();

	private static class CreatorImpl implements Parcelable.Creator<FilterOption> {

		@Override
		public FilterOption createFromParcel(Parcel source) {
			return new FilterOption(source);
		}

		@Override
		public FilterOption[] newArray(int size) {
			return new FilterOption[size];
		}
	}

	//endregion
}
