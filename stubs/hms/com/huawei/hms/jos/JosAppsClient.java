// Stand-in for HMS game service init (not on Maven Central). Init succeeds unless a test sets
// initStatusCode (for example 7401, the user rejected the protocol); reachPlayTimeLimit() plays the
// anti-addiction limit being reached.
package com.huawei.hms.jos;

import android.util.Log;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public static int initStatusCode = 0;
    private static AntiAddictionCallback sAntiAddictionCallback;

    public Task<Void> init(AppParams appParams) {
        Log.i("HMS", "init " + initStatusCode);
        if (initStatusCode != 0) {
            return Task.fromStatusCode(initStatusCode);
        }
        sAntiAddictionCallback = appParams.getAntiAddictionCallback();
        return Task.fromResult(null);
    }

    public static void reachPlayTimeLimit() {
        sAntiAddictionCallback.onExit();
    }
}
