// Stand-in for the Xiaomi ad SDK's request.
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageHeight;
    public int imageWidth;
    public int viewHeight;
    public int viewWidth;
    public int rewardCount;
    public String rewardName;
    public String userId;

    /**
     * Drops the activity, which the Xiaomi SDK keeps.
     */
    public void setRewardVideoActivity(Activity activity) {
    }
}
