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
 * Each call builds a new reward video ad with this object as the listener; the callbacks only log.
 */
public class GDTAdMobie implements AdMobieInterface, RewardVideoADListener {

    private static final String TAG = GDTAdMobie.class.getSimpleName();

    @Override
    public void showRewardVideo(Activity activity, String msg, String adcodeid) {
        Log.d(U8Adapter.TAG, "gdt GDT_CODE_ID is " + AdConfig.GDT_CODE_ID);
        // The caller's code id wins; an empty or null value falls back to the configured one.
        String codeID = TextUtils.isEmpty(adcodeid) ? AdConfig.GDT_CODE_ID : adcodeid;
        RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, codeID, this);
        // The ad is only loaded here, and nothing shown calls show on it.
        rewardVideoAD.loadAD();
    }


    @Override
    public void onADLoad() {
        Log.d(TAG, "onADLoad");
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
        // This logs "onADClick" for the expose event too, so the two look the same in the log.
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
    }

    @Override
    public void onADClose() {
        Log.d(TAG, "onADClose");
    }

    @Override
    public void onError(AdError adError) {
        Log.d(TAG, "errorCode ====>" + adError.getErrorCode() + "errorMsg====>" + adError.getErrorMsg());
    }
}
