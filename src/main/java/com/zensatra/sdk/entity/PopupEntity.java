/*
 * Holds the pop-up answer as plain fields: a numeric status and a list of entries. Values are read
 * through getters only, since neither class here has setters.
 */
package com.zensatra.sdk.entity;

import java.util.List;

/**
 * Answer of the pop-up request: a status and the pop-ups to show, each with its count limits,
 * size, target and content.
 */
public class PopupEntity {

    /**
     * status : 200
     * data : [{"is_show":true,"times":"3","times_ways":1,"date":"2024-01-01","template_id":"1","size_x":"0.8","size_y":"0.6","redirect":"...","url":"...","content":"...","cancelable":true}]
     */

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private boolean is_show;
        /**
         * The count limit is kept as text, like "3" in the sample, so a caller must parse it
         * before comparing counts; times_ways is already an int.
         */
        private String times;
        private int times_ways;
        private String date;
        private String template_id;
        /**
         * Width and height are strings holding fractions such as "0.8" and "0.6" in the sample,
         * and need parsing before they can size anything.
         */
        private String size_x;
        private String size_y;
        private String redirect;
        private String url;
        private String content;
        private boolean cancelable;

        public boolean isIs_show() {
            return is_show;
        }

        public String getTimes() {
            return times;
        }

        public int getTimes_ways() {
            return times_ways;
        }

        public String getDate() {
            return date;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public String getSize_x() {
            return size_x;
        }

        public String getSize_y() {
            return size_y;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public boolean isCancelable() {
            return cancelable;
        }
    }
}
