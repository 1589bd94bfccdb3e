package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's base of one ad network's ad: holds what AdView hands it; each network
 * subclass shows its ad in the container.
 */
public abstract class BaseAd {

    protected final Context context;
    protected final String unitId;
    protected final String placementId;
    protected final HashMap<String, String> config;
    protected final LinearLayout container;
    protected OnAdViewListener adListener;

    public BaseAd(Context context, String unitId, String placementId, HashMap<String, String> config,
                  LinearLayout container, OnAdViewListener adListener) {
        this.context = context;
        this.unitId = unitId;
        this.placementId = placementId;
        this.config = config;
        this.container = container;
        this.adListener = adListener;
    }

    public void setAdListener(OnAdViewListener adListener) {
        this.adListener = adListener;
    }

    public abstract void showAd();
}
