/*
 * Submits roles through YsSdk.submitExtraData after a login and checks three outputs. These are
 * the role report VendorServer keeps under the role id, the server name stored in the role_info
 * preferences under the player id, and the analytics calls the HMS stub logs under tag HMS. The
 * scene id picks the analytics event: 2 sends $CreateRole, 3 sends $SignInRole with the level, and
 * 5 sends none.
 */
package com.ys.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.stubs.VendorServer;

import org.junit.Test;

import java.util.Arrays;

public class RoleTest extends SdkTestBase {

    private void submit(int sceneId, String serverName) {
        // The role id is "r" plus the scene id, so each submission lands under its own key in
        // VendorServer.ROLES, for example r2 for scene 2.
        YsSdk.getInstance().submitExtraData(new RoleInfo(sceneId, "r" + sceneId, "Hero", 12, "s1", serverName, "Guild"));
    }

    @Test
    public void createdRoleReachesServerAnalyticsAndHms() {
        startGame();
        // Login comes first because the role_info entry is keyed by the player id it yields.
        YsSdk.getInstance().login();
        submit(2, "Server One");

        assertEquals("Server One", waitFor(() -> VendorServer.ROLES.get("r2")).get("server_name"));
        assertEquals("Server One", prefs("role_info").getString(PLAYER_ID, null));
        String event = logs("HMS", "onEvent").get(0);
        assertTrue(event, event.startsWith("onEvent $CreateRole ") && event.contains("$FirstCreate=1")
                && event.contains("$RoleName=Hero") && event.contains("$Server=Server One"));
        // pre_server is empty because no server had been stored for this player before, and
        // cur_server takes the new one.
        assertEquals(Arrays.asList("setUserProfile pre_server=", "setUserProfile cur_server=Server One"), logs("HMS", "setUserProfile"));
        assertEquals(Arrays.asList("savePlayerInfo rank=12,area=s1,playerId=r2,role=Hero,sociaty=Guild"), logs("HMS", "savePlayerInfo"));
    }

    @Test
    public void signInSceneSendsLevelAndOtherScenesSendNothing() {
        startGame();
        YsSdk.getInstance().login();
        submit(3, "Server Two");
        submit(5, "Server Three");
        // Waits until VendorServer holds both reports before the logs are read.
        waitFor(() -> VendorServer.ROLES.containsKey("r3") && VendorServer.ROLES.containsKey("r5"));

        String event = logs("HMS", "onEvent").get(0);
        assertTrue(event, event.startsWith("onEvent $SignInRole ") && event.contains("$LevelId=12"));
        // Only scene 3 produced an event; scene 5 sent none.
        assertEquals(1, logs("HMS", "onEvent").size());
        // role_info still holds Server Two, so the scene 5 submission did not overwrite it.
        assertEquals("Server Two", prefs("role_info").getString(PLAYER_ID, null));
    }
}
