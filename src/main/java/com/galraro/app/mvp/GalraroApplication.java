/*
 * Sets up Google Analytics once, when the process's Application is created. It sends batched hits
 * every 60 seconds through a tracker that reports exceptions and activities on its own, and offers
 * both objects through instance getters.
 */
package com.galraro.app.mvp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * All created objects scoped to the Application.
 */
public class GalraroApplication extends Application {
    /**
     * Static, so every holder of this Application shares these fields; both stay null until
     * onCreate runs.
     */
    private static GoogleAnalytics mAnalytics;
    private static Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        mAnalytics = GoogleAnalytics.getInstance(this);
        mAnalytics.setLocalDispatchPeriod(60); // batch analytics data up to 60 seconds

        mTracker = mAnalytics.newTracker(getString(R.string.galraro_analytics_tracker_id));
        mTracker.enableExceptionReporting(true);
        mTracker.enableAutoActivityTracking(true);
    }

    public GoogleAnalytics getAnalytics() {
        return mAnalytics;
    }

    public Tracker getTracker() {
        return mTracker;
    }
}
