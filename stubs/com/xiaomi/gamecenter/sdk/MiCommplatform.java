// Stand-in for the Xiaomi game SDK (sign-in, billing, exit dialog): no Xiaomi service here.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    // What miLogin and miUniPay answer: a guest signed in; unpaid, as the player cancelled.
    public int loginCode = 0;
    public int payCode = -18004;
    public MiBuyInfo lastBuyInfo;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<>(), 0);
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = "guest" + UUID.randomUUID().toString().substring(0, 8);
        listener.finishLoginProcess(loginCode, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    // The exit dialog: the player confirms.
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
