/*
 * Base for the Robolectric app tests. Before each test it makes sure one shared MarketplaceServer
 * is running and the galraro.api.url property points at it. It then clears the API client as a new
 * process would have none and sets up the emulated device. Subclasses launch MainActivity, read
 * the device list's rows and wait on the main looper for answers. They check results through the
 * server's request log and the Retrofit and analytics logs.
 */
package com.galraro.app.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import marketplace.MarketplaceServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a launch: the marketplace server stand-in, and an emulated phone with Play
 * services, a device id, a manufacturer and model that the data holds, the 59 GiB that a 64 GB
 * phone reports, and Google Analytics in dry run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /**
     * Static, so one server serves every test in the JVM. It is created once with port 0 and
     * replaced only by restartServer.
     */
    protected static MarketplaceServer server;

    @Before
    public void setUpHost() throws Exception {
        // Only the first test starts the server and sets the property, so the URL stays the same
        // for all later tests.
        if (server == null) {
            server = new MarketplaceServer(0);
            System.setProperty("galraro.api.url", server.getUrl());
        }
        // Clears whatever client a previous test left, so this test's launch starts without one.
        newProcess();
        Context app = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(app).setDryRun(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355458061234567");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G920V");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes block counts, and at the shadow's 4096-byte block size 262144 blocks
        // are 1 GiB. So this reports 59 GiB in total, with zero free and zero available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 59 * 262144, 0, 0);
    }

    protected static void restartServer() throws Exception {
        // Keeps the old port so the URL already in the system property stays valid. The greedy
        // replaceAll strips everything up to the last colon, so a URL ending in :43210 yields
        // 43210.
        server = new MarketplaceServer(Integer.parseInt(server.getUrl().replaceAll(".*:", "")));
    }

    /** The server's line for the last request that starts so. */
    protected static String lastRequest(String start) {
        // Holds the log's monitor while scanning from the newest entry backwards, so the latest
        // match wins. No match fails the test and names the prefix.
        synchronized (server.log) {
            for (int i = server.log.size() - 1; i >= 0; i--) {
                if (server.log.get(i).startsWith(start)) {
                    return server.log.get(i);
                }
            }
        }
        throw new AssertionError("no request " + start);
    }

    /** Each launch of the app is a new process, which holds no API client yet. */
    protected static void newProcess() throws Exception {
        Field client = ApiHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        // Sets ApiHelper's static field client to null through reflection; a static field needs no
        // instance, hence the null target.
        client.set(null, null);
    }

    protected static ActivityController<MainActivity> launch() {
        // setup() drives the activity through create, start, resume and becoming visible before
        // returning the controller.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The rows that the shown device list holds: the header's text, or "name | carrier line". */
    protected static List<String> rows(Activity activity) throws InterruptedException {
        // Rows arrive asynchronously, so this waits until the list exists, is shown and has
        // children. Only the children currently attached are read, not every item the adapter
        // holds.
        waitUntil(() -> list(activity) != null && list(activity).isShown() && list(activity).getChildCount() > 0);
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.device_name);
            // A row without a device_name view is taken to be the header and must itself be a
            // TextView, or the cast fails.
            rows.add(name == null ? ((TextView) row).getText().toString()
                    : name.getText() + " | " + ((TextView) row.findViewById(R.id.device_carrier)).getText());
        }
        return rows;
    }

    protected static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview);
    }

    /** Taps the up arrow of the toolbar that holds this view. */
    protected static void up(View screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar, taking it to be the navigation
            // button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Runs the action and checks that the app starts no request meanwhile: Retrofit logs each one. */
    protected static void assertNoNewRequest(Runnable action) throws InterruptedException {
        ShadowLog.clear();
        action.run();
        // Half a second lets background calls start and log before the check; a request begun
        // later than that goes unseen.
        Thread.sleep(500);
        assertFalse(ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(log -> log.msg.startsWith("---> HTTP")));
    }

    /** Whether Google Analytics would have sent a hit with all these parts, as it logs in dry run. */
    protected static boolean hit(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // A hit counts only when one log message contains every part, in any order; parts
            // spread over several messages do not match.
            if (Arrays.stream(parts).allMatch(item.msg::contains)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, as the app's responses arrive. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20-second deadline is checked after each try, so the condition always gets at least
        // one evaluation.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper by 20 ms to run posted callbacks, then sleeps 20 ms
            // of real time so that network threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
