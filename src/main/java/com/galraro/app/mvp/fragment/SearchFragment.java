/*
 * Lets the user search devices by text, narrowed by an optional manufacturer and an optional
 * provider chosen in single-choice dialogs. Views are injected in `onCreateView`.
 * `onActivityCreated` restores results, filter lists and selections, updates the filter buttons
 * and fetches any filter list not yet held. Submitting a query, clearing the query or picking a
 * filter runs `getMatchingDevices`, which shows the progress bar and hands the API result to
 * `populateResults`. Selections are stored as row indexes into the filter lists, where index 0
 * means no filter. One `FilterOptionAdapter` serves both dialogs, and a tag on each dialog's list
 * view tells the click handler which dialog it came from.
 */
package com.galraro.app.mvp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galraro.app.mvp.R;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.activity.MainActivity;
import com.galraro.app.mvp.adapter.FilterOptionAdapter;
import com.galraro.app.mvp.listener.OnDeviceSelectedListener;
import com.galraro.app.mvp.model.Device;
import com.galraro.app.mvp.model.FilterOption;
import com.galraro.app.mvp.network.ApiHelper;
import com.galraro.app.mvp.view.CheckableButton;
import com.galraro.app.mvp.view.DeviceRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SearchFragment extends Fragment
        implements SearchView.OnQueryTextListener, View.OnClickListener, DialogInterface.OnClickListener {

    public static final String TAG = SearchFragment.class.getSimpleName();

    private static final String ARG_DEVICES = "devices";
    private static final String ARG_MANUFACTURERS = "manufacturers";
    private static final String ARG_PROVIDERS = "providers";
    private static final String ARG_QUERY = "query";

    private static final String ARG_SELECTED_PROVIDER = "selected_provider";
    private static final String ARG_SELECTED_MANUFACTURER = "selected_manufacturer";

    /**
     * These fields stay null until `ButterKnife.inject` runs in `onCreateView`, so no method may
     * touch them before the view exists.
     */
    @InjectView(R.id.progress_bar) View mProgressBar;
    @InjectView(R.id.recyclerview) DeviceRecyclerView mRecyclerView;
    @InjectView(R.id.search) SearchView mSearchView;
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.filter_manufacturer) CheckableButton mManufacturerFilter;
    @InjectView(R.id.filter_provider) CheckableButton mProviderFilter;

    /**
     * Holds the last list shown, so that it can be re-shown after recreation and written to saved
     * state.
     */
    private List<Device> mDevices;
    private List<FilterOption> mProviders;
    private List<FilterOption> mManufacturers;

    private OnDeviceSelectedListener mListener;
    private FilterOptionAdapter mFilterOptionAdapter;

    /**
     * Row index into `mProviders`, and likewise for `mManufacturers` below; the default of 0 is
     * the unfiltered first row.
     */
    private int mSelectedProvider;
    private int mSelectedManufacturer;

    public SearchFragment() { }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Must run before any injected field is used in the lines below.
        ButterKnife.inject(this, view);

        // Set up search
        mSearchView.setOnQueryTextListener(this);
        // Keeps the search field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);

        // Set up toolbar and filter buttons
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mManufacturerFilter.setOnClickListener(this);
        mProviderFilter.setOnClickListener(this);

        // The fragment instance is kept across activity recreation, so its fields, including
        // `mDevices` and the filter lists, can already be set when `onActivityCreated` runs again.
        setRetainInstance(true);

        return view;
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Re-shows results held by a retained instance; any saved-state values read below replace
        // them.
        if (mDevices != null) {
            populateResults(mDevices);
        }

        if (savedInstanceState != null) {
            mProviders = savedInstanceState.getParcelableArrayList(ARG_PROVIDERS);
            mManufacturers = savedInstanceState.getParcelableArrayList(ARG_MANUFACTURERS);
            mSelectedProvider = savedInstanceState.getInt(ARG_SELECTED_PROVIDER);
            mSelectedManufacturer = savedInstanceState.getInt(ARG_SELECTED_MANUFACTURER);
            // Passing false restores the text without submitting, so restoring does not fire a
            // search of its own.
            mSearchView.setQuery(savedInstanceState.getString(ARG_QUERY), false);
            // The saved device list goes through `populateResults`, which also stores it back in
            // `mDevices`.
            populateResults(savedInstanceState.<Device>getParcelableArrayList(ARG_DEVICES));
        }

        // A filter button stays disabled until its list is present; `getFilterOptions` enables it
        // when the list arrives.
        mManufacturerFilter.setEnabled(mManufacturers != null);
        mProviderFilter.setEnabled(mProviders != null);

        // Sets each button's label and checked state from the restored selection index.
        setButtonStates();
        getFilterOptions();

        // Google Analytics
        Tracker t = ((GalraroApplication) getActivity().getApplication()).getTracker();
        t.setScreenName(TAG);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Requests only the lists not already held. Each callback stores the result and enables the
     * matching button; a failure goes to MainActivity's error action and leaves the button
     * disabled.
     */
    private void getFilterOptions() {

        if (mProviders == null) {
            ApiHelper.getProviders(getActivity())
                    .subscribe(new Action1<List<FilterOption>>() {
                        @Override public void call(final List<FilterOption> filterOptions) {
                            mProviders = filterOptions;
                            mProviderFilter.setEnabled(true);
                        }
                    }, ((MainActivity) getActivity()).getErrorAction());
        }

        if (mManufacturers == null) {
            ApiHelper.getManufacturers(getActivity())
                    .subscribe(new Action1<List<FilterOption>>() {
                        @Override public void call(final List<FilterOption> filterOptions) {
                            mManufacturers = filterOptions;
                            mManufacturerFilter.setEnabled(true);
                        }
                    }, ((MainActivity) getActivity()).getErrorAction());
        }
    }

    @Override public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast throws and is rethrown
            // with a message naming the activity.
            mListener = (OnDeviceSelectedListener) activity;
            // The list view exists here only if `onCreateView` has already injected it; when it
            // does, it is pointed at the newly attached activity.
            if (mRecyclerView != null) {
                mRecyclerView.setListener(mListener);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceSelectedListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Drops the activity references so a detached activity is not kept alive by this fragment,
        // its list or its filter dialogs' adapter.
        mListener = null;
        mFilterOptionAdapter = null;
        if (mRecyclerView != null) {
            mRecyclerView.setListener(null);
        }
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These raw casts need each list to be an `ArrayList` at runtime; a null list is stored as
        // null.
        outState.putParcelableArrayList(ARG_DEVICES, (ArrayList) mDevices);
        outState.putParcelableArrayList(ARG_PROVIDERS, (ArrayList) mProviders);
        outState.putParcelableArrayList(ARG_MANUFACTURERS, (ArrayList) mManufacturers);
        outState.putInt(ARG_SELECTED_PROVIDER, mSelectedProvider);
        outState.putInt(ARG_SELECTED_MANUFACTURER, mSelectedManufacturer);
        outState.putString(ARG_QUERY, mSearchView.getQuery().toString());
    }

    private void getMatchingDevices(final CharSequence query) {
        // Shows the progress bar and hides the list until `populateResults` swaps them back. On
        // error only the error action runs, and this method does not touch the views again.
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // Filters are sent as slugs, or null where no filter is selected.
        ApiHelper.search(getActivity(), getCurrentManufacturer(), getCurrentProvider(), query.toString())
                .subscribe(new Action1<List<Device>>() {
                    @Override public void call(final List<Device> devices) {
                        populateResults(devices);
                    }
                }, ((MainActivity) getActivity()).getErrorAction());

    }

    /**
     * Searches with whatever text is currently in the search field.
     */
    private void getMatchingDevices() {
        getMatchingDevices(mSearchView.getQuery());
    }

    @Override public boolean onQueryTextSubmit(final String query) {
        // Reads the query from the view rather than the argument. Returning true tells the
        // `SearchView` that the submit was handled here.
        getMatchingDevices(mSearchView.getQuery());
        return true;
    }

    @Override public boolean onQueryTextChange(final String newText) {
        // Only an emptied field searches while typing, which shows results for the current filters
        // alone. Any other text waits for submit, and returning false leaves the `SearchView`'s
        // default handling in place.
        if (TextUtils.isEmpty(newText)) {
            getMatchingDevices("");
        }
        return false;
    }

    private void populateResults(List<Device> devices) {
        mDevices = devices;
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Reuses the existing adapter when there is one. Otherwise it builds one that reports
        // selections to `mListener`.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.setData(devices);
        } else {
            mRecyclerView.createAdapter(devices, mListener, false);
        }
    }

    @Override public void onClick(final View v) {

        // Clicks are ignored while the button's list has not arrived yet.
        if (v.getId() == mManufacturerFilter.getId() && mManufacturers != null) {
            showFilterDialog(mManufacturers, true);
        } else if (v.getId() == mProviderFilter.getId() && mProviders != null) {
            showFilterDialog(mProviders, false);
        }
    }

    private void showFilterDialog(List<FilterOption> filterOptions, boolean manufacturer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        // The one adapter is created once and then only has its items replaced, so both dialogs
        // share it.
        if (mFilterOptionAdapter == null) {
            mFilterOptionAdapter = new FilterOptionAdapter(getActivity(), filterOptions);
        } else {
            mFilterOptionAdapter.setItems(filterOptions);
        }

        if (manufacturer) {
            setDialogProperties(builder, R.string.filter_manufacturer, mSelectedManufacturer);
        } else {
            setDialogProperties(builder, R.string.filter_provider, mSelectedProvider);
        }

        AlertDialog dialog = builder.create();
        // The tag can only be set after `create`, and it records the dialog kind for
        // `onClick(DialogInterface, int)` to read back: true means manufacturer, false means
        // provider.
        dialog.getListView().setTag(manufacturer);
        dialog.show();
    }

    private void setDialogProperties(final AlertDialog.Builder builder, final int stringResTitle, final int selectedItem) {
        builder.setTitle(stringResTitle);
        // The custom title replaces the plain title set just above. Its text is
        // `filter_dialog_title` formatted with the filter's name.
        final View customTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_header_filter, null, false);
        builder.setCustomTitle(customTitleView);
        // `selectedItem` is shown checked, and a tap on a row goes to this fragment's dialog click
        // handler.
        builder.setSingleChoiceItems(mFilterOptionAdapter, selectedItem, this);
        TextView titleTextView = (TextView) customTitleView.findViewById(R.id.alertTitle);
        titleTextView.setText(getString(R.string.filter_dialog_title, getString(stringResTitle)));
    }

    /**
     * `which` is the tapped row. For example, picking row 2 in the provider dialog sets
     * `mSelectedProvider` to 2, labels the button with `mProviders.get(2).getName()` and checks
     * it, and the search that follows sends that entry's slug.
     */
    @Override public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        // The `instanceof` test guards the cast needed to read the list view tag; the search below
        // runs either way.
        if (dialog instanceof AlertDialog) {
            boolean manufacturer = (Boolean) ((AlertDialog) dialog).getListView().getTag();
            if (manufacturer) {
                mSelectedManufacturer = which;
                setButton(which, mManufacturerFilter, mManufacturers, R.string.filter_manufacturer);
            } else {
                mSelectedProvider = which;
                setButton(which, mProviderFilter, mProviders, R.string.filter_provider);
            }
        }

        getMatchingDevices();
    }

    private void setButton(final int which, final CheckableButton button, final List<FilterOption> filterOptions, @StringRes final int defaultString) {
        // Row 0 resets the button to its default label and unchecks it; any other row shows that
        // option's name and checks the button.
        button.setText(which > 0 ? filterOptions.get(which).getName() : getString(defaultString));
        button.setChecked(which > 0);
    }

    private void setButtonStates() {
        setButton(mSelectedManufacturer, mManufacturerFilter, mManufacturers, R.string.filter_manufacturer);
        setButton(mSelectedProvider, mProviderFilter, mProviders, R.string.filter_provider);
    }

    /**
     * Returns null, meaning no provider filter, when row 0 is selected or the list is absent or
     * empty.
     */
    private String getCurrentProvider() {
        if (mSelectedProvider > 0 && mProviders != null && !mProviders.isEmpty()) {
            return mProviders.get(mSelectedProvider).getSlug();
        }
        return null;
    }

    /**
     * Same rule as `getCurrentProvider`, applied to `mManufacturers` and `mSelectedManufacturer`.
     */
    private String getCurrentManufacturer() {
        if (mSelectedManufacturer > 0 && mManufacturers != null && !mManufacturers.isEmpty()) {
            return mManufacturers.get(mSelectedManufacturer).getSlug();
        }
        return null;
    }
}
