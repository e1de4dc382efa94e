/*
 * Feeds ad configuration JSON to AdConfig and watch requests to U8Adapter.watchad, then reads the
 * ad libraries' logged calls and the JS sent back to the game. entry and config build that JSON:
 * each entry names a network type, app id, app name and code id, and the outer status and type
 * decide whether anything is stored and which type is shown. The tests check that an empty
 * showAdCode falls back to the configured code id and that a given one is used as is. They also
 * check how a status other than 1 and an incomplete entry are handled.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.admobie.AdConfig;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Reward-video ads configured from the platform's data and watched from JS. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private static String entry(int type, String id, String name, String code) {
        return "{\"type\":" + type + ",\"appid\":\"" + id + "\",\"appname\":\"" + name + "\",\"adcodeid\":\"" + code + "\"}";
    }

    /**
     * The outer type is fixed at 3, which is what AdConfig.SHOW_AD_TYPE holds after a status-1
     * config.
     */
    private static void config(int status, String... entries) {
        AdConfig.setAdConfig("{\"status\":" + status + ",\"type\":3,\"data\":[" + String.join(",", entries) + "]}");
    }

    private static void watch(String what, int type, String code) {
        U8Adapter.watchad("{\"watchAdType\":\"" + what + "\",\"showAdType\":" + type + ",\"showAdCode\":\"" + code + "\"}");
        AppFlow.settle();
    }

    @Test
    public void kuaishouAdConfiguredInGamePlaysAndJsGetsItsResult() {
        AppFlow.startGame();
        config(1, entry(3, "ks1", "ksName", "5001"));
        // An empty showAdCode makes the load use the configured 5001.
        watch("havestone", 3, "");

        assertEquals("[init ks1 ksName notification=true debug=true]", AppFlow.logs("KsAdSDK").toString());
        assertEquals("[loadRewardVideoAd 5001]", AppFlow.logs("KsLoadManager").toString());
        assertTrue(AppFlow.js().toString(), AppFlow.js().contains("SdkCallback.sdkAdResult('havestone')"));
    }

    @Test
    public void gdtAdPlaysWithTheGivenOrTheConfiguredCodeIdAndJsGetsItsResult() {
        AppFlow.startGame();
        config(1, entry(2, "gdt1", "gdtName", "7002"));
        // The first watch passes its own code and the second none, so the log shows g-165312 and
        // then the configured 7002, each loaded before it is shown.
        watch("gold", 2, "g-165312");
        watch("gem", 2, "");

        assertEquals("[loadAD g-165312, showAD g-165312, loadAD 7002, showAD 7002]", AppFlow.logs("RewardVideoAD").toString());
        assertTrue(AppFlow.js().toString(), AppFlow.js().containsAll(List.of("SdkCallback.sdkAdResult('gold')", "SdkCallback.sdkAdResult('gem')")));
    }

    @Test
    public void adConfigStoresAndInitsEachNetworkOnlyWhenStatusIsOneAndTheEntryIsWhole() {
        // Runs without starting the game or settling: the fields are stored and all three networks
        // logged as initialised by the time setAdConfig returns.
        config(1, entry(1, "tt1", "ttName", "1001"), entry(2, "gdt1", "gdtName", "2002"), entry(3, "ks1", "ksName", "3003"));
        assertEquals("tt1 ttName 1001 gdt1 gdtName 2002 ks1 ksName 3003", AdConfig.TT_APP_ID + " " + AdConfig.TT_APP_NAME + " "
                + AdConfig.TT_CODE_ID + " " + AdConfig.GDT_APP_ID + " " + AdConfig.GDT_APP_NAME + " " + AdConfig.GDT_CODE_ID + " "
                + AdConfig.KS_APP_ID + " " + AdConfig.KS_APP_NAME + " " + AdConfig.KS_CODE_ID);
        assertEquals(3, AdConfig.SHOW_AD_TYPE);
        assertEquals("[init appId=tt1 appName=ttName]", AppFlow.logs("TTAdSdk").toString());
        assertEquals("[initWith gdt1]", AppFlow.logs("GDTADManager").toString());
        assertEquals("[init ks1 ksName notification=true debug=true]", AppFlow.logs("KsAdSDK").toString());

        // Status other than 1: nothing is read or initialised.
        config(0, entry(2, "gdt9", "gdtName9", "9009"));
        assertTrue(AppFlow.logs(U8Adapter.TAG).contains("广告初始化失败"));
        assertEquals("gdt1", AdConfig.GDT_APP_ID);

        // A missing key ends the parsing: what was read before it stays, that network is not initialised.
        AdConfig.setAdConfig("{\"status\":1,\"type\":2,\"data\":[{\"type\":2,\"appid\":\"gdt8\",\"appname\":\"gdtName8\"}]}");
        // gdt8 replaced gdt1, while GDT_CODE_ID kept the 2002 from the first config.
        assertEquals("gdt8 2002", AdConfig.GDT_APP_ID + " " + AdConfig.GDT_CODE_ID);
        assertEquals("[initWith gdt1]", AppFlow.logs("GDTADManager").toString());
    }
}
