/*
 * Checks the channel's start sequence against the test vendor services. It covers the first-start
 * report and the tag1 saved from it, a later start with a saved tag1, a refused tag1, an init
 * failure that exits the game and is retried by login, and an offered update.
 */
package com.ys.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.manager.RequestManager;
import com.ys.sdk.stubs.TrackIdProvider;
import com.ys.sdk.stubs.VendorServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsFirstStartWithTrackIdSavesTag1AndTellsGame() {
        // Registers the track provider so the start report can carry the recorded track.
        Robolectric.setupContentProvider(TrackIdProvider.class, TrackIdProvider.AUTHORITY);
        TrackIdProvider.recordDownload(app.getPackageName(), "track 7");
        GameActivity game = startGame();
        String tag1 = waitFor(() -> prefs("ys_huawei").getString("tag1", null));

        String[] report = VendorServer.REPORTS.get(0);
        // With no saved tag1 the report goes out with tag1 empty, followed by 101, 5, the OAID and
        // the Android id.
        assertEquals(Arrays.asList("start", "", "101", "5", YsSdk.getInstance().getOaid(), ANDROID_ID),
                Arrays.asList(report).subList(0, 6));
        assertFalse(YsSdk.getInstance().getOaid().isEmpty());
        // Index 16 flags a first start as 1, and index 17 holds the download track.
        assertEquals("1", report[16]);
        assertEquals("track 7", report[17]);
        // The server hands out a 12-character tag1, the length a saved tag1 needs to be reused.
        assertEquals(12, tag1.length());
        // The new tag1 also reaches the shared request map, but asynchronously, hence the wait.
        waitFor(() -> tag1.equals(RequestManager.getInstance().getReqMap().get("tag1")));
        assertTrue(YsSdk.getInstance().getSdkInitResult().contains("huawei_product_list"));
        assertEquals(Arrays.asList("init success"), game.told);
        // Init success shows the floating window, and no dialog appears when no update is offered.
        assertFalse(logs("HMS", "showFloatWindow").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void savedTag1OfTwelveCharactersIsReportedAsLaterStart() {
        // A saved 12-character tag1 is sent as it is, and the start counts as a later one with
        // flag 0.
        prefs("ys_huawei").edit().putString("tag1", "abcdefghijkl").commit();
        startGame();
        String[] report = VendorServer.REPORTS.get(0);
        assertEquals("abcdefghijkl", report[1]);
        assertEquals("0", report[16]);
    }

    @Test
    public void savedTag1OfOtherLengthIsRefusedLeftUnsavedAndReportedAgainAtNextInit() {
        // A 5-character tag1 gets ret 1 from the server. The test inits twice to show it is sent
        // again each time rather than replaced.
        prefs("ys_huawei").edit().putString("tag1", "short").commit();
        GameActivity game = startGame();
        YsSdk.getInstance().init(game, game);
        waitFor(() -> logs("YsSdk", "onReportStart>>>>>result=").size() == 2);

        assertTrue(logs("YsSdk", "onReportStart>>>>>result=").get(1).contains("\"ret\":1"));
        // No report is stored, the saved value stays, and the request map keeps tag1 empty.
        assertTrue(VendorServer.REPORTS.isEmpty());
        assertEquals("short", prefs("ys_huawei").getString("tag1", null));
        assertEquals("", RequestManager.getInstance().getReqMap().get("tag1"));
    }

    @Test
    public void initFailure7401ExitsGameAndLoginThenInitsAgainAndSignsIn() {
        // Status 7401 fails the init, and the game is told to exit before it gets the failure
        // message.
        JosAppsClient.initStatusCode = 7401;
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Pausing and resuming after a failed init must leave the floating window alone.
        controller.pause().resume();
        assertEquals(Arrays.asList("exit game", "init fail: init fail"), game.told);
        assertTrue(logs("HMS", "showFloatWindow").isEmpty());
        assertTrue(logs("HMS", "hideFloatWindow").isEmpty());

        JosAppsClient.initStatusCode = 0;
        // With the status cleared, login runs init again first, so init success comes before login
        // success.
        YsSdk.getInstance().login();
        controller.pause();
        assertEquals(Arrays.asList("exit game", "init fail: init fail", "init success", "login success: " + PLAYER_ID), game.told);
        assertEquals(1, logs("HMS", "showFloatWindow").size());
        // The window is shown once on the late init and hidden once by the pause.
        assertEquals(1, logs("HMS", "hideFloatWindow").size());
        // The start report is still sent after the late init.
        waitFor(() -> logs("YsSdk", "onReportStart>>>>>result=").size() > 0);
    }

    @Test
    public void offeredUpdateShowsTheUpdateDialog() {
        // A market version code of 2 counts as an update here, so starting the game shows the
        // update dialog.
        AppUpdateClient.marketVersionCode = 2;
        startGame();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
