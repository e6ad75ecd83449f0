/*
 * Acts as the channel-specific Application that connects the Xiaomi game-center and MiMo
 * reward-video SDKs to the game through AndroidSdkProvider. onCreate builds the video loader,
 * starts the game center, and registers an activity lifecycle hook that installs the login and ad
 * interfaces, plus a pay instance. A login attempt also starts the ad SDK, and a successful config
 * init loads the first ad. Each shown ad clears the cache and loads the next one, so at most one
 * ready ad is held. A payment first fetches order details from the server on a worker thread, then
 * calls startPay on the UI thread, and results go back through Purchase_CallFunc.
 */
package com.dorrira.app.fzjh.xiaomi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.dorrira.app.fzjh.Constants;
import com.dorrira.app.fzjh.FzjhApplication;
import com.dorrira.app.fzjh.jni.JniNative;
import com.dorrira.app.fzjh.sdk.AdsInterface;
import com.dorrira.app.fzjh.sdk.AndroidSdkProvider;
import com.dorrira.app.fzjh.sdk.AppActivityLifeCycle;
import com.dorrira.app.fzjh.sdk.ChangYouInterface;
import com.dorrira.app.fzjh.sdk.MultPayInterface;
import com.dorrira.app.fzjh.util.HttpUtil;
import com.dorrira.app.fzjh.util.Log;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiApp extends FzjhApplication {
    private String Tag = "xiaomi";
    /**
     * Set together with Session only when miLogin reports code 0; they stay empty until then.
     */
    private String Uid = "";
    private String Session = "";

    /**
     * Passed to the MMAdRewardVideo constructor in onCreate.
     */
    private static String AD_VER_TAG_ID = "YOUR_AD_TAG_ID";
    /**
     * Used both for MiMo ad SDK init and for the game-center MiAppInfo, so both SDKs share one app
     * id.
     */
    private static String APP_ID = "YOUR_XIAOMI_APP_ID";
    private Activity mActivity ;
    private MMAdRewardVideo mAdRewardVideo;
    /**
     * Holds the loaded ad that has not yet been shown, and null means none is ready; isReady and
     * showAds read it. LiveData.setValue may only be called on the main thread, so every callback
     * that writes it must run there.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    /**
     * Records the latest load failure, either from the SDK or one built with -100 when a load
     * succeeds but hands back no ad.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * Shared by every requestAd call, so every load result from any point in the app arrives here.
     */
    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {

        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
            if (null != mmRewardVideoAd) {
                // Caching the ad is what makes isReady return true and lets showAds play it.
                mAd.setValue(mmRewardVideoAd);
                mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener(){
                    @Override
                    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                        // The cache is cleared before reloading, so the same ad is never shown
                        // twice and isReady stays false until the next load finishes.
                        mAd.setValue(null);
                        requestAd();
                        // Each ad event reaches the game only as one of these fixed strings, so
                        // the game side must match them exactly.
                        AndroidSdkProvider.UPLTV_CallFunc("广告展示");
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                        AndroidSdkProvider.UPLTV_CallFunc("广告点击");
                    }

                    @Override
                    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                        AndroidSdkProvider.UPLTV_CallFunc("广告出错");
                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                        AndroidSdkProvider.UPLTV_CallFunc("广告完成");
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                        AndroidSdkProvider.UPLTV_CallFunc("广告关闭");
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                        AndroidSdkProvider.UPLTV_CallFunc("可发放奖励");
                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                        AndroidSdkProvider.UPLTV_CallFunc("广告跳过");
                    }
                });
            } else {
                // A null ad is treated as a load failure, and mAd keeps its old value.
                mAdError.setValue(new MMAdError(-100));
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError mmAdError) {
            mAdError.setValue(mmAdError);
        }
    };

    /**
     * Returns false only if building the buy info or calling miUniPay throws. The payment result
     * itself arrives later in the callback. Only orderId and itemId go into MiBuyInfo, and the
     * count is fixed at 1. The method is synchronized, so two calls cannot overlap while a request
     * is being handed to the SDK.
     */
    public synchronized boolean startPay(Activity activity, String itemId, String goodsName, double Price, String orderId, String url) {
        boolean bRet = true;
        // Logs the encrypted form of "fzjh,<version>,<orderId>" instead of the plain values.
        Log.w(Tag, "pay str = " + JniNative.OldTeaEncrypt(
                new StringBuilder()
                        .append("fzjh")
                        .append(",")
                        .append(AndroidSdkProvider.getVersion())
                        .append(",")
                        .append(orderId).toString()));
        try {
            MiBuyInfo payInfo = new MiBuyInfo();
            payInfo.setCpOrderId(orderId);
            payInfo.setProductCode(itemId);
            payInfo.setCount(1);
            MiCommplatform.getInstance().miUniPay(activity, payInfo,code->{
                switch (code) {
                    // This code reports nothing to the game, so the game gets no purchase callback
                    // for it.
                    case -18006:
                    break;
                    case 0:
                    {
                        // Success reports "0" first, then runs checkLastPayMent with this order
                        // id; its result is ignored.
                        AndroidSdkProvider.Purchase_CallFunc("0");
                        checkLastPayMent(orderId);
                    }
                    break;
                    // -18003 and every unlisted code report "4", while -18004 reports "27".
                    case -18003:
                    {
                        AndroidSdkProvider.Purchase_CallFunc("4");
                    }
                    break;
                    case -18004:
                    {
                        AndroidSdkProvider.Purchase_CallFunc("27");
                    }
                    break;
                    default:
                    {
                        AndroidSdkProvider.Purchase_CallFunc("4");
                    }
                    break;
                }
            });
        } catch (Exception e) {
            Log.e(Tag, e.getMessage(), e);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Builds a fresh config on each call and binds it to the provider's current activity.
     * mAdRewardVideo is created in onCreate, so it already exists by the time any ad callback
     * calls this. The result is delivered to mRewardVideoAdListener, not returned.
     */
    public void requestAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "test1234";
        adConfig.setRewardVideoActivity(AndroidSdkProvider.getActivity());
        mAdRewardVideo.load(adConfig, mRewardVideoAdListener);
    }

    /**
     * Runs on every checkLogin, after onUserAgreed. The permission requests do not block, so SDK
     * init goes ahead before the user answers them.
     */
    private void initMiMoNewSdk() {
        requestPermission();
        // 初始化sdk
        MiMoNewSdk.init(this, APP_ID, getString(R.string.app_name), new MIMOAdSdkConfig.Builder()
                        // 是否开启调试模式。设置为true时，输出日志
                        .setDebug(false)
                        // 广告接口staging测试，上线时需要设置为false
                        .setStaging(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        MLog.d("XIAOMI", "mediation config init success");
                        // First ad load; later loads are chained from onAdShown.
                        requestAd();
                    }

                    @Override
                    public void onFailed(int i) {
                        // On failure no ad is requested, so isReady stays false for the session
                        // unless init runs again.
                        MLog.d("XIAOMI", "mediation config init failed");
                    }
                });
    }

    /**
     * On API 23 and above, asks for storage and phone state together when storage is missing, then
     * asks for location and phone state separately if each is still missing. The dialogs appear
     * over the provider's activity. Any exception is printed and swallowed, so the caller always
     * continues to SDK init.
     */
    private void requestPermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AndroidSdkProvider.getActivity(),  new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},100);
                }
            }
            //地理位置权限
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AndroidSdkProvider.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            //设备标识权限
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AndroidSdkProvider.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so the value is already set while the base class onCreate
        // runs.
        packageName = "com.dorrira.fzjh.app.mi";//替换成渠道Channel name
        super.onCreate();
        // The loader has to be created and given onCreate before any requestAd, which dereferences
        // it.
        mAdRewardVideo = new MMAdRewardVideo(this, AD_VER_TAG_ID);
        mAdRewardVideo.onCreate();
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(APP_ID);
        appInfo.setAppKey("YOUR_XIAOMI_APP_KEY");
        // The init listener only logs, and nothing waits for it before login.
        MiCommplatform.Init(this,appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int i) {
                Log.i("Demo", "Init success");
            }
            @Override
            public void onMiSplashEnd() {
            }
        });
        //屏蔽掉点击返回键直接退出游戏的功能
        org.cocos2dx.lib.Cocos2dxGLSurfaceView.callback = new org.cocos2dx.lib.Cocos2dxGLSurfaceView.KeyEventCallback() {
            public int onKeyDown(int keyCode , KeyEvent event)
            {
                // Returning 2 for the back key on both down and up keeps the engine view from
                // handling it. Any other key returns 0 and gets the default action.
                if(keyCode == KeyEvent.KEYCODE_BACK)return 2;
                //as the key event not consumed, then it is OK to do the default action
                return 0;
            }
            public int onKeyUp(int keyCode, KeyEvent event)
            {
                //as the key event not consumed, then it is OK to do the default action
                if(keyCode == KeyEvent.KEYCODE_BACK)return 2;
                return 0;
            }
        };

        // Only onCreate and onBackPressed do work; the other lifecycle callbacks are empty.
        AndroidSdkProvider.setAppActivityLifeCycle(new AppActivityLifeCycle() {

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // checkLogin runs in a fixed order: user-agreement notice to the game center, ad
                // SDK init, then the login request.
                AndroidSdkProvider.setCheckLoginInterface(new ChangYouInterface() {
                    @Override
                    public void checkLogin() {
                        MiCommplatform.getInstance().onUserAgreed(activity);
                        initMiMoNewSdk();
                        MiCommplatform.getInstance().miLogin(activity, (code, miAccountInfo)->{
                            switch (code){
                                case 0:{
                                    // Uid and Session are stored before LOGIN_CallFunc, so they
                                    // are set by the time the game hears of the success.
                                    Uid = miAccountInfo.getUid();
                                    Session = miAccountInfo.getSessionId();
                                    checkLastPayMent();
                                    AndroidSdkProvider.LOGIN_CallFunc("loginSuccessed");
                                } break;
                                // -12, -102 and any unlisted code all report loginFail. -18006
                                // reports nothing, so the game gets no login callback for that
                                // code.
                                case -12:{
                                    AndroidSdkProvider.LOGIN_CallFunc("loginFail");
                                }break;
                                case -102:
                                    AndroidSdkProvider.LOGIN_CallFunc("loginFail");
                                    break;
                                case -18006:{
                                }break;
                                default:
                                    AndroidSdkProvider.LOGIN_CallFunc("loginFail");
                                    break;
                            }
                        });
                    }

                    // Role info is accepted and dropped.
                    @Override
                    public void sendRoleInfo(String roleName, String roleLevel, String realmId, String realmName,
                                             String infoId) {
                    }

                });

                // Both methods use the activity passed to this onCreate, not the provider's
                // current one.
                AndroidSdkProvider.setShowAdsInterface(new AdsInterface() {

                    @Override
                    public boolean isReady() {
                        return mAd.getValue() != null;
                    }

                    @Override
                    public void showAds(String point) {
                        // With no cached ad, the game receives the error event instead of an ad,
                        // so it should check isReady first.
                        if (mAd.getValue() == null) {
                            AndroidSdkProvider.UPLTV_CallFunc("广告出错");
                            return;
                        }
                        mAd.getValue().showAd(activity);
                    }
                });
            }

            @Override
            public void onStart(Activity activity) {
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
            }

            @Override
            public void onStop(Activity activity) {
            }

            @Override
            public void onBackPressed(Activity activity) {
                // The game exits only when the exit dialog returns 10001; any other code leaves it
                // running.
                MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        if (code == 10001) {
                            //退出游戏
                            AndroidSdkProvider.exit();
                        }
                    }
                });
            }

            @Override
            public void onDestroy(Activity activity) {
            }

            @Override
            public void onRestart(Activity activity) {
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
            }
        });

        AndroidSdkProvider.setPayInstance(new MultPayInterface() {
            @Override
            public void init(Activity activity) {
            }

            @Override
            public void pay(Activity activity, String itemId)
                    throws Exception {
                // The server request runs on its own thread because Android forbids network calls
                // on the main thread. Results are posted back to the main thread before they reach
                // the SDK or the game.
                new Thread("pay") {
                    @Override
                    public void run() {
                        // Stays 1 unless the response decrypts, parses and has errcode 0. Any
                        // exception or missing field therefore ends as a failure report of "4".
                        int errcode = 1;
                        String goodsName = "";
                        double price = 0.0;
                        String notityUrl = "";
                        String orderid  = "";
                        try {
                            JSONObject request = new JSONObject();
                            request.put("product_key", itemId);
                            request.put("game_id", "fzjh");
                            request.put("pay_channel", FzjhApplication.getChannel());
                            // The request JSON is encrypted before the POST, and the reply is
                            // decrypted the same way before parsing.
                            String send = JniNative.OldTeaEncrypt(request.toString());
                            HttpUtil.HttpResult result = HttpUtil.fzjhRequest(Constants.PAY_BASE, "POST", null, "UTF-8", send);
                            if (result != null && !TextUtils.isEmpty(result.content)) {
                                Log.w(Tag, result.content);
                                Log.w(Tag, "decode: " + JniNative.TeaDecrypt(result.content));
                                try {
                                    JSONObject content = new JSONObject(JniNative.TeaDecrypt(result.content));
                                    int errorCode = content.getInt("errcode");
                                    if (errorCode==0) {
                                        JSONObject data = content.getJSONObject("data");
                                        JSONObject goods = data.getJSONObject("goods");
                                        goodsName = goods.getString("name");
                                        orderid = data.getString("orderId");
                                        // price starts from goods.real_price and is replaced by
                                        // extra.price when that key exists. For example,
                                        // real_price 6.0 with extra {"price":3.0} gives 3.0.
                                        // notifyUrl is empty when extra or the key is missing.
                                        price = goods.getDouble("real_price");
                                        JSONObject extra = data.optJSONObject("extra");
                                        if (extra != null) {
                                            if (extra.has("price"))
                                                price = extra.getDouble("price");
                                            notityUrl = extra.optString("notifyUrl");
                                        }
                                        errcode = 0;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e) {
                            Log.e(Tag, e.getMessage());
                        }
                        // The values are copied into locals that are never reassigned so the
                        // Runnables can capture them.
                        String finalName = goodsName;
                        String finalOrderid = orderid;
                        double finalPrice = price;
                        String finalNotityUrl = notityUrl;
                        if (errcode != 0) {
                            // Failure is reported on the main handler, so the game callback never
                            // runs on the pay thread.
                            FzjhApplication.getMainHander().post(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidSdkProvider.Purchase_CallFunc("4");
                                }
                            });
                        } else {
                            // startPay runs on the UI thread of the activity that started the
                            // payment. A false return, meaning the SDK call threw, reports "4".
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!startPay(activity, itemId, finalName, finalPrice, finalOrderid, finalNotityUrl)) {
                                        AndroidSdkProvider.Purchase_CallFunc("4");
                                    }
                                }
                            });
                        }
                    }
                }.start();
            }
        });
        // Replaces the base class permission list after the base onCreate has already run.
        permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE"
        };
    }

    /**
     * Called after a successful login with an empty expected order.
     */
    public boolean checkLastPayMent() { return checkLastPayMent(""); }

    /**
     * Returns true for any input without checking anything, and both callers ignore the result.
     */
    private boolean checkLastPayMent(String expect) {
        return true;
    }
}
