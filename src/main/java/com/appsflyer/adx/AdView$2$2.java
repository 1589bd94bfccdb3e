package com.appsflyer.adx;

/**
 * Listener of the first ad in the chain: when it fails, the next ad is shown.
 */
class AdView$2$2 implements OnAdViewListener
{
  final AdView$2 outer;
  final BaseAd nextAd;

  AdView$2$2(AdView$2 paramAdView2, BaseAd paramBaseAd)
  {
    outer = paramAdView2;
    nextAd = paramBaseAd;
  }

  @Override
  public void onAdFailed()
  {
    nextAd.showAd();
  }
}
