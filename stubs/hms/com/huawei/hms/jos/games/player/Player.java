// Stand-in for HMS games (not on Maven Central): the signed-in player, its ids made from the
// Android id.
package com.huawei.hms.jos.games.player;

import java.util.UUID;

public class Player {
    private final String mAndroidId;
    private final String mAccessToken = UUID.randomUUID().toString();

    public Player(String androidId) {
        mAndroidId = androidId;
    }

    public String getPlayerId() {
        return "player_" + mAndroidId;
    }

    public String getOpenId() {
        return "open_" + mAndroidId;
    }

    public String getUnionId() {
        return "union_" + mAndroidId;
    }

    public String getDisplayName() {
        return "HUAWEI_" + mAndroidId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
