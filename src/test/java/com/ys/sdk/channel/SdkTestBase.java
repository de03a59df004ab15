/*
 * Gives every Robolectric test the same clean start and the helpers they share. Static state
 * outlives a single test: VendorServer's maps, the status codes and paid flag of the HMS stubs,
 * the IapClient owned purchases and the YsSdk singleton's channel. setUpSdk therefore resets each
 * of these before a test runs. Tests then call startGame, act, and poll with waitFor, which drives
 * the main looper. logs, owned and prefs read what the SDK left in Robolectric's log, the stub IAP
 * store and SharedPreferences.
 */
package com.ys.sdk.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.stubs.VendorServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Starts the vendor server, gives the device its Android id, puts the HMS stand-ins back to their
 * defaults and gives each test a new channel.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /**
     * Login messages and the role_info key are expected to carry this id, which is the Android id
     * below with a prefix.
     */
    protected static final String PLAYER_ID = "player_" + ANDROID_ID;
    protected Application app;

    @Before
    public void setUpSdk() throws Exception {
        VendorServer.start();
        VendorServer.REPORTS.clear();
        VendorServer.ROLES.clear();
        VendorServer.DELIVERED.clear();
        app = RuntimeEnvironment.getApplication();
        // Set before any SDK code runs, since the stub AdvertisingIdClient derives the OAID from
        // this value, so the OAID is the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        JosAppsClient.initStatusCode = 0;
        AccountAuthManager.signInStatusCode = 0;
        PlayersClient.playerStatusCode = 0;
        AppUpdateClient.marketVersionCode = 0;
        IapClient.envStatusCode = 0;
        IapClient.setPaid(false);
        // The stub keeps owned purchases in a static map, so purchases left by an earlier test
        // would otherwise show up in owned() and be delivered at init; consuming each one empties
        // the map.
        for (String purchase : owned()) {
            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            req.setPurchaseToken(new JSONObject(purchase).getString("purchaseToken"));
            // A null activity is enough for consuming, since the stub's consumeOwnedPurchase uses
            // only the token.
            Iap.getIapClient(null).consumeOwnedPurchase(req);
        }
        // YsSdk is a singleton, so its private mChannelSdk is cleared by reflection; the next init
        // then builds a fresh channel instead of reusing the one an earlier test set up.
        Field channel = YsSdk.class.getDeclaredField("mChannelSdk");
        channel.setAccessible(true);
        channel.set(YsSdk.getInstance(), null);
    }

    /** Launches the game's activity, which inits the SDK, and waits for the start report's answer. */
    protected GameActivity startGame() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // setup runs the activity through create to resume, which inits the SDK; the test goes on
        // only once the start report's answer has been logged.
        waitFor(() -> logs("YsSdk", "onReportStart>>>>>result=").size() > 0);
        return game;
    }

    protected static List<String> owned() {
        // Reads the result straight from the task, which works because the stub's tasks are
        // complete when they are made.
        return Iap.getIapClient(null).obtainOwnedPurchases(new OwnedPurchasesReq()).getResult().getInAppPurchaseDataList();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The messages logged under tag that start with prefix. */
    protected static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<String>();
        // Robolectric clears this log between tests, so a count covers only the current test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Runs the UI thread until probe gives a value that is neither null nor false. */
    protected static <T> T waitFor(Supplier<T> probe) {
        // Wall-clock time bounds the wait, because idling the looper does not move it.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass first runs everything due on the main looper, so callbacks posted there
            // have run before the probe checks.
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            // Only null and Boolean false mean "not yet". A probe that returns a list returns at
            // once even when the list is empty, which is why callers pass conditions such as
            // owned().isEmpty() or a size comparison.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A 20 ms pause gives other threads time between probes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
