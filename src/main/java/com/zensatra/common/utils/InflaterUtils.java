/*
 * Maps a resource type and name to its id in the app's own package, with shorthands for layouts
 * and drawables.
 */
package com.zensatra.common.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class InflaterUtils {

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no such resource exists, so check the id before inflating.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
