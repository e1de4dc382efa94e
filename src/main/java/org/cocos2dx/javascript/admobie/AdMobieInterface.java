/*
 * Common entry point for a network's reward video ad, implemented by GDTAdMobie and KSAdMobie.
 */
package org.cocos2dx.javascript.admobie;

import android.app.Activity;

public interface AdMobieInterface {
    public void showRewardVideo(Activity activity, String msg, String adcodeid);
}
