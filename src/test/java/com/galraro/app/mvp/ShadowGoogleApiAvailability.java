/*
 * Robolectric shadow that answers every Play services availability check with one shared result
 * code.
 */
package com.galraro.app.mvp;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The emulated device has Google Play services, which Robolectric lacks, unless a test says otherwise. */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

    /**
     * Static and package-private, so a test in this package picks the outcome by setting it before
     * the app checks.
     */
    static int resultCode = ConnectionResult.SUCCESS;

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored.
        return resultCode;
    }
}
