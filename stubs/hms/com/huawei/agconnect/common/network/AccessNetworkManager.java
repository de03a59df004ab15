// Stand-in for AppGallery Connect (not on Maven Central): whether the SDK may use the network.
package com.huawei.agconnect.common.network;

import android.util.Log;

public class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean access) {
        // Only logs in this stub; the AppGallery Connect call actually turns the SDK's network
        // access on or off.
        Log.i("HMS", "setAccessNetwork " + access);
    }
}
