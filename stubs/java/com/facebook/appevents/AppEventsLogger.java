/* Stand-in for Facebook SDK's AppEventsLogger: app events are not reported anywhere. */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
