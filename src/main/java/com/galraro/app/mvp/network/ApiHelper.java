/*
 * Wraps ApiClient for screens. Each method builds its request from stored preferences, telephony
 * data and device metadata, maps the server reply and delivers it on the Android main thread.
 * Device-list replies go through DeviceFunc, which saves any uuid the server returns so that later
 * requests send it in the uuid header. Filter lists go through FilterFunc, which puts a "none"
 * choice first. All methods share one lazily created ApiClient.
 */
package com.galraro.app.mvp.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galraro.app.mvp.R;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.model.Device;
import com.galraro.app.mvp.model.DeviceMatches;
import com.galraro.app.mvp.model.DevicePrice;
import com.galraro.app.mvp.model.FilterOption;
import com.galraro.app.mvp.util.SharedPreferencesUtil;
import com.galraro.app.mvp.util.Utils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

public class ApiHelper {

    private static ApiClient client;

    /**
     * The client is created on first use with the first caller's context, whose cache directory
     * then serves every later call.
     */
    private static ApiClient getApiClient(Context context) {
        if(client == null) {
            client = new ApiClient(context);
        }

        return client;
    }

    private static final int APP_NAME_ID = R.string.galraro_server_app_name;

    public static Observable<List<Device>> postInitialData(GalraroApplication galraroApplication, Context context) {
        TelephonyManager telephonyManager = Utils.getTelephonyManager(context);

        // The GCM id argument is null when none is stored or when it was saved under another app
        // versionCode, because getGcmId clears it in that case. map comes before observeOn, so
        // DeviceFunc writes preferences off the main thread and only the device list reaches the
        // main thread.
        return getApiClient(context).getApi().postInitialData(context.getString(APP_NAME_ID),
                                                              telephonyManager.getDeviceId(),
                                                              SharedPreferencesUtil.getGcmId(context),
                                                              Utils.getDeviceMetaData(telephonyManager, galraroApplication))
                                             .map(new DeviceFunc(context))
                                             .observeOn(AndroidSchedulers.mainThread());
    }

    public static void updateGcmId(Context context) {
        // Retrofit runs the request on its own executor; a failure is only logged.
        getApiClient(context).getApi().updateGcmId(SharedPreferencesUtil.getUuid(context),
                                                   SharedPreferencesUtil.getGcmId(context))
                             .subscribe(Actions.empty(), new Action1<Throwable>() {
                                 @Override
                                 public void call(Throwable throwable) {
                                     Log.e("updateGcmId", throwable.getMessage(), throwable);
                                 }
                             });
    }

    public static Observable<List<Device>> getMatchingDevices(GalraroApplication galraroApplication, Context context) {
        TelephonyManager telephonyManager = Utils.getTelephonyManager(context);

        return getApiClient(context).getApi().getDeviceMatches(SharedPreferencesUtil.getUuid(context),
                                                               telephonyManager.getDeviceId(),
                                                               Utils.getDeviceMetaData(telephonyManager, galraroApplication))
                                             .map(new DeviceFunc(context))
                                             .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<Device>> search(Context context, String manufacturer, String provider, String query) {
        return getApiClient(context).getApi().search(SharedPreferencesUtil.getUuid(context),
                manufacturer,
                provider,
                query).map(new DeviceFunc(context))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<DevicePrice> getPrice(Context context, String deviceSlug) {
        // Price data passes through unchanged; only the delivery thread is switched.
        return getApiClient(context).getApi().getDevicePrices(SharedPreferencesUtil.getUuid(context), deviceSlug).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<FilterOption>> getManufacturers(Context context) {
        return getApiClient(context).getApi().getManufacturers().map(new FilterFunc(context)).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<FilterOption>> getProviders(Context context) {
        return getApiClient(context).getApi().getProviders().map(new FilterFunc(context)).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A new instance is made for each request. After storing the uuid it drops its context
     * reference, which suits Retrofit calls that emit a single reply.
     */
    private static class DeviceFunc implements Func1<DeviceMatches, List<Device>> {

        public DeviceFunc(Context context) {
            this.context = context;
        }

        Context context;

        @Override
        public List<Device> call(DeviceMatches deviceMatches) {
            // A null uuid leaves the stored value untouched, so a reply without one does not erase
            // the id kept from an earlier call.
            if(deviceMatches.getUuid() != null) {
                SharedPreferencesUtil.setUuid(context, deviceMatches.getUuid());
            }

            context = null;

            return deviceMatches.getDevices();
        }
    }

    private static class FilterFunc implements Func1<List<FilterOption>, List<FilterOption>> {

        public FilterFunc(Context context) {
            this.context = context;
        }

        Context context;

        @Override
        public List<FilterOption> call(List<FilterOption> filterOptions) {

            // Inserting at index 0 changes the converter's list in place. The null id sets this
            // entry apart from server-sent options, and its label comes from a string resource.
            filterOptions.add(0, new FilterOption(null, context.getString(R.string.filter_option_list_item_none)));

            return filterOptions;
        }
    }
}
