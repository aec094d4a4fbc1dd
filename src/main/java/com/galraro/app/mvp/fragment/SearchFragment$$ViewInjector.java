/*
 * Binds the search screen's six views from `source` into the matching fields of a
 * `SearchFragment`, and `reset` sets the same six fields back to null. `inject` looks each view up
 * by id through the `Finder`, then casts it to the field's declared type. Each description string
 * names the field so that a lookup failure says which field it was for.
 */
package com.galraro.app.mvp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galraro.app.mvp.R;

public class SearchFragment$$ViewInjector<T extends com.galraro.app.mvp.fragment.SearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.search, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.filter_manufacturer, "field 'mManufacturerFilter'");
    target.mManufacturerFilter = finder.castView(view, R.id.filter_manufacturer, "field 'mManufacturerFilter'");
    view = finder.findRequiredView(source, R.id.filter_provider, "field 'mProviderFilter'");
    target.mProviderFilter = finder.castView(view, R.id.filter_provider, "field 'mProviderFilter'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    // The field is declared as a plain `View`, so the found view is assigned without a cast.
    target.mProgressBar = view;
  }

  @Override public void reset(final T target) {
    target.mRecyclerView = null;
    target.mSearchView = null;
    target.mToolbar = null;
    target.mManufacturerFilter = null;
    target.mProviderFilter = null;
    target.mProgressBar = null;
  }
}
