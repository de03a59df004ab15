/*
 * Template for a channel adapter. init stores the activity and listener, registers the channel's
 * callbacks and then starts the channel's own init. The channel reports back through the onSdk
 * methods, which move sdkState and tell the game's listener. sdkState goes from 0 to 1 on init
 * success, from 1 to 2 on auth, and back to 1 on logout. The lifecycle hooks do nothing here;
 * channels override them.
 */
package com.ys.sdk.base.common;

import android.app.Activity;
import android.content.Intent;

import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.LogUtil;

import java.util.HashMap;

/**
 * The part every channel shares: it keeps the game's activity and listener, and reports the
 * channel's results to the game.
 */
public abstract class BaseSdk {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_INITED = 1;
    public static final int STATE_LOGINED = 2;

    protected Activity mActivity;
    protected int sdkState = STATE_DEFAULT;
    protected boolean isLogining = false;
    /**
     * Set only in init, so every report to the game depends on init having run.
     */
    private ISdkListener mListener;

    public void init(Activity activity, SdkParams sdkParams, ISdkListener listener) {
        mActivity = activity;
        mListener = listener;
        // Callbacks are registered before doSdkInit, so a result the channel reports during
        // doSdkInit finds them set up.
        initSdkCallBack();
        doSdkInit(activity, sdkParams);
    }

    public abstract void initSdkCallBack();

    public abstract void doSdkInit(Activity activity, SdkParams sdkParams);

    public abstract void doSdkLogin();

    public abstract void doSdkPay(PaymentInfo paymentInfo, OrderInfo orderInfo);

    public abstract void submitExtraData(RoleInfo roleInfo);

    public abstract boolean isChannelSdk();

    public void login() {
        doSdkLogin();
    }

    /**
     * The order starts with the game's own order id. The channel takes equal ids as the sign to
     * create the SDK's order first.
     */
    public void pay(PaymentInfo paymentInfo) {
        doSdkPay(paymentInfo, new OrderInfo(paymentInfo.getOrderId()));
    }

    public void logout() {
        LogUtil.info("logout");
        // Logout drops to the inited state, not the default one, because the channel stays
        // initialised.
        sdkState = STATE_INITED;
        mListener.onLogout();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSdkInitSuccess() {
        sdkState = STATE_INITED;
        mListener.onInitSuccess();
    }

    public void onSdkInitFail(String msg) {
        mListener.onInitFail(msg);
    }

    public void onSdkExitGame() {
        mListener.onExitGame();
    }

    public void onSdkLoginSuccess(HashMap<String, String> map) {
        // isLogining is cleared on both outcomes, success and failure.
        isLogining = false;
        // Only the user_id entry is used; a missing key gives a UserInfo whose id is null.
        onAuthFinish(new UserInfo(map.get("user_id")));
    }

    public void onSdkLoginFail(String msg) {
        isLogining = false;
        mListener.onLoginFail(msg);
    }

    public void onAuthFinish(UserInfo userInfo) {
        sdkState = STATE_LOGINED;
        mListener.onLoginSuccess(userInfo);
    }
}
