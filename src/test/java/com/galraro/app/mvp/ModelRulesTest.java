/*
 * Unit checks on model and adapter rules, built directly from JSON with Gson instead of through
 * the server. They cover how DevicePrice picks a default price index by size or by device storage,
 * and how Price derives its key and its range text. They also cover how DeviceAdapter shifts
 * positions for a header, and that the Parcelable models survive a write-and-read round trip.
 * Robolectric supplies Context, StatFs and Parcel without the AppHost setup.
 */
package com.galraro.app.mvp;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.galraro.app.mvp.adapter.DeviceAdapter;
import com.galraro.app.mvp.model.Device;
import com.galraro.app.mvp.model.DeviceMatches;
import com.galraro.app.mvp.model.DevicePrice;
import com.galraro.app.mvp.model.Price;
import com.galraro.app.mvp.model.PriceHistory;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static final Gson GSON = new Gson();

    @Test
    public void priceIndexBySizeOrByTheNextLargerStorage() {
        // The list is not in size order, so every index below is a position in it: 128GB is 0,
        // 32GB 1, 64GB 2 and large 3.
        DevicePrice devicePrice = GSON.fromJson(
                "{prices: [{size: '128GB'}, {size: '32GB'}, {size: '64GB'}, {size: 'large'}]}", DevicePrice.class);
        assertEquals(2, devicePrice.getPriceIndex("64GB"));
        // Matching by string is exact: an empty size or an unlisted one such as 16GB gives 0, not
        // the next size up.
        assertEquals(0, devicePrice.getPriceIndex(""));
        assertEquals(0, devicePrice.getPriceIndex("16GB"));

        GalraroApplication app = (GalraroApplication) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 20 GiB of storage, at 262144 four-KiB blocks per GiB; the next listed size up is 32GB at
        // index 1.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 20 * 262144, 0, 0);
        assertEquals(1, devicePrice.getPriceIndex(app));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 64 * 262144, 0, 0);
        // At 64 GiB the result is index 0, which is the 128GB entry in this list.
        assertEquals(0, devicePrice.getPriceIndex(app));
    }

    @Test
    public void priceKeysAndRanges() {
        Context context = RuntimeEnvironment.getApplication();
        // A missing size gives SIZE_NULL and an empty one INVALID_KEY, kept apart from each other;
        // any other size keys by its string's hashCode.
        assertEquals(Price.SIZE_NULL, GSON.fromJson("{}", Price.class).getKey());
        assertEquals(Price.INVALID_KEY, GSON.fromJson("{size: ''}", Price.class).getKey());
        assertEquals("32GB".hashCode(), GSON.fromJson("{size: '32GB'}", Price.class).getKey());

        assertEquals("$10 - $20", GSON.fromJson("{low: 10, high: 20}", Price.class).getPriceRange(context));
        // -1 marks a missing bound: a single bound is shown alone, and no bounds give the no-range
        // text.
        assertEquals("$10", GSON.fromJson("{low: 10, high: -1}", Price.class).getPriceRange(context));
        assertEquals("$20", GSON.fromJson("{low: -1, high: 20}", Price.class).getPriceRange(context));
        assertEquals("No price range", GSON.fromJson("{low: -1, high: -1}", Price.class).getPriceRange(context));
    }

    @Test
    public void deviceAdapterWithAHeaderShiftsItsPositions() {
        Device first = GSON.fromJson("{slug: 'a'}", Device.class);
        Device second = GSON.fromJson("{slug: 'b'}", Device.class);
        // The third argument adds a header at position 0, so two devices give three items and each
        // device moves down by one.
        DeviceAdapter withHeader = new DeviceAdapter(Arrays.asList(first, second), null, true);
        assertEquals(3, withHeader.getItemCount());
        // 300 is the header's view type and 301 a device row's.
        assertEquals(300, withHeader.getItemViewType(0));
        assertEquals(301, withHeader.getItemViewType(1));
        assertEquals(first, withHeader.getItemAt(1));
        assertEquals(1, new DeviceAdapter(Collections.<Device>emptyList(), null, true).getItemCount());
        // An empty list still shows its header, but a null list gives no rows at all, the header
        // included.
        assertEquals(0, new DeviceAdapter(null, null, true).getItemCount());

        DeviceAdapter plain = new DeviceAdapter(Arrays.asList(first, second), null);
        assertEquals(2, plain.getItemCount());
        assertEquals(301, plain.getItemViewType(0));
        assertEquals(first, plain.getItemAt(0));
    }

    @Test
    public void parcelsKeepNullListsApartFromEmptyOnesAndTheHistoryDate() {
        DevicePrice devicePrice = GSON.fromJson("{device_slug: 's', prices: []}", DevicePrice.class);
        // Equality here relies on the models' equals. The second pass checks that a null prices
        // list and an empty history list come back as null and as empty, not swapped.
        assertEquals(devicePrice, roundTrip(devicePrice, DevicePrice.CREATOR));
        devicePrice.setPrices(null);
        devicePrice.setPriceHistory(Collections.<PriceHistory>emptyList());
        assertEquals(devicePrice, roundTrip(devicePrice, DevicePrice.CREATOR));

        PriceHistory history = GSON.fromJson("{prices: [{size: '16GB', price: 5}]}", PriceHistory.class);
        // A fixed millisecond timestamp, so the Date must come through the parcel exactly.
        history.setDate(new Date(1441065600000L));
        assertEquals(history, roundTrip(history, PriceHistory.CREATOR));

        DeviceMatches matches = GSON.fromJson("{uuid: 'u', matches: [{slug: 'a'}]}", DeviceMatches.class);
        assertEquals(matches, roundTrip(matches, DeviceMatches.CREATOR));
        matches.setDevices(null);
        // A null device list must read back as null, not as an empty list.
        assertNull(roundTrip(matches, DeviceMatches.CREATOR).getDevices());
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds so that the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
