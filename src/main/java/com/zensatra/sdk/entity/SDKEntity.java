/*
 * Holds the game id and key that JZInfo keeps via setSdkInfo; both null until set.
 */
package com.zensatra.sdk.entity;

public class SDKEntity {
    //游戏id
    private String gid;
    //游戏key
    private String gkey;



    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGkey() {
        return gkey;
    }

    public void setGkey(String gkey) {
        this.gkey = gkey;
    }
}
