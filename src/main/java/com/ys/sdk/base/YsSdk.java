/*
 * Single entry point the game uses: a lazily built singleton that stores the application context,
 * the manifest config, the OAID and the server's init data. It forwards login, pay, role and
 * lifecycle calls to one channel object. initGameConfig must run first, because onUserAgreePrivate
 * needs the context and init passes the config on. The channel object exists only after init, so
 * init must come before any of the forwarding calls.
 */
package com.ys.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ys.sdk.base.common.BaseSdk;
import com.ys.sdk.base.common.ISdkListener;
import com.ys.sdk.base.manager.RequestManager;
import com.ys.sdk.base.manager.SdkManager;
import com.ys.sdk.base.model.BaseJsonBean;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.utils.JsonParser;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.channel.ChannelSdk;

/**
 * What the game calls. It keeps the game's config and the SDK's shared values, and hands each
 * call of the game to the channel.
 */
public class YsSdk {
    private static YsSdk instance;
    private Context mContext;
    private SdkParams mGameConfig;
    /**
     * Empty until setOaid is called; RequestManager copies it into tag4 when it builds the base
     * map.
     */
    private String mOaid = "";
    /**
     * Stays empty until initAnySdk gets ret 0, and then holds the raw data string.
     */
    private String mSdkInitResult = "";
    private BaseSdk mChannelSdk;

    /**
     * Synchronized so two threads asking at once still get one instance.
     */
    public static synchronized YsSdk getInstance() {
        if (instance == null) {
            instance = new YsSdk();
        }
        return instance;
    }

    /**
     * Reads the meta-data ys_app_id and ys_channel_id. YsApplication calls it at start.
     */
    public void initGameConfig(Context context) {
        // Keeps the application context rather than the passed one, so the singleton never holds
        // on to an activity.
        mContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing key. When the meta-data bundle itself is absent,
            // the exception is caught and mGameConfig stays null.
            mGameConfig = new SdkParams(appInfo.metaData.getInt("ys_app_id"), appInfo.metaData.getInt("ys_channel_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SdkParams getGameConfig() {
        return mGameConfig;
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }

    public String getOaid() {
        return mOaid;
    }

    /**
     * Records that the user agreed to the privacy agreement.
     */
    public void onUserAgreePrivate() {
        LogUtil.info("onUserAgreePrivate");
        // commit writes synchronously and returns once the flag is stored. Needs mContext, which
        // initGameConfig sets.
        mContext.getSharedPreferences("ys_sdk", Context.MODE_PRIVATE).edit().putBoolean("agree_private", true).commit();
    }

    /**
     * Asks the game server for the SDK's init data and keeps it. Runs on the calling thread, which
     * must not be the UI thread.
     */
    public void initAnySdk() {
        // Sends only the base request values. A failed request gives "" or ERROR text, which the
        // parser turns into ret -1, so mSdkInitResult keeps its old value.
        String result = SdkManager.getInstance().get("/sdk/init.php", RequestManager.getInstance().createRequestMap());
        BaseJsonBean baseJsonBean = JsonParser.parserBaseJsonBean(result);
        if (baseJsonBean.getRet() == 0) {
            mSdkInitResult = baseJsonBean.getData();
        }
    }

    public String getSdkInitResult() {
        return mSdkInitResult;
    }

    public BaseSdk getChannelSdk() {
        return mChannelSdk;
    }

    /**
     * The game calls it once its activity is created; a later call inits the same channel again.
     */
    public void init(Activity activity, ISdkListener listener) {
        // The channel object is created once and reused, so a second init calls init on the same
        // object with the new activity and listener.
        if (mChannelSdk == null) {
            mChannelSdk = new ChannelSdk();
        }
        mChannelSdk.init(activity, mGameConfig, listener);
    }

    public void login() {
        mChannelSdk.login();
    }

    public void logout() {
        mChannelSdk.logout();
    }

    /**
     * BaseSdk.pay passes the game's order id as both the payment's id and the order's id.
     */
    public void pay(PaymentInfo paymentInfo) {
        mChannelSdk.pay(paymentInfo);
    }

    public void submitExtraData(RoleInfo roleInfo) {
        mChannelSdk.submitExtraData(roleInfo);
    }

    public void onResume() {
        mChannelSdk.onResume();
    }

    public void onPause() {
        mChannelSdk.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mChannelSdk.onActivityResult(requestCode, resultCode, data);
    }
}
