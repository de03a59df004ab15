/*
 * Bridges the app process's lifecycle to the channel: each callback first runs the platform's own
 * work, then hands the same application to the channel hook. onCreate loads the game config before
 * the channel's create hook runs.
 */
package com.ys.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ys.sdk.base.common.IApplicationListener;
import com.ys.sdk.channel.ChannelApplication;

/**
 * The game's Application: it loads the game config and forwards its lifecycle to the channel.
 */
public class YsApplication extends Application {
    /**
     * Built with the Application object, so it already exists when attachBaseContext forwards to
     * it.
     */
    private final IApplicationListener mChannelApplication = new ChannelApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mChannelApplication.onProxyAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the channel's create hook so the config is set by the time that hook runs.
        YsSdk.getInstance().initGameConfig(this);
        mChannelApplication.onProxyCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChannelApplication.onProxyConfigurationChanged(this, newConfig);
    }
}
