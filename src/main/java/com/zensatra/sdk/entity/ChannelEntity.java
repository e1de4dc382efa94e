/*
 * Holds channel access parameters, kept by JZInfo through setChannelInfo.
 */
package com.zensatra.sdk.entity;

import com.zensatra.sdk.core.JZAPI;

public class ChannelEntity {
    private String ver;         //接入版本
    /**
     * Starts as JZAPI.API_TYPE; setGos replaces it, and passing null leaves the field null.
     */
    private String gos = JZAPI.API_TYPE;          //游戏类型android/unity
    private String ctype;
    private String ts;
    private String advertData;

    public void setGos(String gos) {
        this.gos = gos;
    }

    public String getGos() {
        return gos;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getTs() {
        return ts;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * JZInfo.getCtype returns this directly, so a null here reaches callers as null.
     */
    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getAdvertData() { return advertData; }

    public void setAdvertData(String advertData) { this.advertData = advertData; }


}
