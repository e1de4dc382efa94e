package com.zensatra.common.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String, signing, launch and animation helpers.
 */
public class Utils {

    /**
     * Whole numbers in untyped JSON come back as Long (200, not 200.0).
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Text that is not valid Base64 throws IllegalArgumentException.
     */
    public static String decodeToString(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The index-th part of s split on the literal sep, or "" when there is no such part.
     */
    public static String getStrIndex(String s, String sep, int index) {
        // The separator is quoted, so "." or "|" is matched literally. split drops trailing empty
        // parts: getStrIndex("a|b||", "|", 2) gives "".
        String[] parts = s.split(Pattern.quote(sep));
        return index >= 0 && index < parts.length ? parts[index] : "";
    }

    /**
     * Keys sorted, "k=v" joined with "&"; values URL-encoded with the charset when encode is true.
     */
    public static String formatUrlParam(Map<String, Object> params, String charset, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys are in case-sensitive String order ("B" before "a"), so the same map always gives
        // the same text. Keys are never encoded.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : keys) {
                Object value = params.get(key);
                String text = value == null ? "" : value.toString();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // {b=2, a="x y"} with encode and UTF-8 gives "a=x+y&b=2".
                sb.append(key).append('=').append(encode ? URLEncoder.encode(text, charset) : text);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String encodeToMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" keeps the leading zero of each byte, so the result is always 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of the query parameter name in url (or in a bare "k=v&..." string), "" when absent.
     */
    public static String getValueByName(String url, String name) {
        // Without a '?', indexOf gives -1 and the whole string is taken as the query.
        // getValueByName("a?x=1&y=2", "y") gives "2". The first match wins, and the value is not
        // URL-decoded.
        String query = url.substring(url.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    public static boolean isNumeric(String s) {
        // ASCII digits only; null, "", a sign or a decimal point give false.
        return s != null && s.matches("[0-9]+");
    }

    /**
     * Launches the installed package's launch activity; does nothing when it is not installed.
     */
    public static void startPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Slides the view in from the bottom and shows it.
     */
    public static void bottomMoveToViewLocation(View view, long duration) {
        // An already visible view is left alone, so repeated calls do not restart the slide.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.startAnimation(slide(1, 0, duration));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the view out to the bottom and hides it.
     */
    public static void moveToViewBottom(View view, long duration) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.startAnimation(slide(0, 1, duration));
        // Set right after the animation starts; a view group still draws a child while its
        // animation runs, so the slide stays visible.
        view.setVisibility(View.GONE);
    }

    private static TranslateAnimation slide(float fromY, float toY, long duration) {
        // The Y values are fractions of the view's own height: 1 is one full height below its
        // place, and 0 is its place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
