/*
 * Stand-in for the U8 SDK framework's ActivityCallbackAdapter: receives the game activity's
 * lifecycle from U8SDK; every method does nothing until overridden.
 */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

public class ActivityCallbackAdapter {

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
