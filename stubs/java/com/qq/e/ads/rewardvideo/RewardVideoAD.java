/*
 * Stand-in for Tencent GDT's RewardVideoAD: loading reports the ad loaded, then its video cached;
 * showing plays it at once (shown, exposed, completed, reward, closed).
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.util.Log;

public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.d("RewardVideoAD", "loadAD " + posId);
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        Log.d("RewardVideoAD", "showAD " + posId);
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }
}
