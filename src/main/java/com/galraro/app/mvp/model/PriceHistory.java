/*
 * Holds a dated list of Price entries, ordered by date through compareTo and shown as a short
 * month and year. Instances pass between Android components by Parcel, with writeToParcel and the
 * Parcel constructor handling the same fields in the same order.
 */
package com.galraro.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class PriceHistory implements Comparable<PriceHistory>, Parcelable {

    private Date date;
    private List<Price> prices;

    public String getDisplayDate(){
        return simpleDateFormat.format(getDate());
    }

    @Override
    public int compareTo(PriceHistory another) {
        return date.compareTo(another.getDate());
    }

    /**
     * One formatter is shared by every instance. It uses the device's default locale, so month
     * abbreviations follow the user's language.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yy", Locale.getDefault());

    //region Parcel

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.date);
        // A count of -1 marks a null list, which the Parcel constructor turns back into null
        // rather than into an empty list.
        if (prices == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.prices.size());
            for (Price price : this.prices) {
                dest.writeParcelable(price, flags);
            }
        }
    }

    protected PriceHistory(Parcel source) {
        // Reads must mirror writeToParcel exactly: the date, then the count, then that many Price
        // objects. A change to one order needs the same change in the other.
        this.date = (Date) source.readValue(Date.class.getClassLoader());
        int priceCount = source.readInt();
        if (priceCount == -1) {
            this.prices = null;
        } else {
            this.prices = new ArrayList<>();
            for (int parcelIndex = 0; parcelIndex < priceCount; parcelIndex++) {
                Price price = source.readParcelable(Price.class.getClassLoader());
                this.prices.add(price);
            }
        }
    }

    public static final Parcelable.Creator<PriceHistory> CREATOR = new CreatorImpl();

    private static class CreatorImpl implements Parcelable.Creator<PriceHistory> {
        @Override
        public PriceHistory createFromParcel (Parcel source)
        {
            return new PriceHistory(source);
        }

        @Override
        public PriceHistory[] newArray(int size) {
            return new PriceHistory[size];
        }
    }

    //endregion Parcel
}
