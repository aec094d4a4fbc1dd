/*
 * On inject, binds the required progress_bar view of the source to the target activity's
 * mProgressBar, failing when that id is absent; on reset, clears the field.
 */
package com.galraro.app.mvp.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galraro.app.mvp.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = view;
  }

  @Override public void reset(T target) {
    target.mProgressBar = null;
  }
}
