/*
 * Converts dp to whole pixels, rounding half up: 10dp at density 2.625 gives 26.
 */
package com.zensatra.common.utils;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
