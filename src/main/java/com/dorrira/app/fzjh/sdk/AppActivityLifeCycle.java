/*
 * The Activity callbacks that AppActivity hands on, each after its own super call and with itself
 * as the argument; onBackPressed alone comes without super, so the implementation decides whether
 * the screen closes.
 */
package com.dorrira.app.fzjh.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface AppActivityLifeCycle {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);
}
