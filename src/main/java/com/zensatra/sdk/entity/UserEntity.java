/*
 * Keeps the logged-in user's identity and session values as plain strings; every setter stores its
 * argument unchanged, so nulls and empty strings pass through to whoever reads them.
 */
package com.zensatra.sdk.entity;

/**
 * The logged-in user, held by JZInfo: ids, token, name, the last pay order and role id.
 */
public class UserEntity {
    private String uid;
    private String gid;
    private String token;
    private String username;
    /**
     * Unlike the other fields, this is not identity but the order number of the last payment; it
     * is null until set.
     */
    private String mhtOrderNo;
    private String roleid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMhtOrderNo() {
        return mhtOrderNo;
    }

    public void setMhtOrderNo(String mhtOrderNo) {
        this.mhtOrderNo = mhtOrderNo;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }
}
