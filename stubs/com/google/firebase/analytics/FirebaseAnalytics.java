// Stand-in for Firebase Analytics (the SDK is not served here). Written from its callers: each event
// is only logged, nothing is kept or sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /** Parameter names. */
    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String METHOD = "method";
        public static final String PROMOTION_NAME = "promotion_name";
        public static final String PROMOTION_ID = "promotion_id";
        public static final String LOCATION_ID = "location_id";
    }

    /** Event names. */
    public static final class Event {
        public static final String SHARE = "share";
        public static final String VIEW_PROMOTION = "view_promotion";
    }

    /** The single instance. */
    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /** Logs the event with its parameters. */
    public void a(String event, Bundle params) {
        StringBuilder text = new StringBuilder("event ").append(event);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}
