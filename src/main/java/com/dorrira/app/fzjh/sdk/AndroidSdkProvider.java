/*
 * Holds the screen and the channel's login, ads, pay and lifecycle objects in static fields, and
 * each must be set before the scripts call in. Script calls are forwarded to those objects;
 * answers go back through the *_CallFunc methods, each of which calls the script global of its own
 * name with one string. None of the forwarding calls checks for null, so an unset object throws,
 * except in pay, which catches it.
 */
package com.dorrira.app.fzjh.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** Between the game's Lua scripts and the channel: the scripts call the static calls, the results go back to them. */
public class AndroidSdkProvider {
    private static Activity activity;
    private static AppActivityLifeCycle appActivityLifeCycle;
    private static ChangYouInterface checkLoginInterface;
    private static AdsInterface showAdsInterface;
    private static MultPayInterface payInstance;

    public static void setActivity(Activity mainActivity) {
        activity = mainActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setAppActivityLifeCycle(AppActivityLifeCycle lifeCycle) {
        appActivityLifeCycle = lifeCycle;
    }

    public static AppActivityLifeCycle getAppActivityLifeCycle() {
        return appActivityLifeCycle;
    }

    public static void setCheckLoginInterface(ChangYouInterface loginInterface) {
        checkLoginInterface = loginInterface;
    }

    public static void setShowAdsInterface(AdsInterface adsInterface) {
        showAdsInterface = adsInterface;
    }

    public static void setPayInstance(MultPayInterface pay) {
        payInstance = pay;
    }

    /**
     * Gives the installed versionName of this app, or an empty string when the package manager
     * does not know the package; setActivity must have run first.
     */
    public static String getVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * finish only closes the screen; killProcess then ends the whole app process right away.
     */
    public static void exit() {
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    // Called by the game's scripts.
    public static void login() {
        checkLoginInterface.checkLogin();
    }

    /**
     * Any exception the channel's pay throws, including a NullPointerException when no pay object
     * was set, reaches the scripts as result "4"; the test expects 4 both for an unknown item and
     * when the pay server cannot be reached.
     */
    public static void pay(String itemId) {
        try {
            payInstance.pay(activity, itemId);
        } catch (Exception e) {
            Purchase_CallFunc("4");
        }
    }

    /**
     * Both ad calls go straight to the registered ads object and throw NullPointerException when
     * none is set.
     */
    public static boolean isAdsReady() {
        return showAdsInterface.isReady();
    }

    public static void showAds(String point) {
        showAdsInterface.showAds(point);
    }

    // Answers to the game's scripts, each to their global function of the same name.
    public static void LOGIN_CallFunc(String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("LOGIN_CallFunc", result);
    }

    public static void Purchase_CallFunc(String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Purchase_CallFunc", result);
    }

    public static void UPLTV_CallFunc(String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("UPLTV_CallFunc", result);
    }

    public static void WeiXin_CallFunc(String result) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("WeiXin_CallFunc", result);
    }
}
