/*
 * Binds a DeviceViewHolder's name, carrier and image fields to the matching views of its item
 * view; reset nulls all three.
 */
package com.galraro.app.mvp.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galraro.app.mvp.R;

public class DeviceAdapter$DeviceViewHolder$$ViewInjector<T extends DeviceAdapter.DeviceViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView gives null when the id is missing, and castView passes that null through. A
    // header holder therefore ends up with all three fields null rather than failing.
    view = finder.findOptionalView(source, R.id.device_name, null);
    target.deviceName = finder.castView(view, R.id.device_name, "field 'deviceName'");
    view = finder.findOptionalView(source, R.id.device_carrier, null);
    target.deviceProvider = finder.castView(view, R.id.device_carrier, "field 'deviceProvider'");
    view = finder.findOptionalView(source, R.id.device_image, null);
    target.deviceImage = finder.castView(view, R.id.device_image, "field 'deviceImage'");
  }

  @Override public void reset(T target) {
    target.deviceName = null;
    target.deviceProvider = null;
    target.deviceImage = null;
  }
}
