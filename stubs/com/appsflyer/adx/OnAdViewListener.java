package com.appsflyer.adx;

/**
 * Stand-in for the ad SDK's listener of one ad: told when the ad failed to load.
 */
public interface OnAdViewListener {

    void onAdFailed();
}
