package com.u8.sdk;

import android.content.Intent;
import android.util.Log;

/**
 * Splash screen that hands over to the U8 SplashActivity when the SDK splash is done.
 */
public class JiuZiSplashActivity extends com.zensatra.sdk.open.SplashActivity {

    private String TAG="jiuzi";

    @Override
    public void gotoGame(){
        Class splashClass = null;
        try {
            // Loaded by name; if that fails splashClass stays null, and the Intent with no component
            // is caught below.
            splashClass = Class.forName("com.u8.sdk.SplashActivity");
        } catch (Exception e) {
           Log.e(TAG,e.getMessage());
        }
        try {
            Log.e(TAG,"走激活了");
            Intent intent = new Intent(this, splashClass);
            startActivity(intent);
            // Finished so that Back does not return to the splash.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
