/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the game activity base. There is no GL
 * thread here, so GL-thread work runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Called from the UI thread, this runs the runnable at once, whereas Cocos2d-x queues it
        // on its GL render thread.
        runOnUiThread(runnable);
    }
}
