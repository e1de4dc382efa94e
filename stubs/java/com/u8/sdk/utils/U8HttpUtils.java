/*
 * Stand-in for the U8 SDK framework's utils.U8HttpUtils: a blocking HTTP GET.
 */
package com.u8.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class U8HttpUtils {

    /**
     * GETs url with the params as a URL-encoded query and returns the body, or null on failure.
     */
    public static String httpGet(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sep = '&';
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
