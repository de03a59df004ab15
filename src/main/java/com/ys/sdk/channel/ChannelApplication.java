/*
 * Application lifecycle hook for the channel; only creation does work, and the attach and
 * configuration hooks are left empty.
 */
package com.ys.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.ys.sdk.base.common.IApplicationListener;

public class ChannelApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(Application application) {
        // Hands the Application to the HMS utility as soon as it is created.
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Application application, Configuration configuration) {

    }
}
