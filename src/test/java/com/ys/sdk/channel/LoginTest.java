/*
 * Checks login through the channel. It covers a silent sign-in that reports the saved server name,
 * the sign-in screen that follows a failed silent sign-in, a player lookup failure, and both
 * logout paths.
 */
package com.ys.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.ys.sdk.base.YsSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginGivesGameThePlayerAndReportsTheServerSavedForIt() {
        // The role_info preferences map a player id to its last server name, which login reports
        // as pre_server.
        prefs("role_info").edit().putString(PLAYER_ID, "Server Nine").commit();
        GameActivity game = startGame();
        YsSdk.getInstance().login();

        assertEquals(Arrays.asList("init success", "login success: " + PLAYER_ID), game.told);
        assertEquals(Arrays.asList("setUserProfile pre_server=Server Nine"), logs("HMS", "setUserProfile"));
    }

    @Test
    public void failedSilentSignInOpensSignInScreenWhoseResultEndsTheLogin() {
        // Status 2012 fails the silent sign-in, so login opens a screen with request code 3000.
        AccountAuthManager.signInStatusCode = 2012;
        GameActivity game = startGame();
        YsSdk.getInstance().login();
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(3000, screen.requestCode);
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, screen.intent);
        // A cancelled screen ends that login, with the status code in the message.
        assertEquals("login fail: sign in failed:2012", game.told.get(1));

        YsSdk.getInstance().login();
        screen = shadowOf(game).getNextStartedActivityForResult();
        // The status is cleared before the result is delivered, so this time the result signs in.
        // No server name was saved, hence the empty pre_server.
        AccountAuthManager.signInStatusCode = 0;
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        assertEquals("login success: " + PLAYER_ID, game.told.get(2));
        assertEquals(Arrays.asList("setUserProfile pre_server="), logs("HMS", "setUserProfile"));
    }

    @Test
    public void gamePlayerFailure7018InitsHmsAgainAndFailsLogin() {
        // Status 7018 from the player lookup makes the channel init again before it fails the
        // login, so init success is told twice.
        PlayersClient.playerStatusCode = 7018;
        GameActivity game = startGame();
        YsSdk.getInstance().login();

        assertEquals(Arrays.asList("init success", "init success", "login fail: rtnCode:7018"), game.told);
        assertEquals(2, logs("HMS", "init").size());
    }

    @Test
    public void logoutAndAntiAddictionExitTellGameItIsLoggedOut() {
        GameActivity game = startGame();
        YsSdk.getInstance().login();
        YsSdk.getInstance().logout();
        // Reaching the play-time limit also logs out, so the game is told logout a second time.
        JosAppsClient.reachPlayTimeLimit();

        assertEquals(Arrays.asList("init success", "login success: " + PLAYER_ID, "logout", "logout"), game.told);
    }
}
