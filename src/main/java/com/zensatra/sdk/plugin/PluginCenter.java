/*
 * Finds plugins by enumerating the app's dex for classes under the plugin package and keeping the
 * subclasses of Plugin. load then creates one instance of each with its no-argument constructor,
 * calls onCreate, and stores it in a static map keyed by getName. The other methods look plugins
 * up by name, category or supported action, or forward an Activity lifecycle event to every stored
 * plugin. sIsLoaded is set at the start of the first load call, so only that call does any work,
 * whichever overload it is. Every event-forwarding method except destroyAll relies on isReady to
 * know the map exists.
 */
package com.zensatra.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 插件中心: 负责插件的发现&装载&分发
 * 1. 扫描当前包，并且对于有效的Plugin类，创建实例
 * 2. 两种装载方式: 装载全部插件, 或只装载指定名字的插件
 */
public class PluginCenter extends PluginContent {
	private final static String TAG = "PluginCenter";
	// package名称
	private static final String PLUGIN_PACKAGE_PREFIX = "com.zensatra.sdk.plugin.";
	/**
	 * Classes listed here are skipped before instantiation. PluginAnalytics is abstract, so
	 * newInstance on it would throw.
	 */
	private static final String[] EXCLUDE_CLASSES = {
			"com.zensatra.sdk.plugin.PluginAnalytics",
	}; /// 不需要初始化的类

	/**
	 * Becomes true as soon as the first load call begins, whether or not any plugin then loads. It
	 * is never reset.
	 */
	private static boolean sIsLoaded = false;

	// 所有插件map
	private static Hashtable<String, Plugin> sPlugins;

	public static final synchronized boolean isReady() {
		return sIsLoaded;
	}

