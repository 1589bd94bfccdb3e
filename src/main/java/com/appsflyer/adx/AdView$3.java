package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

class AdView$3
        implements RequestCallback
{
  private static final String[] strings;
  final AdView adView;

  static
  {
    String[] arrayOfString = new String[3];
    decode("", 12, arrayOfString, 0);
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
      return 43;
    case 1:
      return 11;
    case 2:
      return 52;
    case 3:
      return 58;
    case 4:
      return 79;
    case 5:
      return 17;
    default:
      return 111;
    }
  }

  AdView$3(AdView paramAdView)
  {
    adView = paramAdView;
  }

  @Override
  public void onCompleted(String paramString)
  {
    LogUtils.log(strings[2] + paramString);
    AdView.deliverResponse(adView, paramString);
  }

  @Override
  public void onFailed()
  {
    String str = strings[0];
    LogUtils.log(strings[1] + str);
    AdView.deliverResponse(adView, str);
  }
}
