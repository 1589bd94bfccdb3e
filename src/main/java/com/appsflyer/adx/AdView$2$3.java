package com.appsflyer.adx;

/**
 * Listener of a later ad in the chain: when it fails, the next ad is shown.
 */
class AdView$2$3 extends AdView$2$2
{
  AdView$2$3(AdView$2 paramAdView2, BaseAd paramBaseAd)
  {
    super(paramAdView2, paramBaseAd);
  }
}
