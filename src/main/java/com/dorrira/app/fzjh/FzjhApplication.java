/*
 * Keeps the running application in a static field so that static helpers can read the channel name
 * and reach the application; both are unusable until onCreate has run.
 */
package com.dorrira.app.fzjh;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class FzjhApplication extends Application {
    static FzjhApplication instance;

    // The channel; a channel's subclass sets it before super.onCreate().
    protected String packageName;
    // What the game asks Android for when its screen starts; a channel's subclass sets it.
    protected String[] permissions;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static String getChannel() {
        return instance.packageName;
    }

    /**
     * Makes a new Handler on each call; whatever is posted to it runs on the main thread.
     */
    public static Handler getMainHander() {
        return new Handler(Looper.getMainLooper());
    }
}
