package com.galraro.app.mvp.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.galraro.app.mvp.R;
import com.galraro.app.mvp.GalraroApplication;
import com.galraro.app.mvp.fragment.DeviceDetailFragment;
import com.galraro.app.mvp.fragment.DeviceSelectionFragment;
import com.galraro.app.mvp.fragment.SearchFragment;
import com.galraro.app.mvp.listener.OnDeviceSelectedListener;
import com.galraro.app.mvp.listener.OnSearchButtonClickedListener;
import com.galraro.app.mvp.model.Device;
import com.galraro.app.mvp.network.ApiHelper;
import com.galraro.app.mvp.network.GcmRegistrationOnSubscribe;
import com.galraro.app.mvp.util.SharedPreferencesUtil;
import com.galraro.app.mvp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.app.AppObservable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Organizes the fragments of this experience.
 */
public class MainActivity extends AppCompatActivity
        implements OnSearchButtonClickedListener, OnDeviceSelectedListener {

    private static final String ARG_SHOW_PROGRESS_BAR = "arg_show_progress";
    private static final String TAG = MainActivity.class.getSimpleName();

    @InjectView(R.id.progress_bar) View mProgressBar;

    /** The start-up requests, cut off at destroy so that none answers a destroyed Activity. */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        // Restoring after a configuration change: requests that had answered are not restarted,
        // only the hidden progress bar is brought back. A missing key defaults to true: a bar saved
        // as visible means the requests were cut off at destroy, so they start again.
        if (savedInstanceState != null && !savedInstanceState.getBoolean(ARG_SHOW_PROGRESS_BAR, true)) {
            mProgressBar.setVisibility(View.GONE);
        } else { // start up requests unless an earlier instance of this Activity got their answer
            String gcmId = SharedPreferencesUtil.getGcmId(this);

            // Registration runs only when Play Services are usable and no registration id is
            // stored yet.
            boolean registering = Utils.checkPlayServices(this) && TextUtils.isEmpty(gcmId);
            if (registering) {
                observableRegistration();
            }

            // A stored uuid means the initial post already happened, so devices are fetched
            // directly; otherwise the initial post is sent from the registration callback when a
            // registration runs, and else at once, with the stored gcm id or none.
            if (SharedPreferencesUtil.getUuid(this) != null) {
                getMatchingDevices();
            } else if (!registering){
                postInitialData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so a recreated Activity does not show a spinner for requests that were not
        // restarted.
        outState.putBoolean(ARG_SHOW_PROGRESS_BAR, mProgressBar.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // handled activity navigation such as back presses natively
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /** Bind this Observable to the Activity lifecycle to prevent memory leaks */
    private void observableRegistration() {
        // Registration runs on the io scheduler; the result updates the server's gcm id when a
        // uuid exists, else triggers the initial post.
        mSubscriptions.add(AppObservable.bindActivity(this, Observable.create(new GcmRegistrationOnSubscribe(this)))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<String>() {
                            @Override
                            public void call(String registrationId) {
                                Log.d("GCM Registered", registrationId);
                                if (SharedPreferencesUtil.getUuid(MainActivity.this) != null) {
                                    ApiHelper.updateGcmId(MainActivity.this);
                                } else {
                                    postInitialData();
                                }
                            }
                        },
                        mErrorAction));
    }

    private void postInitialData() {
        mSubscriptions.add(ApiHelper.postInitialData(
                (GalraroApplication) getApplication(),
                this)
                .subscribe(mDeviceListAction, mErrorAction));
    }

    private void getMatchingDevices() {
        mSubscriptions.add(ApiHelper.getMatchingDevices(
                (GalraroApplication)getApplication(),
                this)
                .subscribe(mDeviceListAction, mErrorAction));
    }

    public Action1<Throwable> getErrorAction() {
        return mErrorAction;
    }

    /** On result of the device request, shows the devices in place of the current fragment. */
    private Action1<List<Device>> mDeviceListAction = new Action1<List<Device>>() {
        @Override
        public void call(List<Device> deviceList) {
            // The cast assumes the API helper emits an ArrayList; another List type would throw
            // ClassCastException. Not added to the back stack, so back leaves the Activity instead
            // of returning to the empty container.
            replaceFragment(DeviceSelectionFragment.newInstance((ArrayList<Device>) deviceList), DeviceSelectionFragment.TAG, false);
        }
    };

    private Action1<Throwable> mErrorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Hidden for every error so the spinner never stays up after a failed request.
            mProgressBar.setVisibility(View.GONE);

            if (throwable instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) throwable;
                // Only network failures get a Snackbar; other kinds are just logged.
                switch (error.getKind()) {
                    case NETWORK:
                        Snackbar.make(mProgressBar, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                        break;
                }
                Log.e("RetrofitError", error.getMessage(), error);
            } else {
                Log.e(TAG, throwable.getMessage(), throwable);
            }
        }
    };

    @Override
    public void onDeviceSelected(Device device, boolean isBeingUsed) {
        replaceFragment(DeviceDetailFragment.newInstance(device, isBeingUsed), DeviceDetailFragment.TAG);
    }

    @Override
    public void onSearchButtonClicked() {
        replaceFragment(SearchFragment.newInstance(), SearchFragment.TAG);
    }

    /** Replace the current fragment and push the transaction onto the back stack. */
    private void replaceFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, true);
    }

    /** Hide the progress bar and replace the current fragment, optionally adding it to the back stack. */
    private void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        mProgressBar.setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            // Animations are set only for back stack entries, so the pop reverses them with
            // slide_out_down.
            transaction.setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_down)
                    .addToBackStack(tag);
        }

        transaction
                .replace(R.id.container, fragment)
                .commit();
    }
}
