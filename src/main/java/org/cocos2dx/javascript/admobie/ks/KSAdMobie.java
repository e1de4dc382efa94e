/*
 * Loads a Kuaishou reward video and shows it once it arrives. Because loading is asynchronous, the
 * activity and msg are kept in fields until onRewardVideoAdLoad. That callback shows the first
 * returned ad, and reaching the end of playback sends msg to JS. Load errors, an empty list and a
 * disabled ad are only logged, so JS gets no result in those cases.
 */
package org.cocos2dx.javascript.admobie.ks;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import org.cocos2dx.javascript.admobie.AdConfig;
import org.cocos2dx.javascript.admobie.AdMobieInterface;
import org.cocos2dx.javascript.u8.U8Adapter;

public class KSAdMobie implements AdMobieInterface, KsLoadManager.RewardVideoAdListener {

    private Activity mActivity;
    private KsRewardVideoAd mRewardVideoAd;
    private String msg;
    @Override
    public void showRewardVideo(Activity activity, String msg, String adcodeid) {

        this.msg = msg;
        this.mActivity = activity;
        // 此处传渠道投放的广告位id
        Log.d(U8Adapter.TAG, "adcode is " + adcodeid);
        String codeID = TextUtils.isEmpty(adcodeid) ? AdConfig.KS_CODE_ID : adcodeid;
        // The code id must be numeric: "123" becomes 123L. A non-numeric value, or an empty one
        // when AdConfig.KS_CODE_ID is also empty, throws NumberFormatException to the caller
        // before any load starts.
        KsScene scene = new KsScene.Builder(Long.parseLong(codeID)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
    }

    @Override
    public void onError(int code, String errorMsg) {
        Log.d(U8Adapter.TAG, "ks error is " + errorMsg);
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        // 取第一个可用的激励视频广告并展示
        if (list != null && list.size() > 0) {
            // Only the first ad is used; any others in the list are ignored.
            mRewardVideoAd = list.get(0);
            showRewardVideoAd();
        }
    }

    /**
     * 展示广告
     *
     */
    private void showRewardVideoAd() {

        // Guards both a missing ad and one the SDK reports as not usable; either way nothing is
        // shown.
        if (null == mRewardVideoAd || !mRewardVideoAd.isAdEnable()) {
            Log.d(U8Adapter.TAG, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            return;
        }
        // 设置广告的交互回调
        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdClicked() {
                Log.d(U8Adapter.TAG, "激励视频广告告点击");
            }

            @Override
            public void onPageDismiss() {
                Log.d(U8Adapter.TAG, "激励视频广告告关闭");
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                Log.d(U8Adapter.TAG, "激励视频广告播放错误");
            }

            @Override
            public void onVideoPlayEnd() {
                // The result goes to JS when playback ends, independent of onRewardVerify. msg is
                // placed verbatim inside single quotes in the script.
                U8Adapter.toCocos("SdkCallback.sdkAdResult('" + msg + "')");
                Log.d(U8Adapter.TAG, "激励视频广告播放完成");
            }

            @Override
            public void onVideoPlayStart() {
                Log.d(U8Adapter.TAG, "激励视频广告播放开始");
            }

            @Override
            public void onRewardVerify() {
                Log.d(U8Adapter.TAG, "激励视频广告获取激励");
            }
        });
        // 展示激励视频广告
        mRewardVideoAd.showRewardVideoAd(mActivity, null);

    }
}
