package com.zensatra.sdk.open;

/**
 * The user handed to SDKListener.onLoginSuccess: uid and token, plus WeChat nickname and avatar
 * when the WeChat login gave them.
 */
public class SDKUser {
    private String userID;
    private String token;
    private String nickname;
    private String avatar;

    /**
     * Only uid and token are fixed here and have no setters; nickname and avatar stay null unless
     * a WeChat login sets them.
     */
    public SDKUser(String uid, String token) {
        this.userID = uid;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
