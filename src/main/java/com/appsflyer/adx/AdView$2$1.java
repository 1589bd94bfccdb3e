package com.appsflyer.adx;

import java.util.Comparator;

import org.json.JSONObject;

class AdView$2$1
        implements Comparator
{
  private static final String[] strings;
  final AdView$2 outer;

  static
  {
    String[] arrayOfString = new String[2];
    decode("", 8, arrayOfString, 0);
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
      return 36;
    case 1:
      return 25;
    case 2:
      return 83;
    case 3:
      return 11;
    case 4:
      return 39;
    case 5:
      return 80;
    default:
      return 103;
    }
  }

  AdView$2$1(AdView$2 paramAdView2)
  {
    outer = paramAdView2;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    JSONObject localJSONObject1 = (JSONObject)paramObject1;
    JSONObject localJSONObject2 = (JSONObject)paramObject2;
    return localJSONObject2.optInt(strings[1], 0) - localJSONObject1.optInt(strings[0], 0);
  }
}
