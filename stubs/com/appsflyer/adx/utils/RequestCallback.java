package com.appsflyer.adx.utils;

/**
 * Stand-in for the ad SDK's request callback: the answer of an ad request, or its failure.
 */
public interface RequestCallback {

    void onCompleted(String response);

    void onFailed();
}
