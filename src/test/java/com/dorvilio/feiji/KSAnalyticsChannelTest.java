/*
 * Checks that an agent value stored encrypted in the agent.sp preferences becomes the analytics
 * channel at init. With stay_state "1", login reports a next-day stay, logout pauses the page, and
 * a second login posts a second stay request. The register report (one getAdInfo request and one
 * onRegister) happens only once across both logins.
 */
package com.dorvilio.feiji;

import static com.dorvilio.feiji.AnalyticsFlow.*;
import static org.junit.Assert.*;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.u8.U8Adapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;

import host.SdkServer;

/** The agent channel, the next-day stay and the once-per-install register report. */
@RunWith(RobolectricTestRunner.class)
public class KSAnalyticsChannelTest {

    @Test
    public void agentChannelNextDayStayAndOneRegister() throws Exception {
        // the agent value in agent.sp, encrypted with the private half of the app's key
        String pem = new String(getClass().getResourceAsStream("/rsa_private_key.txt").readAllBytes(), "UTF-8").trim();
        // The whole trimmed resource text is Base64-decoded into a PKCS#8 spec, so the file must
        // hold only the key body, without PEM header lines.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem))));
        // The plain value ag88 is encrypted here, and the init line below must show channel=ag88.
        String agent = Base64.getEncoder().encodeToString(rsa.doFinal("ag88".getBytes("UTF-8")));
        RuntimeEnvironment.getApplication().getSharedPreferences("agent.sp", 0).edit().putString("agent", agent).commit();
        // KSAnalyticsTest leaves stay_state unset and sees no onNextDayStay, so this value is what
        // makes login report the stay.
        SdkServer.set("stay_state", "1");

        AppActivity game = AppFlow.startGame();
        assertTrue(turbo().contains("init appId=10001 appName=feiji channel=ag88 debug=true oaid="));

        AppFlow.login(game, 200, "1234", "login");
        // Checked by polling with until rather than once right after login.
        until(() -> turbo().contains("onNextDayStay"));
        assertFalse(turbo().contains("onPagePause AppActivity"));
        U8Adapter.logout();
        AppFlow.settle();
        assertTrue(turbo().contains("onPagePause AppActivity"));
        U8Adapter.login();
        // The second stay request comes from the second login; its body has app_id, agent_id and
        // user_id, but not the device_id and type that getAdInfo carries.
        until(() -> SdkServer.requests(KSAnalyticsTest.STAY).size() == 2);
        assertEquals(Map.of("app_id", "10001", "agent_id", "dad", "user_id", "1234"), SdkServer.requests(KSAnalyticsTest.STAY).get(1));
        AppFlow.settle();
        // After two logins there is still one getAdInfo request and one onRegister, so the
        // register report goes out once per install.
        assertEquals(1, SdkServer.requests(KSAnalyticsTest.AD_INFO).size());
        assertEquals(1, Collections.frequency(turbo(), "onRegister"));
    }
}
