/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge. There is no JS engine here:
 * the script JS would receive is logged under the tag "CocosJS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.d("CocosJS", script);
    }
}
