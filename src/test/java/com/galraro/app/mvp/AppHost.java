package com.galraro.app.mvp;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galraro.app.mvp.activity.MainActivity;
import com.galraro.app.mvp.network.ApiHelper;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import marketplace.MarketplaceServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a launch: the marketplace server stand-in, and an emulated phone with Play
 * services, a device id, a manufacturer and model that the data holds, 64 GB of storage, and
 * Google Analytics in dry run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected static MarketplaceServer server;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = new MarketplaceServer(0);
            System.setProperty("galraro.api.url", server.getUrl());
        }
        newProcess();
        Context app = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(app).setDryRun(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355458061234567");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G920V");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 59 * 262144, 0, 0);
    }

    /** Each launch of the app is a new process, which holds no API client yet. */
    protected static void newProcess() throws Exception {
        Field client = ApiHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    protected static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, as the app's responses arrive. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
