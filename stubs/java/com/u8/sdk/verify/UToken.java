/*
 * Stand-in for the U8 SDK framework's UToken: the signed-in user that U8 hands to the game.
 */
package com.u8.sdk.verify;

public class UToken {

    private final String userID;
    private final String extension;

    public UToken(String userID, String extension) {
        this.userID = userID;
        this.extension = extension;
    }

    public String getUserID() {
        return userID;
    }

    public String getExtension() {
        return extension;
    }
}
