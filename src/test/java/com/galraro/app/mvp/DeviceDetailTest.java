/*
 * Checks the detail screen reached by tapping a list row. It covers the name, carrier, image, the
 * price spinner and its preselected size, the price-history chart, and the share, buy and sell
 * actions. It also checks that the screen survives recreation without a new request. openDevice,
 * detailView, text and assertSpinner are shared with SearchTest. lines flattens chart data into
 * one sorted string, so a whole chart compares in a single assertion.
 */
package com.galraro.app.mvp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galraro.app.mvp.activity.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceDetailTest extends AppHost {

    @Test
    public void aTappedDeviceShowsItsPricesChartAndActionsAndSurvivesRotation() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // Row 1 is the first device, since row 0 of the launch list is the header.
        View detail = openDevice(controller.get(), 1);

        assertEquals("Galaxy S6", text(detail, R.id.device_name));
        assertEquals("Verizon [SM-G920V]", text(detail, R.id.device_carrier));
        // The image loads asynchronously, so the test waits for a drawable instead of asserting at
        // once.
        waitUntil(() -> ((ImageView) detail.findViewById(R.id.device_image)).getDrawable() != null);

        // 59 GB of storage: the next size up is preselected
        assertSpinner(detail, 1, "32GB  $220 - $280", "64GB  $270 - $330", "128GB  $330 - $390");

        LineData data = ((LineChart) detail.findViewById(R.id.chart)).getData();
        // One x label per history date; each data point refers to its date by index.
        assertArrayEquals(new String[] {"Jul 15", "Aug 15", "Sep 15"}, data.getXVals());
        // The 128GB line starts at index 1, so it has no price on the first date. TreeMap orders
        // the labels as strings, which puts 128GB before 32GB.
        assertEquals("{128GB=[1:400.0, 2:360.0], 32GB=[0:310.0, 1:280.0, 2:250.0], 64GB=[0:360.0, 1:330.0, 2:300.0]}",
                lines(data));
        // The formatter drops the fraction instead of rounding: 250.9 shows as $250.
        assertEquals("$250", data.getValueFormatter().getFormattedValue(250.9f));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chart_container).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.empty).getVisibility());

        // Started intents queue on the shadow and getNextStartedActivity takes the oldest, so each
        // click is read back before the next one.
        ShadowActivity activity = shadowOf(controller.get());
        detail.findViewById(R.id.share).performClick();
        Intent share = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://marketplace.example/d/galaxy-s6-verizon"));
        detail.findViewById(R.id.buy).performClick();
        assertEquals("https://marketplace.example/buy/galaxy-s6-verizon", activity.getNextStartedActivity().getDataString());
        detail.findViewById(R.id.sell).performClick();
        Intent sell = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sell.getAction());
        assertEquals("https://marketplace.example/sell/galaxy-s6-verizon", sell.getDataString());
        // Waits only on the sell hit; the share and buy checks after it assume those hits were
        // logged by then.
        waitUntil(() -> hit("ea=Sell, ec=External Action"));
        assertTrue(hit("ea=Share, ec=External Action"));
        assertTrue(hit("ea=Buy, ec=External Action"));
        assertTrue(hit("cd=DeviceSelectionFragment", "t=screenview"));
        assertTrue(hit("cd=DeviceDetailFragment", "t=screenview"));

        // The recreated screen shows the loaded price again, with no new request
        assertNoNewRequest(controller::recreate);
        // detailView returns a view only when the container's fragment holds a chart, so null here
        // would mean the detail was not restored.
        View restored = detailView(controller.get());
        assertEquals(View.GONE, restored.findViewById(R.id.progress_bar).getVisibility());
        // Both the fragment's progress bar and the activity's must stay hidden, because no reload
        // runs.
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_bar).getVisibility());
        assertSpinner(restored, 1, "32GB  $220 - $280", "64GB  $270 - $330", "128GB  $330 - $390");
        assertNotNull(((LineChart) restored.findViewById(R.id.chart)).getData());

        up(restored);
        // Going up returns to the launch list: the header plus three devices.
        assertEquals(4, rows(controller.get()).size());
    }

    @Test
    public void pricesWithoutSizesOrBoundsAndASinglePrice() throws Exception {
        MainActivity activity = launch().get();
        // Row 2 holds the second device, whose 32GB price has one bound and whose 64GB price has
        // none.
        View detail = openDevice(activity, 2);
        // Selection 1 follows the same 59 GiB storage rule: 64GB is the next size up.
        assertSpinner(detail, 1, "32GB  $210", "64GB  No price range");
        // 64GB has no price on the later date
        assertEquals("{32GB=[0:260.0, 1:240.0], 64GB=[0:310.0]}", lines(((LineChart) detail.findViewById(R.id.chart)).getData()));

        // A new model plus a cleared client makes the next launch ask for another device's
        // matches.
        ShadowBuild.setManufacturer("motorola");
        ShadowBuild.setModel("XT1095");
        newProcess();
        detail = openDevice(launch().get(), 1);
        assertEquals("T-Mobile [XT1095]", text(detail, R.id.device_carrier));
        // A single price without a size shows only its range, and with one entry the spinner is
        // disabled and the chart hides its legend.
        Spinner spinner = assertSpinner(detail, 0, "$120 - $170");
        assertFalse(spinner.isEnabled());
        assertFalse(((LineChart) detail.findViewById(R.id.chart)).getLegend().isEnabled());
    }

    static View openDevice(MainActivity activity, int row) throws InterruptedException {
        rows(activity);
        list(activity).getChildAt(row).performClick();
        // The detail counts as ready once its view has a chart and its progress bar is gone, that
        // is, once the prices have loaded.
        waitUntil(() -> detailView(activity) != null
                && detailView(activity).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return detailView(activity);
    }

    static View detailView(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Requiring a chart view tells the detail fragment apart from the list fragment in the
        // same container; null means no detail is showing yet.
        return fragment == null || fragment.getView() == null || fragment.getView().findViewById(R.id.chart) == null
                ? null : fragment.getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Spinner assertSpinner(View detail, int selection, String... rows) {
        Spinner spinner = (Spinner) detail.findViewById(R.id.device_price);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Builds each row with getView and no recycled view, so the text is what the closed
            // spinner shows for that entry.
            shown.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        assertEquals(Arrays.asList(rows), shown);
        assertEquals(selection, spinner.getSelectedItemPosition());
        return spinner;
    }

    private static String lines(LineData data) {
        TreeMap<String, List<String>> lines = new TreeMap<>();
        for (LineDataSet dataSet : data.getDataSets()) {
            List<String> points = new ArrayList<>();
            for (Entry entry : dataSet.getYVals()) {
                // Each point reads "xIndex:value", for example 0:310.0 for the first date.
                points.add(entry.getXIndex() + ":" + entry.getVal());
            }
            lines.put(dataSet.getLabel(), points);
        }
        return lines.toString();
    }
}
