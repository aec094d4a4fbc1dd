/*
 * Shows devices in a RecyclerView, each row filled with name, provider and a Glide-loaded image,
 * with an optional header at position 0. Header and device rows share one holder type. A header
 * holder has null device views and no click listener, so binding skips it and clicks on it do
 * nothing. Adapter positions sit one past list indices when a header is present: position 1 maps
 * to list index 0.
 */
package com.galraro.app.mvp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.galraro.app.mvp.R;
import com.galraro.app.mvp.model.Device;

import java.util.List;

/**
 * Adapter for a list of devices, optionally preceded by a header item.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * These values only need to differ from each other; getItemViewType sets them and
     * onCreateViewHolder reads them to pick a layout.
     */
    private static final int VIEW_TYPE_HEADER = 300;
    private static final int VIEW_TYPE_DEFAULT = 301;

    List<Device> objectList;
    DeviceViewHolder.OnDeviceClickedListener listener;
    boolean addHeader;

    public DeviceAdapter(
            List<Device> objects,
            DeviceViewHolder.OnDeviceClickedListener clickedListener) {
        this(objects, clickedListener, false);
    }

    /**
     * @param objects The list of devices to adopt and display
     * @param clickedListener The listener for opening the device.
     * @param addHeader If true then {@link #getItemViewType(int)} will return
     *                  {@link #VIEW_TYPE_HEADER} at position 0.
     */
    public DeviceAdapter(
            List<Device> objects,
            DeviceViewHolder.OnDeviceClickedListener clickedListener,
            boolean addHeader) {
        this.objectList = objects;
        this.listener = clickedListener;
        this.addHeader = addHeader;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout;
        // Stays null for the header, so DeviceViewHolder.onClick ignores taps on it.
        DeviceViewHolder.OnDeviceClickedListener clickedListener = null;
        if (viewType == VIEW_TYPE_HEADER) {
            layout = R.layout.item_list_header;
        } else {
            layout = R.layout.item_device;
            clickedListener = listener;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new DeviceViewHolder(view, clickedListener);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {

        if (holder.deviceName != null) { // avoid non-device items
            Device currentDevice = getItemAt(position);

            holder.deviceName.setText(currentDevice.getName());
            holder.deviceProvider.setText(currentDevice.getDisplayProvider());

            Glide.with(holder.deviceImage.getContext())
                    .load(currentDevice.getImageUrl())
                    .into(holder.deviceImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items even with a header, so no header is shown. Otherwise
        // the header adds one, so 3 devices plus a header give 4.
        return objectList == null ? 0 : objectList.size() + getHeaderCount();
    }

    /**
     * NOTE: must account for items outside the range of {@link Device} if {@link #addHeader} is true.
     */
    public Device getItemAt(int position) {
        // Precondition: with a header, position 0 gives index -1, so callers must skip the header
        // position.
        return objectList.get(position - getHeaderCount());
    }

    public void clearData() {
        if (objectList != null) {
            // Clears the adopted list itself, so the list the caller passed in is emptied too.
            objectList.clear();
        }
        notifyDataSetChanged();
    }

    public void setData(List<Device> devices) {
        // This compares references, so passing the same list again skips the refresh even if its
        // contents changed.
        if (objectList != devices) {
            objectList = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getHeaderCount() - 1 is 0 with a header and -1 without, so only position 0 is a header,
        // and only when addHeader is true.
        return position == getHeaderCount() - 1 ? VIEW_TYPE_HEADER: VIEW_TYPE_DEFAULT;
    }

    private int getHeaderCount() {
        return addHeader ? 1 : 0;
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        @InjectView(R.id.device_name) @Optional TextView deviceName;
        @InjectView(R.id.device_carrier) @Optional TextView deviceProvider;
        @InjectView(R.id.device_image) @Optional ImageView deviceImage;

        private OnDeviceClickedListener listener;

        public DeviceViewHolder(View itemView, OnDeviceClickedListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.inject(this, itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The reported position includes the header offset; getItemAt subtracts it.
                listener.onDeviceClicked(getAdapterPosition());
            }
        }

        public interface OnDeviceClickedListener {
            public void onDeviceClicked(int position);
        }
    }
}
