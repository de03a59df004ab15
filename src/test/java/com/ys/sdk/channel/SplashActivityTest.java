/*
 * Runs SplashActivity under Robolectric through its first-launch and later-launch paths. Consent
 * is read from hasAgree in the ys_private preferences. Without it the agreement layout is shown
 * and the splash image hidden; agreeing stores the consent, plays the splash and asks for any
 * missing permission. When the splash ends, the game is started by the ys.game.MAIN action inside
 * the app's own package and the splash finishes. The fade runs on the main looper's idled clock,
 * and ShadowChoreographer sets whether animation frames follow that clock; the last test checks
 * what YsApplication did at start.
 */
package com.ys.sdk.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.YsApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashActivityTest extends SdkTestBase {

    /**
     * Views are found by resource name through getIdentifier rather than through an R field.
     */
    private <T extends View> T view(SplashActivity splash, String name) {
        return splash.findViewById(splash.getResources().getIdentifier(name, "id", splash.getPackageName()));
    }

    /** Lets the fade-in of the splash image play to its end. */
    private void playSplash(SplashActivity splash) {
        // 2100 ms of idled clock is taken as enough for the fade to end; the checks that follow
        // need the image shown with a drawable set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.VISIBLE, view(splash, "ys_img_splash").getVisibility());
        assertNotNull(((ImageView) view(splash, "ys_img_splash")).getDrawable());
    }

    private void assertGameStarted(SplashActivity splash) {
        // The started intent is implicit, named by action and limited to this package, so only an
        // activity of this app can answer it.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals("ys.game.MAIN", intent.getAction());
        assertEquals(splash.getPackageName(), intent.getPackage());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsAgreementWhoseLinksOpenTheBrowser() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, view(splash, "ys_ly_agreement").getVisibility());
        assertEquals(View.GONE, view(splash, "ys_img_splash").getVisibility());

        TextView content = view(splash, "ys_tv_content");
        // The agreement text holds clickable spans: the first opens the user agreement and the
        // second the privacy policy, each as an ACTION_VIEW intent.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        links[1].onClick(content);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        // Both links carry app_id 101 and channel_id 5, the values the last test reads from the
        // game config.
        assertEquals("https://h5.game.example/m/agreement?app_id=101&channel_id=5", agreement.getDataString());
        assertEquals("https://h5.game.example/m/privacy?app_id=101&channel_id=5", privacy.getDataString());
    }

    @Test
    public void agreeSavesConsentPlaysSplashAndAsksMissingPermissionsAndRefusalStillStartsGame() {
        // Storage is granted beforehand so that READ_PHONE_STATE is the only permission left to
        // ask for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        view(splash, "ys_btn_agree_splash").performClick();

        // Agreeing writes consent to two stores, hasAgree in ys_private and agree_private in
        // ys_sdk, and turns AGC network access on exactly once.
        assertTrue(prefs("ys_private").getBoolean("hasAgree", false));
        assertTrue(prefs("ys_sdk").getBoolean("agree_private", false));
        assertEquals(1, logs("HMS", "setAccessNetwork true").size());
        playSplash(splash);
        assertEquals(View.GONE, view(splash, "ys_ly_agreement").getVisibility());

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The denial is fed back by hand, since Robolectric shows no permission dialog.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Refusal only shows a toast; the game still starts.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("拒绝授权"));
        assertGameStarted(splash);
    }

    @Test
    public void laterLaunchSkipsAgreementAndPermissionsAndStartsGameAfterSplash() {
        // A stored hasAgree stands for a later launch, which must skip the agreement and write no
        // agree_private.
        prefs("ys_private").edit().putBoolean("hasAgree", true).commit();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.GONE, view(splash, "ys_ly_agreement").getVisibility());
        assertFalse(prefs("ys_sdk").contains("agree_private"));

        playSplash(splash);
        // On this path no permission is requested and no toast is shown, only the splash and the
        // game start.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
        assertGameStarted(splash);
    }

    @Test
    public void leavingOrRotatingDuringSplashStartsGameOnlyFromTheLiveScreen() {
        // A later launch, so the splash plays at once without the agreement.
        prefs("ys_private").edit().putBoolean("hasAgree", true).commit();
        // Frames then follow the idled clock, so the fade is still running when the screen goes.
        ShadowChoreographer.setPaused(true);
        // First case: back is pressed 500 ms into the fade and the activity is destroyed; after
        // the rest of the fade's time, no game may be started from it.
        ActivityController<SplashActivity> back = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        back.get().onBackPressed();
        back.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(back.get()).getNextStartedActivity());

        // Second case: a rotation 500 ms in recreates the activity; the old instance must start
        // nothing, and the new one must play its own fade and start the game.
        ActivityController<SplashActivity> rotate = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SplashActivity old = rotate.get();
        // A copy of the current configuration with only the orientation changed, so
        // configurationChange sees an orientation change.
        Configuration landscape = new Configuration(old.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity, so rotate.get() afterwards gives the new
        // instance, while old still refers to the destroyed one.
        rotate.configurationChange(landscape);
        assertNull(shadowOf(old).getNextStartedActivity());
        // Robolectric draws no frames for the recreated window while paused, so its fade runs unpaused.
        ShadowChoreographer.setPaused(false);
        playSplash(rotate.get());
        assertGameStarted(rotate.get());
    }

    @Test
    public void applicationHandsItselfToChannelAndLoadsGameConfig() {
        // Robolectric builds the Application named in the manifest, which here is YsApplication.
        assertTrue(app instanceof YsApplication);
        // The HMS stub logs the class name it is given, so exactly one such entry shows the
        // application passed itself once.
        assertEquals(1, logs("HMS", "setApplication " + YsApplication.class.getName()).size());
        // No activity is launched in this test, so the game config was loaded at application
        // start.
        assertEquals(101, YsSdk.getInstance().getGameConfig().getAppId());
        assertEquals(5, YsSdk.getInstance().getGameConfig().getChannelId());
    }
}
