package com.galraro.app.mvp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.galraro.app.mvp.adapter.DeviceAdapter;
import com.galraro.app.mvp.listener.OnDeviceSelectedListener;
import com.galraro.app.mvp.model.Device;

import java.util.List;

/**
 * Vertical list of devices that forwards row clicks to an OnDeviceSelectedListener, tagged with
 * the isBeingUsed flag fixed at adapter creation.
 */
public class DeviceRecyclerView extends RecyclerView implements DeviceAdapter.DeviceViewHolder.OnDeviceClickedListener {

    private boolean mIsBeingUsed;
    private OnDeviceSelectedListener mListener;

    public DeviceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DeviceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setHasFixedSize(true);
    }

    /**
     * Assumes the adapter is a DeviceAdapter set through createAdapter; with no adapter the call
     * fails on null, and a different adapter type throws ClassCastException.
     */
    public Device getDevice(int position) {
        return ((DeviceAdapter) getAdapter()).getItemAt(position);
    }

    /**
     * Creates a new {@link DeviceAdapter} and set it to this {@link RecyclerView}
     *
     * @param devices Devices assigned to this {@link RecyclerView}
     * @param listener A {@link OnDeviceSelectedListener} instance
     * @param isBeingUsed True if these devices are to be used, or false otherwise
     */
    public void createAdapter(List<Device> devices, OnDeviceSelectedListener listener, boolean isBeingUsed) {
        setAdapter(new DeviceAdapter(devices, this, isBeingUsed));
        setListener(listener);

        // Stored here so every click reports the same flag the adapter was built with; calling
        // createAdapter again replaces both together.
        mIsBeingUsed = isBeingUsed;
    }

    public void setListener(OnDeviceSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onDeviceClicked(int position) {
        // The device is looked up even when no listener is set, so a click before createAdapter
        // still fails on the missing adapter.
        Device device = getDevice(position);
        if (mListener != null) {
            mListener.onDeviceSelected(device, mIsBeingUsed);
        }
    }

    /**
     * Sets the data for this {@link RecyclerView}
     *
     * @param devices Data
     */
    public void setData(List<Device> devices) {
        DeviceAdapter adapter = (DeviceAdapter) getAdapter();
        // Before createAdapter there is no adapter, and the data is dropped rather than kept for
        // later.
        if(adapter != null) {
            adapter.setData(devices);
        }
    }

    /**
     * Clears the data for this {@link RecyclerView}
     */
    public void clearData() {
        if(getAdapter() != null) ((DeviceAdapter) getAdapter()).clearData();
    }
}
