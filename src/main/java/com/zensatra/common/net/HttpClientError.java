/*
 * Holds a request failure as a numeric code, a message and an untyped context object; the two
 * factories build the fixed server-error and network-error cases.
 */
package com.zensatra.common.net;

import android.text.TextUtils;

public class HttpClientError {

    public int code;
    public String messages;
    public Object context;

    public final static int CODE_SERVER_ERROR = 10001;
    public final static int CODE_NET_ERROR = 10002;

    public static final HttpClientError serverError(Object context) {
        return new HttpClientError(CODE_SERVER_ERROR, "Server error", context);
    }

    public static final HttpClientError netError(Object context) {
        return new HttpClientError(CODE_NET_ERROR, "net error", context);
    }

    @Override
    public String toString() {
        StringBuilder infoSB = new StringBuilder(1024);
        // Only the message is printed, so the result is "messages:" plus the message, or an empty
        // string when the message is null or empty.
        if (!TextUtils.isEmpty(messages)) {
            infoSB.append("messages:" + messages);
        }
        return infoSB.toString();
    }

    public HttpClientError(int code, String messages, Object context) {
        this.code = code;
        this.messages = messages;
        this.context = context;
    }
}
