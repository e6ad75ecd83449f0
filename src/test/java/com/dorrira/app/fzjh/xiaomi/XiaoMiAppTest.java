/*
 * Runs the game under Robolectric with the XiaoMi channel's application and checks what reaches
 * the scripts. Script answers land in the bridge's static calls list, and the XiaoMi SDK
 * singleton's codes decide what login and pay answer; both outlive a single test, so the @Before
 * step resets them. Each test starts the screen first, because AndroidSdkProvider needs the
 * activity and the channel objects that start-up registers.
 */
package com.dorrira.app.fzjh.xiaomi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorrira.app.fzjh.AppActivity;
import com.dorrira.app.fzjh.Constants;
import com.dorrira.app.fzjh.FzjhApplication;
import com.dorrira.app.fzjh.jni.JniNative;
import com.dorrira.app.fzjh.sdk.AndroidSdkProvider;
import com.dorrira.app.fzjh.server.PayServer;
import com.dorrira.app.fzjh.xiaomi.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiAppTest {
    private final List<String> calls = Cocos2dxLuaJavaBridge.calls;
    private final MiCommplatform mi = MiCommplatform.getInstance();

    @Before
    public void resetStandIns() {
        calls.clear();
        mi.loginCode = 0;
        mi.payCode = -18004;
    }

    private static Activity startGame() {
        // setup() takes the activity through create, start and resume, so AppActivity.onCreate and
        // the channel's start-up both run.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startsTheGameAsAndroidDoes() {
        Activity activity = startGame();
        assertTrue(RuntimeEnvironment.getApplication() instanceof XiaoMiApp);
        assertEquals("com.dorrira.fzjh.app.mi", FzjhApplication.getChannel());
        assertSame(activity, AndroidSdkProvider.getActivity());
        // All three are expected because Robolectric grants none of them by default, so
        // AppActivity finds every one missing.
        assertArrayEquals(new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void loginTellsTheGameEachOutcome() {
        // Codes 0, -12 and -18006 give only two answers: success for 0, failure for -12, and
        // nothing at all for -18006.
        startGame();
        AndroidSdkProvider.login();
        mi.loginCode = -12;
        AndroidSdkProvider.login();
        mi.loginCode = -18006;
        AndroidSdkProvider.login();
        assertEquals(List.of("LOGIN_CallFunc(loginSuccessed)", "LOGIN_CallFunc(loginFail)"), calls);
    }

    @Test
    public void rewardedVideoAdIsShownOnceLoaded() {
        startGame();
        assertFalse(AndroidSdkProvider.isAdsReady());
        AndroidSdkProvider.showAds("shop");
        assertEquals(List.of("UPLTV_CallFunc(广告出错)"), calls);
        AndroidSdkProvider.login();
        // Idling runs what the ad loader posted to the main looper; the test expects login to have
        // started that first load.
        shadowOf(getMainLooper()).idle();
        assertTrue(AndroidSdkProvider.isAdsReady());
        calls.clear();
        AndroidSdkProvider.showAds("shop");
        assertEquals(List.of("UPLTV_CallFunc(广告展示)", "UPLTV_CallFunc(广告完成)", "UPLTV_CallFunc(可发放奖励)",
                "UPLTV_CallFunc(广告关闭)"), calls);
        // A shown ad is spent, and the next one arrives only once the main looper runs again.
        assertFalse(AndroidSdkProvider.isAdsReady());
        shadowOf(getMainLooper()).idle();
        assertTrue(AndroidSdkProvider.isAdsReady());
    }

    @Test
    public void purchaseOrdersFromTheServerAndPays() throws Exception {
        startGame();
        // Port 0 lets the system pick a free port, which is read back into PAY_BASE.
        HttpServer server = PayServer.start(0);
        try {
            Constants.PAY_BASE = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
            // With the default payCode -18004, the game gets 27.
            assertEquals(List.of("Purchase_CallFunc(27)"), pay("gold_60"));
            mi.payCode = 0;
            assertEquals(List.of("Purchase_CallFunc(0)"), pay("gold_60"));
            assertEquals("gold_60", mi.lastBuyInfo.getProductCode());
            // 36 is the length of the UUID text that the pay server returns as orderId.
            assertEquals(36, mi.lastBuyInfo.getCpOrderId().length());
            // An unknown product gets errcode 404 from the server and 4 at the game.
            assertEquals(List.of("Purchase_CallFunc(4)"), pay("no_such_item"));
        } finally {
            server.stop(0);
        }
        // With the server stopped, the connection fails and the game again gets 4.
        assertEquals(List.of("Purchase_CallFunc(4)"), pay("gold_60"));
    }

    /**
     * Waits up to 10 s for each live thread named pay, then idles the main looper so that answers
     * posted to it are delivered; if no such thread is running, only the idle step does anything.
     */
    private List<String> pay(String itemId) throws InterruptedException {
        calls.clear();
        AndroidSdkProvider.pay(itemId);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("pay")) {
                thread.join(10000);
            }
        }
        shadowOf(getMainLooper()).idle();
        return calls;
    }

    @Test
    public void backKeyExitsTheGameOtherKeysAreTheEngines() {
        Activity activity = startGame();
        // A non-back key is consumed by the engine's view, since dispatchKeyEvent returns true,
        // and the screen stays open.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(activity.isFinishing());
        // Back finishes the screen only if the engine's key callback answers non-zero for it,
        // which leaves the key to the activity's own handling and from there to the channel's
        // onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatShareResultReachesTheGame() throws Exception {
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            // Each WXEntryActivity is expected to finish once it has passed the result on.
            assertTrue(share(code, true).isFinishing());
        }
        // Auth-denied and send-failed both give the same failure answer.
        assertEquals(List.of("WeiXin_CallFunc(成功)", "WeiXin_CallFunc(取消)", "WeiXin_CallFunc(失败)",
                "WeiXin_CallFunc(失败)"), calls);
        calls.clear();
        // With checksum "0" the message fails the check, and the game hears nothing.
        share(BaseResp.ErrCode.ERR_OK, false);
        assertEquals(List.of(), calls);
    }

    // The intent WeChat starts WXEntryActivity with, carrying a share response.
    private static Activity share(int errCode, boolean signed) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "share", sender = "com.tencent.mm";
        // Characters 1 to 8 of content, SDK version, sender and a fixed string are hashed with
        // MD5; %032x writes 32 hex digits and keeps the leading zeros that BigInteger would drop.
        String check = (content + Build.SDK_INT + sender + "mMcShCsTr").substring(1, 9);
        String checksum = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(check.getBytes())));
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_checksum", (signed ? checksum : "0").getBytes());
        // Only create() runs, so the result must be passed on and finish requested during
        // onCreate.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void teaRoundTripsAnyLengthAsPrintableText() {
        // Covers three paddings: "" becomes one block of eight pad bytes; "8 bytes." is exactly 8
        // bytes, so a whole pad block follows it; the JSON is 19 UTF-8 bytes, with the two CJK
        // characters taking 3 each, so it gets 5 pad bytes to reach 24.
        for (String text : new String[]{"", "8 bytes.", "{\"name\":\"60金币\"}"}) {
            String sealed = JniNative.OldTeaEncrypt(text);
            // + needs at least one character, so even the empty text must seal to non-empty
            // output; it gives 12 Base64 characters.
            assertTrue(sealed.matches("[A-Za-z0-9+/=]+"));
            assertEquals(text, JniNative.TeaDecrypt(sealed));
        }
    }
}
