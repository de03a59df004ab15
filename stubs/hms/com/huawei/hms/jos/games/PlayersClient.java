// Stand-in for HMS games (not on Maven Central). The device's player is returned unless a test
// sets playerStatusCode (for example 7400 or 7018); the saved player info is logged.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

public class PlayersClient {
    public static int playerStatusCode = 0;
    private final Activity mActivity;

    PlayersClient(Activity activity) {
        mActivity = activity;
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        if (playerStatusCode != 0) {
            return Task.fromStatusCode(playerStatusCode);
        }
        return Task.fromResult(new Player(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID)));
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo info) {
        Log.i("HMS", "savePlayerInfo rank=" + info.rank + ",area=" + info.area + ",playerId=" + info.playerId
                + ",role=" + info.role + ",sociaty=" + info.sociaty);
        return Task.fromResult(null);
    }
}
