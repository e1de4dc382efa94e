/*
 * Each POST runs on one of three daemon worker threads, with the parameter map encoded as a UTF-8
 * form body. A 200 body, any other status or an IOException is turned into one runnable posted to
 * the main looper. All callers share one lazily created instance and its pool, and no order is
 * kept between concurrent requests.
 */
package com.zensatra.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded POST requests on a small background pool; the answer body reaches the listener
 * as a String on the main thread.
 */
public class HttpClient {

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;
    private static HttpClient sInstance;

    /**
     * At most three requests run at once and later ones queue; daemon threads do not keep the
     * process from ending.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpClient");
        t.setDaemon(true);
        return t;
    });

    /**
     * onSucceed is only reached for status 200; a non-200 status and an IOException both go to
     * onFailed, told apart by the HttpClientError factory that builds the error.
     */
    public interface HttpResponseListener {
        void onSucceed(Object result);

        void onFailed(HttpClientError error);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance and a single
     * thread pool.
     */
    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /**
     * The context may be null; it is not needed for the request.
     */
    public void httpPost(Context context, final String url, Map<String, Object> params, final HttpResponseListener listener) {
        // Encoded on the caller's thread, so a null params map throws here before anything is
        // queued.
        final String body = encode(params);
        mExecutor.execute(() -> {
            Runnable result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode sends the written body and waits for the status line, bounded by
                // the read timeout.
                final int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // Only a 200 body is read; 201, 204 and other codes go to serverError with
                    // their code.
                    final String text = read(conn.getInputStream());
                    result = () -> listener.onSucceed(text);
                } else {
                    result = () -> listener.onFailed(HttpClientError.serverError(code));
                }
                conn.disconnect();
            } catch (final IOException e) {
                result = () -> listener.onFailed(HttpClientError.netError(e));
            }
            // A new main-looper Handler is made per request, and result is set on each branch that
            // reaches here.
            new Handler(Looper.getMainLooper()).post(result);
        });
    }

    /**
     * url + "?" (or "&" when the url has a query already) + the URL-encoded k=v pairs.
     */
    public static String getAppendUrl(String url, Map<String, Object> params) {
        return url + (url.contains("?") ? "&" : "?") + encode(params);
    }

    /**
     * Pairs follow the map's own iteration order, and null values become "k=". Both key and value
     * are URL-encoded, so a key "a&b" becomes "a%26b".
     */
    private static String encode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new IllegalArgumentException(e);
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The whole body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
