/*
 * Callbacks the game implements. BaseSdk calls them on init, login, logout and exit, passing
 * failure text as msg.
 */
package com.ys.sdk.base.common;

import com.ys.sdk.base.model.UserInfo;

/**
 * What the game is told by the SDK.
 */
public interface ISdkListener {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail(String msg);

    void onLogout();

    void onExitGame();
}
