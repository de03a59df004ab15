/*
 * Game activity used by the tests. It inits the SDK with itself as the listener, forwards resume,
 * pause and activity results, and records each callback as text in told for the tests to compare.
 */
package com.ys.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.common.ISdkListener;
import com.ys.sdk.base.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part: its ys.game.MAIN activity calls YsSdk and notes what it is told.
 */
public class GameActivity extends Activity implements ISdkListener {
    /**
     * Copy-on-write, so a test iterating the list never meets a concurrent-modification error when
     * a callback adds an entry meanwhile.
     */
    public final List<String> told = new CopyOnWriteArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new activity calls init again, and YsSdk passes the call to the same channel
        // object.
        YsSdk.getInstance().init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YsSdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YsSdk.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the channel receive the outcome of the screens it started for a
        // result, such as sign-in and purchase.
        YsSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void tell(String what) {
        told.add(what);
        System.out.println("game is told: " + what);
    }

    @Override
    public void onInitSuccess() {
        tell("init success");
    }

    @Override
    public void onInitFail(String msg) {
        tell("init fail: " + msg);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        tell("login success: " + userInfo.getUserId());
    }

    @Override
    public void onLoginFail(String msg) {
        tell("login fail: " + msg);
    }

    @Override
    public void onLogout() {
        tell("logout");
    }

    @Override
    public void onExitGame() {
        tell("exit game");
    }
}
