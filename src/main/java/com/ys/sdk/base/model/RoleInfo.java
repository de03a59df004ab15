/*
 * Immutable role snapshot that the game builds for each event. SdkManager.submitRoleInfo sends
 * each value as one request field, numbers as their text.
 */
package com.ys.sdk.base.model;

/**
 * The role the game submits. The scene id tells what happened: 2 the role was created, 3 it
 * signed in.
 */
public class RoleInfo {
    private final int scene_Id;
    private final String roleId;
    private final String roleName;
    /**
     * Sent as text, so level 1 becomes "1".
     */
    private final int roleLevel;
    private final String serverId;
    /**
     * Spelled severName in the getter too; it is sent as server_name.
     */
    private final String severName;
    /**
     * GameExample passes "" for a role without a party, and an empty value is sent.
     */
    private final String partyName;

    public RoleInfo(int scene_Id, String roleId, String roleName, int roleLevel, String serverId,
                    String severName, String partyName) {
        this.scene_Id = scene_Id;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.severName = severName;
        this.partyName = partyName;
    }

    public int getScene_Id() {
        return scene_Id;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSeverName() {
        return severName;
    }

    public String getPartyName() {
        return partyName;
    }
}
