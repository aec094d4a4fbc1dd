/*
 * Exercises the search screen opened from the launch list. It covers a typed query, a provider
 * picked from its filter dialog, and restoring both after recreation without a new search. It then
 * clears the query, opens a result's detail and backs out to the launch list. A second test stops
 * the server before opening search and checks that the filter buttons stay disabled. Results are
 * read through AppHost's rows, and requests are checked in the server log.
 */
package com.galraro.app.mvp;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galraro.app.mvp.activity.MainActivity;
import com.galraro.app.mvp.model.FilterOption;
import com.galraro.app.mvp.util.SharedPreferencesUtil;
import com.galraro.app.mvp.view.CheckableButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.galraro.app.mvp.DeviceDetailTest.assertSpinner;
import static com.galraro.app.mvp.DeviceDetailTest.openDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppHost {

    @Test
    public void aQueryAndAFilterListTheirResultsAndSurviveRotation() throws Exception {
        ActivityController<MainActivity> controller = launch();
        rows(controller.get());
        controller.get().findViewById(R.id.button_search).performClick();
        // The filter buttons are enabled only once their options have loaded, so the test waits
        // before it uses them.
        waitUntil(() -> filter(controller.get(), R.id.filter_provider).isEnabled()
                && filter(controller.get(), R.id.filter_manufacturer).isEnabled());
        assertEquals("Provider", filter(controller.get(), R.id.filter_provider).getText().toString());

        // Passing true submits the query at once instead of only filling the field.
        search(controller.get()).setQuery("galaxy", true);
        assertEquals(Arrays.asList("Galaxy S6 | Verizon [SM-G920V]", "Galaxy S6 | AT&T [SM-G920A]",
                "Galaxy Note 5 | T-Mobile [SM-N920T]"), rows(controller.get()));
        // The logged line ends with the query parameters and the response status.
        assertTrue(lastRequest("GET /device/search").contains("{query=galaxy} 200"));
        // The search answers no uuid, which keeps the stored one
        assertTrue(lastRequest("GET /device/search").contains("uuid=" + SharedPreferencesUtil.getUuid(controller.get())));

        filter(controller.get(), R.id.filter_provider).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Filter by Provider", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The dialog's items are FilterOption objects, with the no-filter entry first.
        ListView options = dialog.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            names.add(((FilterOption) options.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("None", "Verizon", "AT&T", "T-Mobile"), names);
        // Position 2 picks the third name; its slug then appears as the provider parameter of the
        // next search.
        options.performItemClick(null, 2, 2);
        // The pick runs a new search that keeps the query and adds the provider, and
        // rowsAfterSearch waits for the list to show again.
        assertEquals(Collections.singletonList("Galaxy S6 | AT&T [SM-G920A]"), rowsAfterSearch(controller.get()));
        assertTrue(lastRequest("GET /device/search").contains("{provider=at-t, query=galaxy} 200"));
        assertFalse(dialog.isShowing());
        // The chosen filter's button shows the option's name and is checked, while the other keeps
        // its label and stays unchecked.
        assertFilter(controller.get(), R.id.filter_provider, "AT&T", true);
        assertFilter(controller.get(), R.id.filter_manufacturer, "Manufacturer", false);
        waitUntil(() -> hit("cd=SearchFragment", "t=screenview"));

        // Restored as they were, with no new search
        assertNoNewRequest(controller::recreate);
        MainActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals("galaxy", search(activity).getQuery().toString());
        assertFilter(activity, R.id.filter_provider, "AT&T", true);
        // The restored list holds the filtered result, with no request made to rebuild it.
        assertEquals(Collections.singletonList("Galaxy S6 | AT&T [SM-G920A]"), rows(activity));

        // Clearing the query searches again
        search(activity).setQuery("", false);
        // An empty query set without submitting still searches, keeping the provider, so every
        // device for it comes back.
        assertEquals(Arrays.asList("Galaxy S6 | AT&T [SM-G920A]", "iPhone 6 | AT&T"), rowsAfterSearch(activity));
        assertTrue(lastRequest("GET /device/search").contains("{provider=at-t, query=} 200"));

        // A result without history, buy or sell URL, opened from the search: nothing preselected
        View detail = openDevice(activity, 1);
        assertEquals("AT&T", ((TextView) detail.findViewById(R.id.device_carrier)).getText().toString());
        // The storage is the same 59 GiB as in the detail test, yet the first entry stays selected
        // for a device opened from search.
        assertSpinner(detail, 0, "16GB  $290 - $350", "64GB  $350 - $410");
        // With no history the empty view shows and the chart container is INVISIBLE, not GONE, so
        // it keeps its space. Share stays enabled while buy and sell are disabled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.chart_container).getVisibility());
        assertTrue(detail.findViewById(R.id.share).isEnabled());
        assertFalse(detail.findViewById(R.id.buy).isEnabled());
        assertFalse(detail.findViewById(R.id.sell).isEnabled());

        // The first back goes from the detail to the two search results, the second from search to
        // the launch list's four rows.
        activity.onBackPressed();
        assertEquals(2, rows(activity).size());
        activity.onBackPressed();
        assertEquals(4, rows(activity).size());
    }

    @Test
    public void filterOptionsThatFailToLoadLeaveTheirButtonsDisabledAndSaySo() throws Exception {
        MainActivity activity = launch().get();
        rows(activity);
        // Stopped after the launch list has loaded, so only the search screen's requests fail;
        // restartServer in finally restores the server for later tests.
        server.stop();
        try {
            activity.findViewById(R.id.button_search).performClick();
            // The snackbar is the sign that the failure reached the screen before the buttons are
            // checked.
            waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertFalse(filter(activity, R.id.filter_provider).isEnabled());
            assertFalse(filter(activity, R.id.filter_manufacturer).isEnabled());
        } finally {
            restartServer();
        }
    }

    private static List<String> rowsAfterSearch(MainActivity activity) throws InterruptedException {
        // Checks the list's own visibility flag first; rows then also requires it to be shown and
        // to have children.
        waitUntil(() -> activity.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE);
        return rows(activity);
    }

    private static SearchView search(MainActivity activity) {
        return (SearchView) activity.findViewById(R.id.search);
    }

    private static CheckableButton filter(MainActivity activity, int id) {
        return (CheckableButton) activity.findViewById(id);
    }

    /**
     * Checks the label and the checked state together, since the button's text follows the chosen
     * option.
     */
    private static void assertFilter(MainActivity activity, int id, String label, boolean checked) {
        CheckableButton button = filter(activity, id);
        assertEquals(label, button.getText().toString());
        assertEquals(checked, button.isChecked());
    }
}
