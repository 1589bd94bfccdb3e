package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

class AdView$1
        implements Runnable
{
  private static final String[] strings;
  final AdView adView;

  static
  {
    String[] arrayOfString = new String[6];
    int i = decode("", 13, arrayOfString, 0);
    decode("", 6, arrayOfString, i);
    strings = arrayOfString;
  }

  // An encoded literal holds masked chunks; every chunk after the first is preceded by its length.
  private static int decode(String paramString, int paramInt1, String[] paramArrayOfString, int paramInt2)
  {
    int start = 0;
    int chunkLength = paramInt1;
    while (true)
    {
      char[] arrayOfChar = paramString.substring(start, start + chunkLength).toCharArray();
      int k = 0;
      do
      {
        arrayOfChar[k] = (char)(mask(k) ^ arrayOfChar[k]);
        k++;
      } while (k < arrayOfChar.length);
      paramArrayOfString[paramInt2++] = new String(arrayOfChar).intern();
      int end = start + chunkLength;
      if (end >= paramString.length())
        return paramInt2;
      chunkLength = paramString.charAt(end);
      start = end + 1;
    }
  }

  private static int mask(int paramInt)
  {
    switch (paramInt % 7)
    {
    case 0:
      return 53;
    case 1:
      return 61;
    case 2:
      return 9;
    case 3:
      return 65;
    case 4:
      return 86;
    case 5:
      return 125;
    default:
      return 107;
    }
  }

  AdView$1(AdView paramAdView)
  {
    adView = paramAdView;
  }

  @Override
  public void run()
  {
    boolean bool1 = AdView.killSwitch;
    boolean bool2 = UtilsX.APP_IN_BACKGROUND;
    if ((!bool1) && (bool2))
      bool2 = UtilsX.APP_EXTEND;
    if (bool2)
    {
      LogUtils.log(strings[1]);
      return;
    }
    try
    {
      Prefs localPrefs = new Prefs(AdView.getContext(adView));
      // A response kept in Prefs for this placement is used instead of a request.
      if ((!bool1) && (localPrefs.contains(strings[3] + AdView.getPlacementId(adView))))
      {
        AdView.getRequestCallback(adView).onCompleted(localPrefs.getString(strings[5] + AdView.getPlacementId(adView), ""));
        return;
      }
      Map localMap = AdView.getDeviceInfo(adView).creatDeviceInfoParams();
      localMap.put(strings[4], strings[0]);
      localMap.put(strings[2], AdView.getPlacementId(adView));
      String str = UtilsX.getApiUrl();
      RequestCallback localRequestCallback = AdView.getRequestCallback(adView);
      NetworkUtils.postEncryptedContent(str, localMap, localRequestCallback);
      return;
    }
    catch (Exception localException1)
    {
      LogUtils.log(localException1);
    }
  }
}
