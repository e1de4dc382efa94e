/*
 * Stand-in for the U8 SDK framework's SDKParams: the settings read from
 * assets/u8_developer_config.properties.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

    private final Map<String, String> configs;

    /**
     * A null map (the asset could not be read) gives empty settings.
     */
    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }
}
