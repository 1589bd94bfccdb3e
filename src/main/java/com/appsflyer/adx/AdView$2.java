package com.appsflyer.adx;

import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AdView$2
        implements Runnable
{
  private static final String[] strings;
  final AdView adView;
  final String response;

  static
  {
    String[] arrayOfString = new String[6];
    int i = decode("", 15, arrayOfString, 0);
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
      return 90;
    case 1:
      return 84;
    case 2:
      return 39;
    case 3:
      return 49;
    case 4:
      return 37;
    case 5:
      return 104;
    default:
      return 23;
    }
  }

  AdView$2(AdView paramAdView, String paramString)
  {
    adView = paramAdView;
    response = paramString;
  }

  @Override
  public void run()
  {
    boolean bool = AdView.killSwitch;
    try
    {
      LogUtils.log(strings[0] + response);
      JSONObject localJSONObject = new JSONObject(response);
      String str = strings[5];
      if (!bool)
      {
        if ((localJSONObject.has(str)) && (localJSONObject.getInt(strings[4]) == 0))
          return;
        str = strings[1];
      }
      JSONArray localJSONArray = JSONUtils.sort(localJSONObject.getJSONArray(str), new AdView$2$1(this));
      // The ads are chained: when one fails, the listener set on it shows the next one.
      BaseAd firstAd = null;
      BaseAd lastAd = null;
      int i = 0;
      do
      {
        if (i >= localJSONArray.length())
          break;
        try
        {
          JSONObject item = (JSONObject)localJSONArray.get(i);
          String className = item.getString(strings[2]);
          String unitId = item.getString(strings[3]);
          if (bool)
            break;
          if (firstAd == null)
          {
            firstAd = AdView.createAd(adView, className, unitId);
          }
          else if (lastAd == null)
          {
            lastAd = AdView.createAd(adView, className, unitId);
            if (lastAd != null)
              firstAd.setAdListener(new AdView$2$2(this, lastAd));
          }
          else
          {
            BaseAd nextAd = AdView.createAd(adView, className, unitId);
            // An ad whose class can't be loaded is left out of the chain.
            if (nextAd != null)
            {
              lastAd.setAdListener(new AdView$2$3(this, nextAd));
              lastAd = nextAd;
            }
          }
        }
        catch (Exception localException1)
        {
          LogUtils.log(localException1);
        }
        i++;
      } while (!bool);
      if (firstAd != null)
        firstAd.showAd();
    }
    catch (Exception localException)
    {
      LogUtils.log(localException);
    }
  }
}
