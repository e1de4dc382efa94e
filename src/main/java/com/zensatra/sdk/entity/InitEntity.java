/*
 * Carries values returned by SDK initialization; JZInfo stores it through setInitInfo. Fields
 * start at Java defaults, false, 0 or null, until their setters run.
 */
package com.zensatra.sdk.entity;

public class InitEntity {
    private boolean addict_onoff;           //是否开启防沉迷 false false没有在提审期间，并且允许登录，做防沉迷处理  true开启防沉迷处理 true 沉迷用户权限的设置  赋值给启动弹窗启动时
    private boolean isCheck;                //是否提审期间  true提审期间，游戏只能登录不能调用 充值 防沉迷
    private String gtype;                   //配置1  导量  配置2  将cp的参数透传，获取极光的uid
    private String gparams;                 //CP订单号(必须)
    /**
     * As an int this reads 0 until set; nothing in this class substitutes the default of 1 the
     * comment describes.
     */
    private int template_id;                //弹框样式模板（默认1）大厅启动的弹框，模板1固定类型弹框，模板2浮动在右上角 , 进入客服中心弹框 200 进入自定义资料弹窗 300 登陆后弹窗
    /**
     * Separate from the gid in SDKEntity; nothing here copies between them.
     */
    private String gid;                 //游戏id
    private String dotUrl;                 //埋点地址

    private String tip_status;        //登陆1  角色2  充值3活动活动
    /**
     * A String, unlike template_id, so it is null rather than 0 until set.
     */
    private String popups_template_id;        //触发弹窗样式默认1
    /**
     * Reads 0 until set, which matches the first value in its comment.
     */
    private int reg_popup;         //0  门户手游  1盒子弹框

    private String deviceID;               //	客户端设备唯一标识
    /**
     * Stored separately from deviceID; setting one does not fill the other.
     */
    private String deviceNo;               //	客户端设备唯一ID 同deviceID

    public int getReg_popup() {
        return reg_popup;
    }

    public void setReg_popup(int reg_popup) {
        this.reg_popup = reg_popup;
    }

    public String getPopups_template_id() {
        return popups_template_id;
    }

    public void setPopups_template_id(String popups_template_id) {
        this.popups_template_id = popups_template_id;
    }

    public String getTip_status() {
        return tip_status;
    }

    public void setTip_status(String tip_status) {
        this.tip_status = tip_status;
    }

    public String getDotUrl() {
        return dotUrl;
    }

    public void setDotUrl(String dotUrl) {
        this.dotUrl = dotUrl;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setGparams(String gparams) {
        this.gparams = gparams;
    }

    public String getGparams() {
        return gparams;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGtype() {
        return gtype;
    }

    /**
     * The accessor pair is setCheck and isCheck, not setIsCheck.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAddict_onoff(boolean addict_onoff) {
        this.addict_onoff = addict_onoff;
    }

    public boolean isAddict_onoff() {
        return addict_onoff;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