	/**
	 * 装载: 扫描并初始化所有插件, 只执行一次
	 */
	public static final synchronized void load(Context context) {
		// Both overloads are static synchronized, so a concurrent caller waits and then sees the
		// flag already set.
		if (sIsLoaded == false) {
			sIsLoaded = true;
			ArrayList<Class<Plugin>> pluginClasses = scanPlugins(context);

			sPlugins = new Hashtable<String, Plugin>();
			
			List excludeClasses = Arrays.asList(EXCLUDE_CLASSES);
			
			if (pluginClasses != null) {
				for (Class<Plugin> cls : pluginClasses) {
					try {
						if (!excludeClasses.contains(cls.getName())) {
							// A class without a public no-arg constructor, or one whose getName or
							// onCreate throws, is logged and skipped. The loop then goes on with
							// the next class.
							Plugin plugin = cls.newInstance();
							String name = plugin.getName(context);
							JLog.d(TAG, "name==" + name);

							// onCreate runs before the empty-name check, so a plugin with an empty
							// name is still created. It is not stored, however, and gets no later
							// events.
							plugin.onCreate(context);

							if (!TextUtils.isEmpty(name)) {
								// If two classes report the same name, the later one replaces the
								// earlier. Their order follows the dex enumeration.
								sPlugins.put(name, plugin);
								JLog.d(TAG, "Initialized plugin: " + plugin.getName(context) + ", v" + plugin.getVersion(context));
							}
						}
					} catch (Exception e) {
						JLog.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 装载: 只初始化loadPlugins中列出名字的插件, 只执行一次
	 */
	public static final synchronized void load(Context context, JSONObject sdkParams, ArrayList<String> loadPlugins) {
		if (sIsLoaded == false) {
			sIsLoaded = true;
			// Returning here still leaves sIsLoaded true, so plugins can no longer be loaded; the
			// map is left empty so the broadcasts find no plugin.
			if (sdkParams == null) {
				JLog.e(TAG, "load plugins params error");
				sPlugins = new Hashtable<String, Plugin>();
				return;
			}
			sdkParams.optJSONArray(PluginContent.DATA_KEY_SDK_PLUGINS);
			ArrayList<Class<Plugin>> pluginClasses = scanPlugins(context);

			sPlugins = new Hashtable<String, Plugin>();
			
			List excludeClasses = Arrays.asList(EXCLUDE_CLASSES);
			
			if (pluginClasses != null) {
				for (Class<Plugin> cls : pluginClasses) {
					if (!excludeClasses.contains(cls.getName())){
						try {
							Plugin plugin = cls.newInstance();
							String name = plugin.getName(context);
							
							// Every scanned class is instantiated to learn its name, but only
							// those named in loadPlugins get onCreate and are stored. A name
							// listed twice gets onCreate twice on the same instance.
							for (String pluginName : loadPlugins) {
								if (pluginName.equals(name)) {
									plugin.onCreate(context);
									if (!TextUtils.isEmpty(name)) {
										sPlugins.put(name, plugin);
										JLog.d(TAG, "Initialized plugin: " + plugin.getName(context) + ", v" + plugin.getVersion(context));
									}
								}
							}
						} catch (Exception e) {
							JLog.e(TAG, "load plugin error: " + e.getMessage());
						}
					}
				}
			}
		}
	}

    /**
     * 按照插件分类查找所有插件
     */
    public static final ArrayList<Plugin> pluginsWithCategory(Context context, String category) {
        ArrayList<Plugin> plugins = null;

        // The result is null when plugins are not loaded or category is empty, and otherwise a
        // possibly empty list. Categories are compared ignoring case.
        if (isReady() && !TextUtils.isEmpty(category)) {
            plugins = new ArrayList<Plugin>();

            for (Plugin plugin : sPlugins.values()) {
                if (category.equalsIgnoreCase(plugin.getCategory(context))) {
                    plugins.add(plugin);
                }
            }
        }

        return plugins;
    }
    
	/**
	 * 扫描安装包中插件包名下的所有Plugin子类
	 */
	private static ArrayList<Class<Plugin>> scanPlugins(Context context) {
		ArrayList<String> pluginsData = new ArrayList<String>();

		DexFile df = null;
		try {
			// If the path cannot be resolved or the file cannot be opened, the method returns
			// null, which both load overloads treat as no plugins.
			String packagePath = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
			df = new DexFile(packagePath);
		}catch (Exception e) {
			JLog.d(TAG, e.getMessage());
			return null;
		}
		Enumeration<String> entries = df.entries();

		while (entries.hasMoreElements()) {
			String entry = entries.nextElement();
			
			// startsWith also accepts classes in subpackages. Names containing "$" are nested or
			// anonymous classes and are dropped.
			if (entry.startsWith(PLUGIN_PACKAGE_PREFIX) &&
				entry.contains("$") == false) {
				pluginsData.add(entry);
			}
		}
		try {
			df.close();
		} catch (IOException e) {
			JLog.d(TAG, e.getMessage());
		}

		ArrayList<Class<Plugin>> pluginClasses = new ArrayList<Class<Plugin>>();
		for (String s : pluginsData) {
			String className = s.replace('/', '.');

			try {
				@SuppressWarnings("unchecked")
                Class<Plugin> cls = (Class<Plugin>)Class.forName(className);

				// Every strict subclass is kept, including abstract ones such as PluginAnalytics,
				// which is why load filters with EXCLUDE_CLASSES. Non-plugin classes in the
				// package, such as PluginCenter, fail isAssignableFrom.
				if (cls != Plugin.class && Plugin.class.isAssignableFrom(cls)) {
					pluginClasses.add(cls);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return pluginClasses;
	}

	/**
	 * 按照插件名字去找插件.
	 * 无法找到指定的插件, 返回null <br>
	 * 
	 * @param pluginName 插件名字
	 * 
	 * @return 插件对象, 无法找到指定的插件, 返回null;
	 */
	public static final Plugin pluginWithName(String pluginName) {
		// sPlugins is null before any load and empty if no plugin was stored.
		if (sPlugins == null || sPlugins.isEmpty()) {
			return null;
		} else {
			return sPlugins.get(pluginName);
		}
	}

    /**
     * 返回该类型的插件中支持某个动作的插件列表<br>
     *
     * @param action 动作定义
     * @param category 插件分类
     *
     * @return 插件列表, 未装载插件或参数为空时返回null
     */
    public static final ArrayList<Plugin> pluginsWithAction(Context context, String action, String category) {
        ArrayList<Plugin> plugins = null;

        // This checks the map rather than isReady, which comes to the same result. An action
        // counts only if the plugin's own class declares it.
        if (sPlugins != null && !sPlugins.isEmpty() && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(category)) {
            plugins = new ArrayList<Plugin>();

            for (Plugin plugin : sPlugins.values()) {
                if (category.equalsIgnoreCase(plugin.getCategory(context)) && plugin.isActionSupported(action)) {
                    plugins.add(plugin);
                }
            }
        }

        return plugins;
    }

    /**
     * 得到装载的所有插件
     */
    public static final Collection<Plugin> allPlugins(Context context) {
        // Hashtable.values() is a live view backed by the map, not a copy, and the method returns
        // null before load.
        return sPlugins != null ? sPlugins.values() :null;
    }

    /**
     * 得到指定插件使用的参数
     */
    public static final HashMap<String, String> getData(Context context, String pluginName) {
        if (sPlugins != null && !sPlugins.isEmpty()) {
            Plugin plugin = sPlugins.get(pluginName);

            if (plugin != null) {
                // This returns whatever the plugin supplies. The method returns null when the name
                // is unknown or nothing is loaded.
                return plugin.getData(context);
            }
       }

        return null;
    }

    public static final void pluginsPause(Context context) {
		// isReady takes the same class lock as load, so it waits for a running load to finish, and
		// sPlugins is assigned by the time the loop runs. Plugins are visited in Hashtable order,
		// which is not load order.
		if (isReady()) {
			//通知所有插件运行状态
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onPause(context);
			}
		}
    }


    public static final void pluginsResume(Context context) {
		if (isReady()) {
			//通知所有插件运行状态
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				JLog.d(TAG, "sendData key: " + key);
				Plugin plugin = sPlugins.get(key);
				
				plugin.onResume(context);
			}
		}
    }

    public static final void pluginsRestart(Context context) {
		if (isReady()) {
			//通知所有插件运行状态
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				JLog.d(TAG, "sendData key: " + key);
				Plugin plugin = sPlugins.get(key);
				plugin.onRestart(context);
			}
		}
    }

    public static final void pluginsStart(Context context) {
		if (isReady()) {
			//通知所有插件运行状态
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				JLog.d(TAG, "sendData key: " + key);
				Plugin plugin = sPlugins.get(key);
				plugin.onStart(context);
			}
		}
    }

    public static final void pluginsStop(Context context) {
		if (isReady()) {
			//通知所有插件运行状态
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				JLog.d(TAG, "sendData key: " + key);
				Plugin plugin = sPlugins.get(key);
				plugin.onStop(context);
			}
		}
    }

    /**
     * Plugins stay in the map and sIsLoaded stays true after onDestroy, so later broadcasts still
     * reach them.
     */
    public static final void destroyAll(Context context) {
		if (isReady() && sPlugins != null) {
			//通知所有插件销毁界面
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onDestroy(context);
			}
		}
    }

    /**
     * The same Intent object is handed to each plugin in turn.
     */
    public static final void newIntentAll(Intent intent) {
		if (isReady()) {
			//通知所有插件的新消息
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onNewIntent(intent);
			}
		}
    }

    public static final void activityResultAll(int requestCode, int resultCode, Intent data) {
		if (isReady()) {
			//通知所有插件的消息
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onActivityResult(requestCode, resultCode, data);
			}
		}
    }

    public static final void configurationChangedAll(Configuration newConfig) {
		if (isReady()) {
			//通知所有插件的消息
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onConfigurationChanged(newConfig);
			}
		}
    }

    public static final void restoreInstanceStateAll(Bundle savedInstanceState) {
		if (isReady()) {
			//通知所有插件的消息
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onRestoreInstanceState(savedInstanceState);
			}
		}
    }

    /**
     * Every plugin writes into the same outState, so keys chosen by different plugins share one
     * Bundle.
     */
    public static final void saveInstanceStateAll(Bundle outState) {
		if (isReady()) {
			//通知所有插件的消息
			for (Iterator<String> iter = sPlugins.keySet().iterator();iter.hasNext();) {
				String key = iter.next();
				Plugin plugin = sPlugins.get(key);
				plugin.onSaveInstanceState(outState);
			}
		}
    }
}
