/*
 * Hosts the Cocos2d-x game and relays its Android lifecycle to the U8 SDK. Each callback first
 * lets the engine handle the event through super. Only then does it pass the same event and
 * arguments to the U8SDK singleton, so the SDK sees each event after the engine has processed it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.u8.sdk.U8SDK;

import org.cocos2dx.javascript.u8.U8Adapter;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the U8 bridge and forwards its lifecycle to the U8 SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter receives this activity only after super.onCreate has set up the engine
        // activity.
        U8Adapter.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and arrays are handed on exactly as the system delivered them to this
        // activity.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
