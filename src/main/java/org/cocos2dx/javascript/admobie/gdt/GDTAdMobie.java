/*
 * Loads and shows a GDT reward video. The code id comes from the caller, or from
 * AdConfig.GDT_CODE_ID when the caller's value is empty. The instance keeps the ad and msg in
 * fields, so a new call replaces the pending ones.
 */
package org.cocos2dx.javascript.admobie.gdt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.cocos2dx.javascript.admobie.AdConfig;
import org.cocos2dx.javascript.admobie.AdMobieInterface;
import org.cocos2dx.javascript.u8.U8Adapter;

/**
 * Each call builds a new reward video ad with this object as the listener; the loaded ad is shown,
 * and JS gets its result when the video completes.
 */
public class GDTAdMobie implements AdMobieInterface, RewardVideoADListener {

    private static final String TAG = GDTAdMobie.class.getSimpleName();
    private RewardVideoAD rewardVideoAD;
    private String msg;

    @Override
    public void showRewardVideo(Activity activity, String msg, String adcodeid) {
        Log.d(U8Adapter.TAG, "gdt GDT_CODE_ID is " + AdConfig.GDT_CODE_ID);
        // Null or empty adcodeid falls back to the configured id.
        String codeID = TextUtils.isEmpty(adcodeid) ? AdConfig.GDT_CODE_ID : adcodeid;
        this.msg = msg;
        rewardVideoAD = new RewardVideoAD(activity, codeID, this);
        rewardVideoAD.loadAD();
    }


    @Override
    public void onADLoad() {
        Log.d(TAG, "onADLoad");
        // The ad is shown as soon as it loads; nothing waits for onVideoCached.
        rewardVideoAD.showAD();
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.d(TAG, "onADShow");
    }

    @Override
    public void onADExpose() {
        Log.d(TAG, "onADClick");
    }

    @Override
    public void onReward() {
        Log.d(TAG, "onReward");
    }

    @Override
    public void onADClick() {
        Log.d(TAG, "onADClick");
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete");
        // JS is notified only when the video completes, not on onReward or close. msg is placed
        // verbatim inside single quotes in the script.
        U8Adapter.toCocos("SdkCallback.sdkAdResult('" + msg + "')");
    }

    @Override
    public void onADClose() {
        Log.d(TAG, "onADClose");
    }

    @Override
    public void onError(AdError adError) {
        // Errors are only logged, so JS receives no result for a failed load or show.
        Log.d(TAG, "errorCode ====>" + adError.getErrorCode() + "errorMsg====>" + adError.getErrorMsg());
    }
}
