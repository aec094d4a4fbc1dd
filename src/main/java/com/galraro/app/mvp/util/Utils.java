/*
 * Device helpers used when talking to the server. They cover an API-level check, a Google Play
 * Services check that may show a dialog or close the activity, and MetaData built from Build
 * fields, the network operator name and external storage size in whole gibibytes.
 */
package com.galraro.app.mvp.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.model.MetaData;

import java.io.File;

public class Utils {

    public static boolean isValidApi(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 300;
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        boolean result = false;

        // Only SUCCESS returns true. A recoverable problem shows the resolution dialog with
        // request code 300 and returns false. Any other result finishes the activity and also
        // returns false.
        if (resultCode == ConnectionResult.SUCCESS) {
            result = true; //Play services up to date
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device does not support Google Play Services.");
                activity.finish();
            }
        }

        return result;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static MetaData getDeviceMetaData(Context context, GalraroApplication galraroApplication) {
        return getDeviceMetaData(getTelephonyManager(context), galraroApplication);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static MetaData getDeviceMetaData(TelephonyManager telephonyManager, GalraroApplication galraroApplication) {
        // Storage capacity is measured at call time, so each request that sends metadata reads the
        // file system again.
        return new MetaData(Build.MODEL, Build.DEVICE, Build.PRODUCT,
                Build.MANUFACTURER, telephonyManager.getNetworkOperatorName(), getStorageCapacity(galraroApplication));
    }

    //region Utils Functions

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int getStorageCapacity(GalraroApplication galraroApplication) {
        // Capacity stays 0 when external storage is not mounted or when StatFs rejects the path.
        int capacity = 0;
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            File path = Environment.getExternalStorageDirectory();
            try {
                StatFs stat = new StatFs(path.getPath());
                long bytes = 0L;

                if(isValidApi(Build.VERSION_CODES.JELLY_BEAN_MR2))
                {
                    // The long getters exist from API 18. Older devices use the int getters, cast
                    // to long before multiplying so that large storage does not overflow int.
                    bytes = stat.getBlockSizeLong() * stat.getBlockCountLong();
                } else {
                    bytes = (long) stat.getBlockSize() * stat.getBlockCount();
                }

                long bytesPerGig = 1024L * 1024L * 1024L;

                // Integer division truncates. For example, 4096-byte blocks times 3,906,250 blocks
                // is 16,000,000,000 bytes, which gives 14, not 15.
                bytes /= bytesPerGig;

                capacity = (int)bytes;
            } catch(IllegalArgumentException e){
                // The failure is reported as an analytics event on the "Bugs" screen, with the
                // exception message as its label, and capacity stays 0.
                galraroApplication.getTracker().setScreenName("Bugs");
                galraroApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setAction("Utils.getStorageCapacity()")
                                .setCategory("Caught Issue")
                                .setLabel(e.getMessage())
                                .build());

            }
        }
        return capacity;
    }
}
