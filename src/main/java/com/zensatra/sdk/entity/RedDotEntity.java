/*
 * Models a red-dot response: a global flag, a hide_day value, a status code and message, and a
 * list of per-menu entries. Each MenusBean pairs a menu name with its own flag and counts.
 */
package com.zensatra.sdk.entity;

import java.util.List;

public class RedDotEntity {

    /**
     * hide_day : 13
     * is_show_red : 0
     * menus : [{"menu":"公告","is_show_red":0,"red_num":0},{"menu":"活动","is_show_red":0,"red_num":0},{"menu":"论坛","is_show_red":0,"red_num":0},{"menu":"客服","is_show_red":0,"red_num":0}]
     */

    private String hide_day;
    private String message;
    /**
     * An int that reads 0 until set, matching the sample's off value.
     */
    private int is_show_red;
    /**
     * Null until set, not an empty list, so callers must check it before iterating.
     */
    private List<MenusBean> menus;

    /**
     * Held apart from the body fields and reads 0 until set.
     */
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


    // 当is_show_red=1时则表示所有红点都开启

    public String getHide_day() {
        return hide_day;
    }

    public void setHide_day(String hide_day) {
        this.hide_day = hide_day;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIs_show_red() {
        return is_show_red;
    }

    public void setIs_show_red(int is_show_red) {
        this.is_show_red = is_show_red;
    }

    public List<MenusBean> getMenus() {
        return menus;
    }

    public void setMenus(List<MenusBean> menus) {
        this.menus = menus;
    }

    public static class MenusBean {
        /**
         * menu : 公告
         * is_show_red : 0
         * red_num : 0
         */

        //reduce_num 描述每次申请刷新红点后需减少的数字红点

        private String menu;
        private int is_show_red;
        /**
         * Counts as an int; the sample gives 0 for every menu.
         */
        private int red_num;
        /**
         * Not in the sample, so it stays 0 when a response omits it.
         */
        private int reduce_num;

        public int getReduce_num() {
            return reduce_num;
        }

        public void setReduce_num(int reduce_num) {
            this.reduce_num = reduce_num;
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public int getIs_show_red() {
            return is_show_red;
        }

        public void setIs_show_red(int is_show_red) {
            this.is_show_red = is_show_red;
        }

        public int getRed_num() {
            return red_num;
        }

        public void setRed_num(int red_num) {
            this.red_num = red_num;
        }
    }
}
