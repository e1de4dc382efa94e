/*
 * Models a configuration response: a message, a numeric status code and a DataBean of settings.
 * The nested bean keeps every value as a String, including ones the sample shows as numbers, and
 * has three fields the sample does not list. Both levels are plain getters and setters with no
 * checks.
 */
package com.zensatra.sdk.entity;

public class QYServiceEntity {

    /**
     * data : {"groupid":"4","VIPStaffAvatarUrl":"*","vipStaffName":"*","vipStaffWelcomeMsg":"*","staffId":1229,"robotId":"*","faqGroupId":1,"robotWelcomeMsgId":2,"leaveMsgTemplateId":3}
     * message : 配置获取成功
     * statusCode : 200
     */

    private String message;
    /**
     * Reads 0 until set; the sample response carries 200.
     */
    private int statusCode;
    /**
     * Null until set, so callers must check it before reading any setting.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested so it can be created without a QYServiceEntity instance.
     */
    public static class DataBean {
        /**
         * groupid : 4
         * VIPStaffAvatarUrl : *
         * vipStaffName : *
         * vipStaffWelcomeMsg : *
         * staffId : 1229
         * robotId : *
         * faqGroupId : 1
         * robotWelcomeMsgId : 2
         * leaveMsgTemplateId : 3
         */

        private String groupid;
        /**
         * The capitalized prefix sets it apart from vipStaffName and vipStaffWelcomeMsg; its
         * accessors keep the same spelling.
         */
        private String VIPStaffAvatarUrl;
        private String vipStaffName;
        private String vipStaffWelcomeMsg;
        /**
         * Declared String although the sample shows 1229 as a number, so comparisons must be done
         * as text or after parsing.
         */
        private String staffId;
        private String robotId;
        /**
         * faqGroupId, robotWelcomeMsgId and leaveMsgTemplateId also arrive as numbers in the
         * sample (1, 2, 3) but are held as strings.
         */
        private String faqGroupId;
        private String robotWelcomeMsgId;
        private String leaveMsgTemplateId;
        /**
         * vipLevel, vipStaffid and prompt are absent from the sample, so they stay null when a
         * response omits them.
         */
        private String vipLevel;
        /**
         * Distinct from staffId; the two differ in case and prefix, and neither is copied to the
         * other.
         */
        private String vipStaffid;
        private String prompt;

        public String getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
        }

        public String getVipStaffid() {
            return vipStaffid;
        }

        public void setVipStaffid(String vipStaffid) {
            this.vipStaffid = vipStaffid;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getVIPStaffAvatarUrl() {
            return VIPStaffAvatarUrl;
        }

        public void setVIPStaffAvatarUrl(String VIPStaffAvatarUrl) {
            this.VIPStaffAvatarUrl = VIPStaffAvatarUrl;
        }

        public String getVipStaffName() {
            return vipStaffName;
        }

        public void setVipStaffName(String vipStaffName) {
            this.vipStaffName = vipStaffName;
        }

        public String getVipStaffWelcomeMsg() {
            return vipStaffWelcomeMsg;
        }

        public void setVipStaffWelcomeMsg(String vipStaffWelcomeMsg) {
            this.vipStaffWelcomeMsg = vipStaffWelcomeMsg;
        }

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getRobotId() {
            return robotId;
        }

        public void setRobotId(String robotId) {
            this.robotId = robotId;
        }

        public String getFaqGroupId() {
            return faqGroupId;
        }

        public void setFaqGroupId(String faqGroupId) {
            this.faqGroupId = faqGroupId;
        }

        public String getRobotWelcomeMsgId() {
            return robotWelcomeMsgId;
        }

        public void setRobotWelcomeMsgId(String robotWelcomeMsgId) {
            this.robotWelcomeMsgId = robotWelcomeMsgId;
        }

        public String getLeaveMsgTemplateId() {
            return leaveMsgTemplateId;
        }

        public void setLeaveMsgTemplateId(String leaveMsgTemplateId) {
            this.leaveMsgTemplateId = leaveMsgTemplateId;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }
    }
}
