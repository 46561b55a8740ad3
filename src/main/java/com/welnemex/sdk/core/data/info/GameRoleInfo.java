/*
 * Singleton holding the server and role the game last reported. The four-argument setter records a
 * server choice and wipes the role fields only when the server id changes. The six-argument setter
 * records an entered role and keeps openServerTime from the earlier server call.
 * getAllDataNotEmpty checks six fields but not openServerTime or the VIP flag, and clearRoleData
 * resets everything, the flag included.
 */
package com.welnemex.sdk.core.data.info;

import android.text.TextUtils;

/**
 * The game server and role the player is in, as reported by the game.
 */
public class GameRoleInfo {
    private static final GameRoleInfo INSTANCE = new GameRoleInfo();

    private String gameName = "";
    private String serverId = "";
    private String serverName = "";
    private String openServerTime = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    /**
     * Defaults to false; set only through setRoleVipLevelCompliance and reset by clearRoleData.
     */
    private boolean roleVipLevelCompliance;

    private GameRoleInfo() {
    }

    public static GameRoleInfo getInstance() {
        return INSTANCE;
    }

    /** Server selected: no role yet. */
    public void setRoleData(String gameName, String serverId, String serverName, String openServerTime) {
        // TextUtils.equals treats two nulls as equal. Choosing the same server again keeps the
        // role, while switching from "101" to "102" clears the role id, name and level.
        if (!TextUtils.equals(this.serverId, serverId)) {
            this.roleId = "";
            this.roleName = "";
            this.roleLevel = "";
        }
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.openServerTime = openServerTime;
    }

    /** Role entered or updated; the server's open time is kept. */
    public void setRoleData(String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // Overwrites all six fields as given; roleVipLevelCompliance is left alone here and is
        // reset only by clearRoleData.
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public void clearRoleData() {
        gameName = "";
        serverId = "";
        serverName = "";
        openServerTime = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        roleVipLevelCompliance = false;
    }

    /** Game, server and role are all known. */
    public boolean getAllDataNotEmpty() {
        // TextUtils.isEmpty counts both null and "" as empty, so any null among the six fields
        // gives false.
        return !TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(serverName)
                && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(roleLevel);
    }

    public String getGameName() {
        return gameName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getOpenServerTime() {
        return openServerTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /** The server confirmed the role reaches the VIP level required for some offers. */
    public boolean getRoleVipLevelCompliance() {
        return roleVipLevelCompliance;
    }

    public void setRoleVipLevelCompliance(boolean compliance) {
        this.roleVipLevelCompliance = compliance;
    }
}
