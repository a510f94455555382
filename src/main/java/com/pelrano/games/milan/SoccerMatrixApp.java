package com.pelrano.games.milan;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application named in the manifest. It holds the analytics instance the game logs its events
 * to.
 */
public class SoccerMatrixApp extends Application {
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // analytics stays null until this runs. RemindLaterClickListener casts getApplication() to
        // this class, so the manifest must name it.
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
