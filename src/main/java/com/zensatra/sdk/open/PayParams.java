/*
 * Plain holder for one pay order that the game fills in before paying. It carries the product's id
 * and text, the price, and the game's own order id in extension. It also names the server and role
 * the order is bought for. Each field is null or 0 until its setter is called, and setters store
 * values unchanged.
 */
package com.zensatra.sdk.open;

/**
 * Pay order handed to JZYXSDK.pay: product, price (in the game's unit), role and server, and the
 * game's order id in extension.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Price is a whole int in the game's unit, so a fractional amount cannot be held here and must
     * be converted before it is set.
     */
    private int price;
    /**
     * Extension is carried as an opaque string; nothing in this class parses or checks it.
     */
    private String extension;
    private String serverId;
    private String serverName;
    private String roleId;
    /**
     * Role level is an int and reads 0 when never set, which a reader cannot tell apart from a
     * real level 0.
     */
    private int roleLevel;
    private String roleName;
    private String vip;
    private String time;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
