/*
 * Plain holder of six string fields, each null until its setter runs; nothing is validated or
 * derived.
 */
package com.zensatra.sdk.entity;

public class DataEntity{
    private String groupid;
    private String orientation;
    private String uid;
    private String oaid;
    /**
     * msg and message are separate fields; setting one leaves the other untouched, so a reader
     * must check the one that was filled.
     */
    private String msg;
    private String message;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
