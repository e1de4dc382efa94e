package com.zensatra.sdk.entity;

/**
 * What an activity pop-up page sends back through its bridge: a statusCode ("501" to "504") and
 * the target (tab, url or apk). ExtBean is the "ext" field sent with the pop-up request.
 */
public class ActiveEntity {

    /**
     * statusCode : 503
     * data : {"tap_name":"...","url":"...","apk":"..."}
     */

    private String statusCode;
    /**
     * statusCode is a String, so compare it with "503", not 503.
     */
    private DataBean data;

    public String getStatusCode() {
        return statusCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Field names are the JSON keys, so tap_name keeps its underscore.
         */
        private String tap_name;
        private String url;
        private String apk;

        public String getTap_name() {
            return tap_name;
        }

        public String getUrl() {
            return url;
        }

        public String getApk() {
            return apk;
        }
    }

    public static class ExtBean {
        /**
         * sdk_ver is the key sent in ext and keeps its underscore.
         */
        private String sdk_ver;

        public void setSdk_ver(String sdk_ver) {
            this.sdk_ver = sdk_ver;
        }
    }
}
