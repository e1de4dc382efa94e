/*
 * Holds the string keys used in the SDK configuration JSON: keys for the SDK-level app data and
 * service URLs, and keys for each entry in the plugin list. Plugin and PluginCenter extend this
 * class so they can use the keys unqualified, as getPluginParams does with the "name" key.
 */
package com.zensatra.sdk.plugin;

/**
 * 插件配置参数的键名
 */
public class PluginContent {
    //sdk参数
    public static final String DATA_KEY_SDK_DATA = "u_data";
    /**
     * load(Context, JSONObject, ArrayList) reads this key from sdkParams.
     */
    public static final String DATA_KEY_SDK_PLUGINS = "plugins";
    public static final String DATA_KEY_SDK_APPID = "u_appid";
	public static final String DATA_KEY_SDK_APPKEY = "u_appkey";
    public static final String DATA_KEY_SDK_VERSION = "u_version"; // sdk version
    
    //url
    public static final String DATA_KEY_SDK_AUTH_URL = "auth_url";
    public static final String DATA_KEY_SDK_INIT_URL = "init_url";
    public static final String DATA_KEY_SDK_SUBMIT_URL = "submit_url";
    public static final String DATA_KEY_SDK_CHECKORDER_URL = "checkorder_url";
    
    //plugin参数
    public static final String DATA_KEY_PLUGIN_NAME = "name";
    public static final String DATA_KEY_PLUGIN_VERSION = "version";
    public static final String DATA_KEY_PLUGIN_TYPE = "type";
    public static final String DATA_KEY_PLUGIN_CHANNELID = "channelid";
}
