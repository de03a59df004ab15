// Stand-in for HMS analytics (not on Maven Central): logs the profile values and events it gets.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {
    /**
     * Both methods only log in this stub; the Analytics Kit instance records the profile values
     * and events for reporting.
     */
    public void setUserProfile(String name, String value) {
        Log.i("HMS", "setUserProfile " + name + "=" + value);
    }

    public void onEvent(String eventId, Bundle params) {
        Log.i("HMS", "onEvent " + eventId + " " + params);
    }
}
