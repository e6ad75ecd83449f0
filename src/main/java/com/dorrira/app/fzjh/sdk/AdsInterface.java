/*
 * Channel ads, which AndroidSdkProvider.isAdsReady and showAds forward to, with the script's point
 * passed through unchanged.
 */
package com.dorrira.app.fzjh.sdk;

public interface AdsInterface {
    boolean isReady();

    void showAds(String point);
}
