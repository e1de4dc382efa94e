/*
 * Stand-in for the U8 SDK framework's SplashActivity: starts the game activity named by
 * U8_GAME_ACTIVITY in the settings and finishes.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, U8SDK.getInstance().getSDKParams().getString("U8_GAME_ACTIVITY"));
        startActivity(intent);
        finish();
    }
}
