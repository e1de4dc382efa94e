/*
 * Holds one fixed permission name string, reached as Manifest.permission.KW_SDK_BROADCAST.
 */
package com.dorvilio.feiji;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST="com.dorvilio.feiji.permission.KW_SDK_BROADCAST";
    }
}
