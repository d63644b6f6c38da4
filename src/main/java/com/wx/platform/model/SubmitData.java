/*
 * Mutable bean carrying a role snapshot: an int event type and eleven string fields. Each field
 * has a getter and setter that store and return the value unchanged, with no validation. The
 * fields are also public, so callers may bypass the setters entirely.
 */
package com.wx.platform.model;

/**
 * Role data the game reports; typeId 0 enter server, 1 create role, 2 level up.
 */
public class SubmitData {

    /**
     * Defaults to 0 when never set, which the listed types read as entering a server; no other
     * value is rejected.
     */
    public int typeId;
    public String roleId;
    public String roleName;
    /**
     * Level, VIP, create time and online time are all strings, so nothing here parses or
     * range-checks them.
     */
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String vip;
    public String partyName;
    /**
     * No unit or format is fixed for createRoleTime and onLineTime; they pass through exactly as
     * the caller gives them.
     */
    public String createRoleTime;
    public String onLineTime;
    /**
     * sdkUid and sdkName start null like every other string field and are filled only by the
     * caller.
     */
    public String sdkUid;
    public String sdkName;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(String onLineTime) {
        this.onLineTime = onLineTime;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

}
