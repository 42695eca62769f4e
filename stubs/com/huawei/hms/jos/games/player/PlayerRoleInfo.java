/*
 * Stand-in for Huawei HMS Core (game service): a game role of the player.
 */
package com.huawei.hms.jos.games.player;

public class PlayerRoleInfo {
    private String roleId;
    private String roleName;
    private String serverName;
    private String serverId;
    private String openId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Nothing reads the server name here; HMS sends it with the saved role.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
