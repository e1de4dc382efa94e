/*
 * Stand-in for the U8 SDK framework's utils.Arrays: array helpers for the plugins.
 */
package com.u8.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String value) {
        for (String item : arr) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
