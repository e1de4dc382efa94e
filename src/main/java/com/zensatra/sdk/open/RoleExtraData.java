/*
 * Holds one role event for submitExtraData as plain fields with getters and setters. dataType
 * takes one of the TYPE_ codes, and toMap flattens every field into string values keyed by field
 * name.
 */
package com.zensatra.sdk.open;

import java.util.HashMap;

public class RoleExtraData {

    /**
     * Codes for dataType, from 1 for server selection to 7 for game exit; nothing here checks that
     * dataType is one of them.
     */
    public final static int TYPE_SELECT_SERVER = 1;
    public final static int TYPE_CREATE_ROLE = 2;
    public final static int TYPE_ENTER_GAME = 3;
    public final static int TYPE_END_COURSE = 4;
    public final static int TYPE_LEVEL_UP = 5;
    public final static int TYPE_LOGOUT = 6;
    public final static int TYPE_EXIT_GAME = 7;

    public RoleExtraData() {

    }

    /**
     * Argument order differs from field order: roleCreatTime follows roleLevel, vipLevel follows
     * moneyNum, and onlineLength comes last as a boxed Long that may be null.
     */
    public RoleExtraData(int dataType, String roleID, String roleName, String roleLevel, String roleCreatTime, String serverID, String serverName, int moneyNum, String vipLevel, String guild, int totalConSume, int totalRecharge, Long onlineLength) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.roleCreatTime = roleCreatTime;
        this.serverID = serverID;
        this.serverName = serverName;
        this.moneyNum = moneyNum;
        this.onlineLength = onlineLength;
        this.guild = guild;
        this.totalConSume = totalConSume;
        this.totalRecharge = totalRecharge;
    }

    /**
     * 选择服务器、创建角色、进入游戏、关闭游戏、等级提升、退出登录传值
     */
    private int dataType;

    /**
     * 角色ID
     * 角色Name
     * 角色等级
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleCreatTime;

    /**
     * 选择服务区传值
     */
    private String serverID;
    //服务器名称

    private String serverName;
    /**
     * 游戏内货币金额
     */
    private int moneyNum;

    /**
     * vipLevel, guild, the two totals and roleCreatTime go into toMap but are left out of
     * toString.
     */
    private String vipLevel;
    private String guild;
    private int totalConSume;
    private int totalRecharge;
    //在线时长
    private Long onlineLength;


    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    /**
     * Boxed, so it stays null until set, unlike the int fields, which default to 0.
     */
    public Long getOnlineLength() {
        return onlineLength;
    }

    public void setOnlineLength(Long onlineLength) {
        this.onlineLength = onlineLength;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public int getTotalConSume() {
        return totalConSume;
    }

    public void setTotalConSume(int totalConSume) {
        this.totalConSume = totalConSume;
    }

    public int getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(int totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getRoleCreatTime() {
        return roleCreatTime;
    }

    public void setRoleCreatTime(String roleCreatTime) {
        this.roleCreatTime = roleCreatTime;
    }

    /**
     * Prints only a subset of the fields; toMap carries the full set.
     */
    @Override
    public String toString() {
        return "UserExtraData [dataType=" + dataType + ", roleID=" + roleID + ", roleName="
                + roleName + ", roleLevel=" + roleLevel + ", serverID=" + serverID
                + ", serverName=" + serverName + ", moneyNum=" + moneyNum
                + "onlineLength=" + onlineLength + "]";
    }

    /**
     * 转换成HashMap
     *
     * @return HashMap<String,String>
     */
    public HashMap<String, String> toMap() {
        // String concatenation turns null fields into the text "null" and ints into decimals. For
        // example, dataType TYPE_LEVEL_UP gives "5" and an unset onlineLength gives "null".
        HashMap<String, String> map = new HashMap<String, String>();
        // Keys match the field names, including the spellings totalConSume and roleCreatTime.
        map.put("dataType", "" + dataType);
        map.put("roleID", "" + roleID);
        map.put("roleName", "" + roleName);
        map.put("roleLevel", "" + roleLevel);
        map.put("roleCreatTime", "" + roleCreatTime);
        map.put("serverID", "" + serverID);
        map.put("serverName", "" + serverName);
        map.put("moneyNum", "" + moneyNum);
        map.put("vipLevel", "" + vipLevel);
        map.put("guild", "" + guild);
        map.put("totalConSume", "" + totalConSume);
        map.put("totalRecharge", "" + totalRecharge);
        map.put("onlineLength", "" + onlineLength);
        return map;
    }
}
