/* Stand-in for Google Analytics' Tracker: sends nothing over the network; each hit is logged
 * with tag "Tracker" as "screen: <screen name>", so a run shows which screens were reported. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "screen: " + screenName);
    }
}
