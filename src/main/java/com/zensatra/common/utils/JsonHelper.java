/*
 * Thin wrappers over the shared Gson from Utils, so every conversion here follows that instance's
 * number policy.
 */
package com.zensatra.common.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON to and from beans and maps with Gson.
 */
public class JsonHelper {

    public static <T> T json2bean(String json, Class<T> cls) {
        return Utils.getGson().fromJson(json, cls);
    }

    public static String bean2json(Object bean) {
        return Utils.getGson().toJson(bean);
    }

    /**
     * Nested objects come back as maps and whole numbers as Long, so {"a":2} gives a=2L rather
     * than 2.0.
     */
    public static Map<String, Object> json2map(String json) {
        return Utils.getGson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
