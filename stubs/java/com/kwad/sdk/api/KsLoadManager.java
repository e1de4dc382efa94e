/*
 * Stand-in for the Kuaishou ads SDK's KsLoadManager: a reward-video request answers one enabled ad.
 */
package com.kwad.sdk.api;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {

    KsLoadManager() {
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        Log.d("KsLoadManager", "loadRewardVideoAd " + scene.posId);
        listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
    }

    public interface RewardVideoAdListener {

        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }
}
