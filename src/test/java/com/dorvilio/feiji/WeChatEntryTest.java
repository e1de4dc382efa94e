/*
 * Feeds the WeChat entry activity each error code in turn, each time on a freshly built activity,
 * and checks its toast, its result and that it finishes.
 */
package com.dorvilio.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat entry activity's answers other than ERR_OK: a toast, no result, always finished. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @Test
    public void errorCodesToastWithoutResultAndFinish() throws Exception {
        // codes[i] pairs with toasts[i].
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] toasts = {"取消授权", "授权已拒绝", "不支持授权", "授权失败"};
        for (int i = 0; i < codes.length; i++) {
            // The intent names the wxapi alias; entryActivity resolves it to the real class.
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    "com.dorvilio.feiji.wxapi.WXEntryActivity").putExtra("appId", "wxapp1");
            Activity entry = WeChatLoginTest.entryActivity(intent);
            // Each pass also carries its own auth code, though none of them may come back as a
            // result.
            WeChatLoginTest.respond(entry, codes[i], "wxcode" + i);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // RESULT_CANCELED with no intent is what an activity reports when it never sets a
            // result.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
            assertNull(shadowOf(entry).getResultIntent());
            assertTrue(entry.isFinishing());
        }
    }
}
