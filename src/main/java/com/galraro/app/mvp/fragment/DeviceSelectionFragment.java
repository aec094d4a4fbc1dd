/*
 * Shows a list of devices under a collapsing toolbar with a search button, and hands selection and
 * search clicks to its host activity. newInstance stores the device list in arguments and onCreate
 * reads it back. onAttach takes both listeners from the activity, which must implement both
 * interfaces, and onDetach drops them. onCreateView binds the views and builds the list's adapter
 * with the device listener, so onAttach has to run first.
 */
package com.galraro.app.mvp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galraro.app.mvp.R;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.listener.OnDeviceSelectedListener;
import com.galraro.app.mvp.listener.OnSearchButtonClickedListener;
import com.galraro.app.mvp.model.Device;
import com.galraro.app.mvp.view.DeviceRecyclerView;

import java.util.ArrayList;

public class DeviceSelectionFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DeviceSelectionFragment.class.getSimpleName();
    /**
     * Argument key for the device list passed to newInstance.
     */
    private static final String ARG_DEVICE_LIST = "device_list";

    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.recyclerview) DeviceRecyclerView mRecyclerView;
    @InjectView(R.id.button_search) View mSearchButton;
    @InjectView(R.id.toolbar_layout) CollapsingToolbarLayout mToolbarLayout;

    /**
     * Both point at the attached activity and are null while detached.
     */
    private OnSearchButtonClickedListener mSearchListener;
    private OnDeviceSelectedListener mDeviceListener;

    private ArrayList<Device> mDeviceList;


    public static DeviceSelectionFragment newInstance(ArrayList<Device> deviceList) {
        DeviceSelectionFragment fragment = new DeviceSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DEVICE_LIST, deviceList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mDeviceList stays null and is passed on as is to createAdapter.
            mDeviceList = getArguments().getParcelableArrayList(ARG_DEVICE_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_selection, container, false);
        ButterKnife.inject(this, view);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        // Gets its device listener from onAttach, which runs before onCreateView.
        mRecyclerView.createAdapter(mDeviceList, mDeviceListener, true);
        mSearchButton.setOnClickListener(this);
        mToolbarLayout.setTitle(getString(R.string.app_name));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends a screen-view hit named by TAG.
        Tracker tracker = ((GalraroApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mSearchListener = (OnSearchButtonClickedListener) activity;
            mDeviceListener = (OnDeviceSelectedListener) activity;
            // On the first attach the views do not exist yet, so this only updates a list whose
            // views outlived a detach.
            if (mRecyclerView != null) {
                mRecyclerView.setListener(mDeviceListener);
            }
        } catch (ClassCastException e) {
            // Rethrows with a message naming both interfaces the activity must implement.
            throw new ClassCastException(activity.toString()
                    + " must implement OnSearchButtonClickedListener and OnDeviceSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listeners stops clicks from reaching an activity that is gone.
        mSearchListener = null;
        mDeviceListener = null;
        if (mRecyclerView != null) {
            mRecyclerView.setListener(null);
        }
    }

    private void onSearchClicked() {
        // Search clicks made while detached are ignored.
        if (mSearchListener != null) {
            mSearchListener.onSearchButtonClicked();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener, but the id is still checked.
        if (R.id.button_search == v.getId()) {
            onSearchClicked();
        }
    }
}
