/*
 * Shows one device with a line chart of its price history, a price spinner and share, buy and sell
 * actions. newInstance packs the device and a used flag into arguments, which onCreate unpacks.
 * onCreateView binds the views, fills in name, carrier and image, and re-applies any price saved
 * in instance state. onActivityCreated fetches the price through ApiHelper only when none is held
 * yet, and populatePriceInfo then stores it and fills the spinner and chart. Clicks build a share
 * or browse Intent and log an analytics event before starting it.
 */
package com.galraro.app.mvp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galraro.app.mvp.R;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.activity.MainActivity;
import com.galraro.app.mvp.adapter.PriceSpinnerAdapter;
import com.galraro.app.mvp.model.Device;
import com.galraro.app.mvp.model.DevicePrice;
import com.galraro.app.mvp.model.Price;
import com.galraro.app.mvp.model.PriceHistory;
import com.galraro.app.mvp.network.ApiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class DeviceDetailFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DeviceDetailFragment.class.getSimpleName();
    /**
     * Argument bundle keys; ARG_DEVICE_PRICE is also the instance-state key for the loaded price.
     */
    private static final String ARG_DEVICE = "device";
    private static final String ARG_DEVICE_PRICE = "device_price";
    private static final String ARG_IS_BEING_USED = "is_being_used";

    /**
     * Action and category names sent with the click events in onClick.
     */
    private static final String ANALYTICS_ARG_BUY = "Buy";
    private static final String ANALYTICS_ARG_CATEGORY = "External Action";
    private static final String ANALYTICS_ARG_SELL = "Sell";
    private static final String ANALYTICS_ARG_SHARE = "Share";


    /**
     * These fields cannot be private because the injector class in this package assigns them
     * directly.
     */
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.chart) LineChart mChart;
    @InjectView(R.id.chart_container) View mChartContainer;
    @InjectView(R.id.device_image) ImageView mImage;
    @InjectView(R.id.device_name) TextView mName;
    @InjectView(R.id.device_carrier) TextView mCarrier;
    @InjectView(R.id.device_price) Spinner mPrice;
    @InjectView(R.id.share) View mShareButton;
    @InjectView(R.id.buy) View mBuyButton;
    @InjectView(R.id.sell) View mSellButton;
    @InjectView(R.id.progress_bar) View mProgressBar;
    @InjectView(R.id.empty) View mEmptyText;


    /**
     * Shared by the left axis labels and the point labels; the int cast truncates, so 199.99f is
     * shown as the resource string filled with 199.
     */
    private ValueFormatter mValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return getString(R.string.dollar_sign, (int) value);
        }
    };

    private Device mDevice;
    /**
     * Null until populatePriceInfo runs; onSaveInstanceState saves it and onActivityCreated uses
     * it to decide whether to fetch.
     */
    private DevicePrice mDevicePrice;
    private boolean mIsBeingUsed;


    /**
     * Defaults isBeingUsed to false, so the spinner keeps its first entry selected.
     */
    public static DeviceDetailFragment newInstance(Device device) {
        return newInstance(device, false);
    }

    public static DeviceDetailFragment newInstance(Device device, boolean isBeingUsed) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DEVICE, device);
        args.putBoolean(ARG_IS_BEING_USED, isBeingUsed);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDevice stays null and onCreateView dereferences it, so this fragment
        // must be made through newInstance.
        if (getArguments() != null) {
            mDevice = getArguments().getParcelable(ARG_DEVICE);
            mIsBeingUsed = getArguments().getBoolean(ARG_IS_BEING_USED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_device_detail, container, false);
        // Must run before any bound field is used below.
        ButterKnife.inject(this, view);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mShareButton.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);
        mSellButton.setOnClickListener(this);
        // Only disables buttons; nothing here enables them again.
        disableButtons();

        mName.setText(mDevice.getName());
        mCarrier.setText(mDevice.getDisplayProvider());
        Glide.with(this).load(mDevice.getImageUrl()).into(mImage);

        if (savedInstanceState != null) {
            DevicePrice savedPrice = savedInstanceState.getParcelable(ARG_DEVICE_PRICE);
            // The price may not have loaded before the state was saved
            if (savedPrice != null) {
                // Sets mDevicePrice, so onActivityCreated skips the network fetch after a restore
                // that had a price.
                populatePriceInfo(savedPrice);
            }
        }

        return view;
    }

    private void disableButtons() {
        // TextUtils.isEmpty is true for both null and "", so a missing URL also disables the
        // button.
        if (TextUtils.isEmpty(mDevice.getShareUrl())) {
            mShareButton.setEnabled(false);
        }

        if (TextUtils.isEmpty(mDevice.getBuyUrl())) {
            mBuyButton.setEnabled(false);
        }

        if (TextUtils.isEmpty(mDevice.getSellUrl())) {
            mSellButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches on first creation, or after a restore whose saved price was null because loading
        // had not finished.
        if (savedInstanceState == null || mDevicePrice == null) {
            ApiHelper.getPrice(getActivity(), mDevice.getSlug())
                    .subscribe(new Action1<DevicePrice>() {
                                   @Override
                                   public void call(DevicePrice devicePrice) {
                                       populatePriceInfo(devicePrice);
                                   }
                               },
                            ((MainActivity) getActivity()).getErrorAction()
                    );
        }

        // Sends a screen-view hit with TAG as the screen name each time the activity is created.
        Tracker tracker = ((GalraroApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when the price never arrived; onCreateView checks for that.
        outState.putParcelable(ARG_DEVICE_PRICE, mDevicePrice);
    }

    private void populatePriceInfo(DevicePrice devicePrice) {
        // The fetch callback can arrive after the fragment has left its activity, and the steps
        // below need getActivity and the views.
        if (isDetached() || getActivity() == null) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        mDevicePrice = devicePrice;

        setupSpinner(devicePrice);

        LineData lineData = buildLineData(devicePrice);
        styleChart();
        setChartData(lineData);
    }

    private void setupSpinner(DevicePrice devicePrice) {
        // Without the used flag the spinner keeps the adapter's first entry selected.
        mPrice.setAdapter(new PriceSpinnerAdapter(getActivity(), devicePrice.getPrices()));
        if (mIsBeingUsed) {
            // getPriceIndex receives the application to choose which price to select for a device
            // in use.
            mPrice.setSelection(devicePrice.getPriceIndex(((GalraroApplication) getActivity().getApplication())));
        }
        // With zero or one price there is nothing to choose, so the spinner is disabled and its
        // background drawable removed; setBackground needs API 16, and this check sends API 16
        // itself down the older setBackgroundDrawable path as well.
        if (devicePrice.getPrices().size() <= 1) {
            mPrice.setEnabled(false);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mPrice.setBackgroundDrawable(null);
            } else {
                mPrice.setBackground(null);
            }
        }
    }

    private void setChartData(LineData lineData) {
        mChart.setData(lineData);

        // With no points the chart is made INVISIBLE, keeping its layout space, and the empty text
        // is shown; only the data branch makes the spinner visible.
        if (lineData == null || lineData.getYValCount() == 0) {
            mChartContainer.setVisibility(View.INVISIBLE);
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mPrice.setVisibility(View.VISIBLE);
            mChartContainer.setVisibility(View.VISIBLE);
        }

        // Forces a redraw so the new data and styling appear.
        mChart.invalidate();
    }

    private void styleChart() {
        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setValueFormatter(mValueFormatter);
        // Lets the axis range fit the prices instead of always reaching down to zero.
        yAxis.setStartAtZero(false);
        yAxis.setDrawAxisLine(false);

        mChart.getAxisRight().setEnabled(false);

        mChart.setDrawGridBackground(false);
        mChart.setDescription(null);
        // Narrows the drawable chart area by 10 pixels from its current width, keeping the height.
        mChart.getViewPortHandler().setChartDimens(mChart.getViewPortHandler().getChartWidth() - 10,
                mChart.getViewPortHandler().getChartHeight());

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(2);
        // Shifts the first and last x labels inward so they are not cut at the chart edges.
        xAxis.setAvoidFirstLastClipping(true);
    }

    private LineData buildLineData(DevicePrice devicePrice) {
        List<PriceHistory> priceHistoryList = devicePrice.getPriceHistory();
        // Sorts in place by PriceHistory's natural order; position i then becomes the x index, so
        // dates[i] labels every entry made from that history.
        Collections.sort(priceHistoryList);

        String[] dates = new String[priceHistoryList.size()];
        // One list of entries per price key, each becoming one line; sizeLabels keeps the size
        // text for each key, with the last seen size winning.
        SparseArray<List<Entry>> priceLists = new SparseArray<>();
        SparseArray<String> sizeLabels = new SparseArray<>();

        for (int i = 0; i < priceHistoryList.size(); i++) {
            PriceHistory priceHistory = priceHistoryList.get(i);
            dates[i] = priceHistory.getDisplayDate();

            for (Price price : priceHistory.getPrices()) {
                sizeLabels.put(price.getKey(), price.getSize());
                List<Entry> entryList = priceLists.get(price.getKey());
                // The list is created the first time a key appears, even when all of its prices
                // are -1, so a line can end up with no entries.
                if (entryList == null) {
                    entryList = new ArrayList<>();
                    priceLists.put(price.getKey(), entryList);
                }
                // A price of -1 adds no point; for example, prices 100, -1, 120 over three dates
                // give entries (100, 0) and (120, 2).
                if (price.getPrice() != -1) {
                    entryList.add(new Entry(price.getPrice(), i));
                }
            }
        }

        LineData lineData = new LineData(dates, getDataSetList(priceLists, sizeLabels));
        lineData.setValueFormatter(mValueFormatter);

        return lineData;
    }

    private List<LineDataSet> getDataSetList(SparseArray<List<Entry>> priceLists,
                                             SparseArray<String> sizeLabels) {
        List<LineDataSet> dataSets = new ArrayList<>();
        // SparseArray visits keys in ascending order and colours cycle; with three colours the
        // fourth line reuses the first.
        int[] colorArray = getResources().getIntArray(R.array.line_chart_colors);

        for (int i = 0; i < priceLists.size(); i++) {
            int key = priceLists.keyAt(i);

            // A line for prices with no size hides the legend
            if (key == Price.SIZE_NULL) {
                mChart.getLegend().setEnabled(false);
            }

            List<Entry> entryList = priceLists.get(key);
            // Each line is labelled with the size text recorded for its key.
            LineDataSet dataSet = new LineDataSet(entryList, sizeLabels.get(key));

            styleDataSet(dataSet, colorArray[i % colorArray.length]);
            dataSets.add(dataSet);
        }

        return dataSets;
    }

    private void styleDataSet(LineDataSet dataSet, int color) {
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setCircleColorHole(color);
        dataSet.setValueTextColor(color);
        dataSet.setValueTextSize(11f);
        dataSet.setLineWidth(1.5f);
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled in by whichever branch matches; any other id returns before
        // tracking or starting anything.
        Intent intent = new Intent();
        int viewId = v.getId();
        String analyticsAction;

        if (viewId == mShareButton.getId()) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getShareText());
            intent.setType("text/plain");
            analyticsAction = ANALYTICS_ARG_SHARE;
        } else if (viewId == mBuyButton.getId()) {
            // Buy and sell open their URLs with ACTION_VIEW; disableButtons turned off the buttons
            // whose URL is empty.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mDevice.getBuyUrl()));
            analyticsAction = ANALYTICS_ARG_BUY;
        } else if (viewId == mSellButton.getId()) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mDevice.getSellUrl()));
            analyticsAction = ANALYTICS_ARG_SELL;
        } else {
            return;
        }

        // The event hit is sent before the Intent starts, tagged with this screen's name.
        Tracker analyticsTracker = ((GalraroApplication) getActivity().getApplication()).getTracker();
        analyticsTracker.setScreenName(TAG);
        analyticsTracker.send(new HitBuilders.EventBuilder()
                .setAction(analyticsAction)
                .setCategory(ANALYTICS_ARG_CATEGORY)
                .build());
        startActivity(intent);
    }

    private String getShareText() {
        String[] shareMessages = getResources().getStringArray(R.array.share_messages);
        // Math.random is below 1, so the index stays in [0, length); with three messages, 0.7
        // gives index 2.
        int index = (int) (Math.random() * shareMessages.length);

        // Each message is a format string that takes the share URL as its one argument.
        return String.format(shareMessages[index], mDevice.getShareUrl());
    }
}
