/*
 * Contract for the channel's application-level hooks. Each hook receives the host application and
 * is called only after the platform's own handler has run.
 */
package com.ys.sdk.base.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The channel's Application hooks. YsApplication forwards its own lifecycle calls to them.
 */
public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Application application, Configuration configuration);
}
