/*
 * Binds the four view fields of a DeviceSelectionFragment to views found by id, casting where the
 * field is narrower than View, and nulls the same four fields again in reset.
 */
package com.galraro.app.mvp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galraro.app.mvp.R;

public class DeviceSelectionFragment$$ViewInjector<T extends com.galraro.app.mvp.fragment.DeviceSelectionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.button_search, "field 'mSearchButton'");
    // The search button is kept as a plain View, so no cast is needed.
    target.mSearchButton = view;
    view = finder.findRequiredView(source, R.id.toolbar_layout, "field 'mToolbarLayout'");
    target.mToolbarLayout = finder.castView(view, R.id.toolbar_layout, "field 'mToolbarLayout'");
  }

  /**
   * After reset the bound fields are null and must not be used.
   */
  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mSearchButton = null;
    target.mToolbarLayout = null;
  }
}
