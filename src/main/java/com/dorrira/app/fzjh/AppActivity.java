/*
 * Hosts the game: onCreate registers this activity with AndroidSdkProvider, shows the engine's
 * view, asks Android for whichever of the application's permissions are not yet granted, and only
 * then lets the channel's lifecycle object start. Every later Android callback runs the
 * framework's own step first and then passes this activity to that same lifecycle object, so
 * channel code sees the callbacks in Android's order.
 */
package com.dorrira.app.fzjh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorrira.app.fzjh.sdk.AndroidSdkProvider;
import com.dorrira.app.fzjh.sdk.AppActivityLifeCycle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/** The game's screen: shows the engine's view and hands each lifecycle callback to the channel. */
public class AppActivity extends Activity {
    /**
     * Read once, when Android constructs the activity, so the channel must call
     * AndroidSdkProvider.setAppActivityLifeCycle before that; if it is still null here, the first
     * callback throws NullPointerException.
     */
    private final AppActivityLifeCycle lifeCycle = AndroidSdkProvider.getAppActivityLifeCycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so that the channel's onCreate below and any script call can already
        // reach this activity through AndroidSdkProvider.getActivity.
        AndroidSdkProvider.setActivity(this);
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        setContentView(view);
        // Focus goes to the engine's view so that key events reach it before the activity.
        view.requestFocus();
        List<String> missing = new ArrayList<>();
        // Only the permissions not yet granted are requested, all in one request with code 0; a
        // null permissions array in the application makes this loop throw NullPointerException.
        for (String permission : ((FzjhApplication) getApplication()).permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
        lifeCycle.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeCycle.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifeCycle.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifeCycle.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifeCycle.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeCycle.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes on back only if the channel's onBackPressed
        // makes it close.
        lifeCycle.onBackPressed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifeCycle.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifeCycle.onNewIntent(this, intent);
    }
}
