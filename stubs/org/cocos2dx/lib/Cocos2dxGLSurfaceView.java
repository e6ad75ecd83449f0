// Stand-in for the Cocos2d-x engine's GL view: no engine or renderer here, only its key handling.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    // Asked first for each key: 0 lets the engine handle (and consume) it, any other answer leaves it to the activity.
    public interface KeyEventCallback {
        int onKeyDown(int keyCode, KeyEvent event);

        int onKeyUp(int keyCode, KeyEvent event);
    }

    public static KeyEventCallback callback;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return callback == null || callback.onKeyDown(keyCode, event) == 0;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return callback == null || callback.onKeyUp(keyCode, event) == 0;
    }
}
