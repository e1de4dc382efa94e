package com.zensatra.sdk.entity;

/**
 * One tab of the user-centre dialog: its name, position and unread count.
 */
public class TabEntity {
    private String tabName;
    /**
     * tabId is the tab's position in the dialog's row.
     */
    private int tabId;
    /**
     * num is the unread count; 0 means nothing unread.
     */
    private int num;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
