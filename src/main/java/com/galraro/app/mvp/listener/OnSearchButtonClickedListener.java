/*
 * No-argument callback through which a search button click is reported.
 */
package com.galraro.app.mvp.listener;

public interface OnSearchButtonClickedListener {

	void onSearchButtonClicked();
}
