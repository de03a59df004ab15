// Stand-in for HMS base (not on Maven Central): keeps the Application it is given.
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

public class HuaweiMobileServicesUtil {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
        Log.i("HMS", "setApplication " + application.getClass().getName());
    }
}
