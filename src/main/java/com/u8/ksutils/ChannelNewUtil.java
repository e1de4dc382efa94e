package com.u8.ksutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Resource lookup by "R.type.name" text and the once-only register flag of the Kuaishou report.
 */
public class ChannelNewUtil {

    private static final String KEY_IS_REGISTER = "is_register";

    /** "R.string.rsa_public_key" gives the id of string rsa_public_key in the app's package. */
    public static int getIdByName(Context context, String rName) {
        // "R.string.rsa_public_key" splits into R, string and rsa_public_key; text with fewer than
        // three dot-separated parts throws ArrayIndexOutOfBoundsException.
        String[] parts = rName.split("\\.");
        // getIdentifier gives 0 when no such resource exists.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static boolean getIsRegister(SharedPreferences sp) {
        // A null store reads as not registered.
        return sp != null && sp.getBoolean(KEY_IS_REGISTER, false);
    }

    public static void setIsRegister(SharedPreferences sp, boolean isRegister) {
        if (sp != null) {
            sp.edit().putBoolean(KEY_IS_REGISTER, isRegister).apply();
        }
    }
}
