/*
 * Checks what MainActivity does at launch against the shared server. The first run posts an
 * install and lists the matches. Later runs fetch the matches and refresh the GCM id after a
 * version change. The launch also keeps working across a rotation, without Play services, on a
 * refused uuid and with the server down. Each test relies on AppHost's setup and reads its results
 * from the server's request log and the rows on screen.
 */
package com.galraro.app.mvp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.galraro.app.mvp.activity.MainActivity;
import com.galraro.app.mvp.util.SharedPreferencesUtil;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppLaunchTest extends AppHost {

    /**
     * The header first, then the three matches for the emulated model, in the order the server
     * returns them.
     */
    private static final List<String> SAMSUNG_ROWS = Arrays.asList("Devices matching your phone",
            "Galaxy S6 | Verizon [SM-G920V]", "Galaxy S6 | AT&T [SM-G920A]", "Galaxy Note 5 | T-Mobile [SM-N920T]");

    @Test
    public void firstLaunchRegistersPostsTheInstallAndListsTheMatches() throws Exception {
        MainActivity activity = launch().get();

        assertEquals(SAMSUNG_ROWS, rows(activity));
        // The uuid is read back after the first launch, so the install request must carry the same
        // id the app stored.
        String uuid = SharedPreferencesUtil.getUuid(activity);
        String install = lastRequest("POST /app-install");
        // The logged line shows the uuid and then the form fields; device_meta is JSON whose first
        // key is the model that AppHost set.
        assertTrue(install, install.contains("uuid=" + uuid + " {app=galraro, esn=355458061234567, gcm_id="
                + SharedPreferencesUtil.getGcmId(activity) + ", device_meta={\"model\":\"SM-G920V\""));
        assertTrue(install, install.contains("\"manufacturer\":\"samsung\""));
    }

    @Test
    public void laterLaunchesFetchTheMatchesAndRefreshAGcmIdDroppedByAnUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        rows(launch().get());
        String uuid = SharedPreferencesUtil.getUuid(context);
        String gcmId = SharedPreferencesUtil.getGcmId(context);

        // Clears the client so the second launch behaves like a restarted app instead of reusing
        // the first launch's client.
        newProcess();
        assertEquals(SAMSUNG_ROWS, rows(launch().get()));
        assertTrue(lastRequest("GET /device/matches").contains("uuid=" + uuid + " {esn=355458061234567, device_meta="));
        assertEquals(gcmId, SharedPreferencesUtil.getGcmId(context));

        // Raising versionCode in the shadow package manager makes the next launch see an update,
        // after which the stored GCM id must change.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionCode++;
        newProcess();
        launch();
        // Waits until the stored id equals what the server recorded for this uuid, then checks
        // that it differs from the id before the update.
        waitUntil(() -> SharedPreferencesUtil.getGcmId(context) != null
                && SharedPreferencesUtil.getGcmId(context).equals(server.getGcmId(uuid)));
        assertNotEquals(gcmId, server.getGcmId(uuid));
        assertTrue(lastRequest("POST /update-gcm").contains("uuid=" + uuid + " {gcm_id=" + server.getGcmId(uuid) + "}"));
    }

    @Test
    public void aRotationDuringTheInstallListsTheMatchesOnTheNewScreen() throws Exception {
        ActivityController<MainActivity> controller;
        // Both launch and recreate must happen inside the block; once it is released, the pending
        // answer can only reach the recreated activity.
        synchronized (server.log) { // the server answers nothing until the screen is rotated
            controller = launch();
            controller.recreate();
        }
        assertEquals(SAMSUNG_ROWS, rows(controller.get()));
        // and the first screen's answer went nowhere, with no error such as a commit after its state was saved
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
    }

    @Test
    public void withoutPlayServicesTheInstallIsPostedWithNoGcmId() throws Exception {
        // The field is static, so the finally block restores SUCCESS or later tests would run
        // without Play services.
        ShadowGoogleApiAvailability.resultCode = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        try {
            MainActivity activity = launch().get();
            assertEquals(SAMSUNG_ROWS, rows(activity));
            assertTrue(lastRequest("POST /app-install").contains("{app=galraro, esn=355458061234567, device_meta="));
            assertNull(SharedPreferencesUtil.getGcmId(activity));
        } finally {
            ShadowGoogleApiAvailability.resultCode = ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void anInstallTheServerRefusesHidesTheProgressBarWithoutSnackbarOrCrash() throws Exception {
        // A uuid the server does not know, so both the matches fetch and the GCM update are
        // refused.
        SharedPreferencesUtil.setUuid(RuntimeEnvironment.getApplication(), "unknown");
        MainActivity activity = launch().get();
        // Waits for the update-gcm request and the hidden progress bar together, since both happen
        // asynchronously; the whole log is read as one string.
        waitUntil(() -> server.log.toString().contains("POST /update-gcm uuid=unknown")
                && activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Both requests got a 403, yet no snackbar is shown for either.
        assertTrue(lastRequest("GET /device/matches").endsWith(" 403"));
        assertTrue(lastRequest("POST /update-gcm").endsWith(" 403"));
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void aNetworkFailureHidesTheProgressBarAndSaysSo() throws Exception {
        // With the server stopped every request fails to connect; restartServer in finally brings
        // it back on the same port for the tests that follow.
        server.stop();
        try {
            MainActivity activity = launch().get();
            waitUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertEquals("No Internet Connection",
                    ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        } finally {
            restartServer();
        }
    }
}
