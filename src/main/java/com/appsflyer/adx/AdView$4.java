package com.appsflyer.adx;

class AdView$4
        implements Runnable
{
  private static final String refreshKey;
  final AdView adView;

  static
  {
    char[] arrayOfChar = "".toCharArray();
    int i = 0;
    do
    {
      arrayOfChar[i] = (char)(mask(i) ^ arrayOfChar[i]);
      i++;
    } while (i < arrayOfChar.length);
    refreshKey = new String(arrayOfChar).intern();
  }

  private static int mask(int paramInt)
  {
    switch (paramInt % 7)
    {
    case 0:
      return 41;
    case 1:
      return 28;
    case 2:
      return 41;
    case 3:
      return 116;
    case 4:
      return 90;
    case 5:
      return 28;
    default:
      return 117;
    }
  }

  AdView$4(AdView paramAdView)
  {
    adView = paramAdView;
  }

  // Shows an ad and schedules itself again after the configured delay.
  @Override
  public void run()
  {
    adView.showAd();
    AdView.getHandler(adView).postDelayed(this, Long.parseLong((String)AdView.getConfig(adView).get(refreshKey)));
  }
}
