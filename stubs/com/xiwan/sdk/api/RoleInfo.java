// Stand-in for the XiWan channel SDK's role info (see README).
package com.xiwan.sdk.api;

public class RoleInfo {

    String roleId, roleName, roleLevel, serverId, serverName;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "role=" + roleId + "/" + roleName + "/" + roleLevel + " server=" + serverId + "/" + serverName;
    }
}
