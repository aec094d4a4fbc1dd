package com.galraro.app.mvp.listener;

import com.galraro.app.mvp.model.Device;

public interface OnDeviceSelectedListener {

	/**
	 * Called with the chosen device; setLast is passed through unchanged for the receiver to act
	 * on.
	 */
	void onDeviceSelected(Device device, boolean setLast);
}
