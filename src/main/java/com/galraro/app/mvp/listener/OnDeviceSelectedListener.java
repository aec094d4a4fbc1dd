package com.galraro.app.mvp.listener;

import com.galraro.app.mvp.model.Device;

public interface OnDeviceSelectedListener {

	/**
	 * Called with the chosen device; isBeingUsed is true when it was picked from the list of
	 * devices matching this phone.
	 */
	void onDeviceSelected(Device device, boolean isBeingUsed);
}
