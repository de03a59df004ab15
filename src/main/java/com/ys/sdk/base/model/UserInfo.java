/*
 * Holds the user id that onLoginSuccess hands the game; it is null when the channel's map lacked
 * user_id.
 */
package com.ys.sdk.base.model;

public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
