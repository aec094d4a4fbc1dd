/*
 * Binds each view field of a DeviceDetailFragment to its view in an inflated layout and clears
 * those fields again. inject looks up every id with findRequiredView, casts the view where the
 * field is narrower than View, and assigns it to the target. reset sets the same twelve fields
 * back to null.
 */
package com.galraro.app.mvp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.galraro.app.mvp.R;

public class DeviceDetailFragment$$ViewInjector<T extends com.galraro.app.mvp.fragment.DeviceDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when the id is absent from source;
    // the lookup never yields null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.chart, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.chart_container, "field 'mChartContainer'");
    // Fields declared as plain View take the found view without a cast.
    target.mChartContainer = view;
    view = finder.findRequiredView(source, R.id.device_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.device_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.device_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.device_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.device_carrier, "field 'mCarrier'");
    target.mCarrier = finder.castView(view, R.id.device_carrier, "field 'mCarrier'");
    view = finder.findRequiredView(source, R.id.device_price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.device_price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.share, "field 'mShareButton'");
    target.mShareButton = view;
    view = finder.findRequiredView(source, R.id.buy, "field 'mBuyButton'");
    target.mBuyButton = view;
    view = finder.findRequiredView(source, R.id.sell, "field 'mSellButton'");
    target.mSellButton = view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyText'");
    target.mEmptyText = view;
  }

  /**
   * Callers must not touch the bound views after reset, since each field is then null.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mChart = null;
    target.mChartContainer = null;
    target.mImage = null;
    target.mName = null;
    target.mCarrier = null;
    target.mPrice = null;
    target.mShareButton = null;
    target.mBuyButton = null;
    target.mSellButton = null;
    target.mProgressBar = null;
    target.mEmptyText = null;
  }
}
