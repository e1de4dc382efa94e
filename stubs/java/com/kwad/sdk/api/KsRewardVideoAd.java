/*
 * Stand-in for the Kuaishou ads SDK's KsRewardVideoAd: showing it plays at once, calling the
 * listener's start, end, reward and dismiss in order.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.util.Log;

public class KsRewardVideoAd {

    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
        Log.d("KsRewardVideoAd", "showRewardVideoAd " + activity.getClass().getSimpleName());
        listener.onVideoPlayStart();
        listener.onVideoPlayEnd();
        listener.onRewardVerify();
        listener.onPageDismiss();
    }

    public interface RewardAdInteractionListener {

        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
