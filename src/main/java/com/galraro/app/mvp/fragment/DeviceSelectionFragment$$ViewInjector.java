package com.galraro.app.mvp.fragment;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.galraro.app.mvp.R;
import com.galraro.app.mvp.view.DeviceRecyclerView;

public class DeviceSelectionFragment$$ViewInjector<T extends com.galraro.app.mvp.fragment.DeviceSelectionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (DeviceRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.button_search, "field 'mSearchButton'");
    target.mSearchButton = view;
    view = (View) finder.findRequiredView(source, R.id.toolbar_layout, "field 'mToolbarLayout'");
    target.mToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.toolbar_layout, "field 'mToolbarLayout'");
  }

  /**
   * Clears the bound views, so none outlive the layout they came from.
   */
  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mSearchButton = null;
    target.mToolbarLayout = null;
  }
}
