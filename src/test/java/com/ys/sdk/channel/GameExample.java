/*
 * Walks one whole session through Robolectric. It records a download track, accepts the splash
 * agreement and grants the permissions. The game activity that the splash starts then inits, logs
 * in, pays, submits a role and logs out. Each step waits for the asynchronous work it triggered
 * before the next one begins.
 */
package com.ys.sdk.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.stubs.TrackIdProvider;
import com.ys.sdk.stubs.VendorServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The start example: a player launches the game, agrees, and the game (GameActivity) inits the
 * SDK, logs in, pays, submits its role and logs out. Run it with mvn -q test -Dtest=GameExample.
 */
public class GameExample extends SdkTestBase {

    @Test
    public void playTheGame() {
        // The provider must be registered before recordDownload, which stores the track that the
        // start report later carries.
        Robolectric.setupContentProvider(TrackIdProvider.class, TrackIdProvider.AUTHORITY);
        TrackIdProvider.recordDownload(app.getPackageName(), "example-track");

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("splash: the agreement shows; the player taps Agree");
        splash.findViewById(splash.getResources().getIdentifier("ys_btn_agree_splash", "id", splash.getPackageName())).performClick();
        // 2100 ms of main-looper time lets the splash's delayed steps run, so its permission
        // request has been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("splash: the image faded in; the player grants " + String.join(", ", request.requestedPermissions));
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent gameIntent = shadowOf(splash).getNextStartedActivity();
        // Clears the queue of started intents, so the splash's intent is not taken for a later
        // start.
        shadowOf(splash).clearNextStartedActivities();
        System.out.println("splash: starts " + gameIntent.getAction());

        // Built with the splash's own intent, so the game activity sees the same action.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, gameIntent).setup().get();
        // Waits until the channel's preferences hold a tag1, which the answer to the start report
        // supplies.
        waitFor(() -> prefs("ys_huawei").getString("tag1", null));
        System.out.println("start report sent; the server gave tag1 " + prefs("ys_huawei").getString("tag1", ""));

        YsSdk.getInstance().login();
        // pay returns before the purchase screen opens, hence the wait for the started screen.
        YsSdk.getInstance().pay(new PaymentInfo("example-order", 6));
        ShadowActivity.IntentForResult screen = waitFor(() -> shadowOf(game).getNextStartedActivityForResult());
        System.out.println("pay: the purchase screen opens; the player leaves it unpaid");
        // Cancelling leaves the order unpaid; the result reaches the channel through GameActivity.
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, screen.intent);

        // Scene 2 marks a created role; the empty party name is sent as an empty value.
        YsSdk.getInstance().submitExtraData(new RoleInfo(2, "role-1", "Hero", 1, "s1", "Server One", ""));
        // The vendor server keeps submitted roles by role id; the entry appears once the
        // background request arrives.
        waitFor(() -> VendorServer.ROLES.get("role-1"));
        System.out.println("role submitted; the vendor server keeps it");
        YsSdk.getInstance().logout();
    }
}
