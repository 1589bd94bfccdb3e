package com.appsflyer.adx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class AdView extends RelativeLayout
{
  public static boolean killSwitch;
  private static final String[] strings;
  public static final String AD_REFRESH;
  private LinearLayout adContainer;
  protected OnAdViewListener adListener;
  private Context context;
  private HashMap<String, String> config = new HashMap();
  private DeviceInfoUtils deviceInfo;
  private Handler handler;
  private String placementId = "";
  private RequestCallback requestCallback;

  static
  {
    String[] arrayOfString = new String[7];
    int i = decode("", 16, arrayOfString, 0);
    decode("", 19, arrayOfString, i);
    strings = arrayOfString;
    AD_REFRESH = strings[4];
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
      return 95;
    case 1:
      return 81;
    case 2:
      return 18;
    case 3:
      return 48;
    case 4:
      return 1;
    case 5:
      return 115;
    default:
      return 75;
    }
  }
  
  public AdView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    if (isInEditMode())
    {
      context = paramContext;
      setupContainer();
      TextView localTextView = new TextView(paramContext);
      localTextView.setText(strings[6]);
      addView(localTextView);
      ViewGroup.LayoutParams localLayoutParams = adContainer.getLayoutParams();
      localLayoutParams.height = 350;
      adContainer.setLayoutParams(localLayoutParams);
      return;
    }
    context = paramContext;
    setupContainer();
    init();
  }
  
  public AdView(Context paramContext, String paramString)
  {
    super(paramContext);
    placementId = paramString;
    context = paramContext;
    setupContainer();
    init();
  }
  
  public AdView(Context paramContext, String paramString, HashMap<String, String> paramHashMap)
  {
    super(paramContext);
    placementId = paramString;
    config = paramHashMap;
    context = paramContext;
    setupContainer();
    init();
  }

  static Context getContext(AdView paramAdView)
  {
    return paramAdView.context;
  }

  static BaseAd createAd(AdView paramAdView, String paramString1, String paramString2)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException
  {
    return paramAdView.instantiateAd(paramString1, paramString2);
  }
  
  private BaseAd instantiateAd(String paramString1, String paramString2)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException
  {
    Class localClass;
    try
    {
      localClass = Class.forName(paramString1, false, AdView.class.getClassLoader()).asSubclass(BaseAd.class);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      return null;
    }
    return (BaseAd)localClass.getConstructor(new Class[] { Context.class, String.class, String.class, HashMap.class, LinearLayout.class, OnAdViewListener.class }).newInstance(new Object[] { context, paramString2, placementId, config, adContainer, adListener });
  }
  
  private void setupContainer()
  {
    adContainer = new LinearLayout(context);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    adContainer.setLayoutParams(localLayoutParams);
    addView(adContainer);
  }

  static void deliverResponse(AdView paramAdView, String paramString)
  {
    paramAdView.postResponse(paramString);
  }
  
  private void postResponse(String paramString)
  {
    handler.post(new AdView$2(this, paramString));
  }

  static String getPlacementId(AdView paramAdView)
  {
    return paramAdView.placementId;
  }

  static RequestCallback getRequestCallback(AdView paramAdView)
  {
    return paramAdView.requestCallback;
  }

  static DeviceInfoUtils getDeviceInfo(AdView paramAdView)
  {
    return paramAdView.deviceInfo;
  }

  static HashMap<String, String> getConfig(AdView paramAdView)
  {
    return paramAdView.config;
  }

  static Handler getHandler(AdView paramAdView)
  {
    return paramAdView.handler;
  }
  
  public void init()
  {
    boolean bool = killSwitch;
    handler = new Handler(context.getMainLooper());
    if (!bool)
    {
      if (!NetworkUtils.isNetworkOnline())
      {
        LogUtils.log(strings[0]);
        return;
      }
      deviceInfo = new DeviceInfoUtils(context);
      requestCallback = new AdView$3(this);
    }
    // Without a placement id the one from the application meta-data is used.
    if ((bool) || (placementId == null) || ("".equals(placementId)))
    {
      try
      {
        Bundle localBundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
        if (localBundle != null)
          placementId = localBundle.get(strings[5]).toString();
      }
      catch (Exception localException)
      {
        LogUtils.log(localException);
      }
    }
    if ((bool) || (placementId == null) || ("".equals(placementId)))
    {
      placementId = strings[3];
      LogUtils.log(new Exception(strings[2] + placementId));
    }
    if (bool)
    {
      showAd();
      return;
    }
    if ((config.containsKey(strings[1])) && (!config.get(AD_REFRESH).equals("")))
    {
      handler.postDelayed(new AdView$4(this), 0L);
      return;
    }
    showAd();
  }
  
  // The refresh of AdView$4 posts itself again and again: it ends when the view leaves its window.
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public void setAdContainer(LinearLayout paramLinearLayout)
  {
    adContainer = paramLinearLayout;
  }
  
  public void setAdListener(OnAdViewListener paramOnAdViewListener)
  {
    adListener = paramOnAdViewListener;
  }
  
  public void setConfig(HashMap<String, String> paramHashMap)
  {
    config = paramHashMap;
  }
  
  public void setPlacementId(String paramString)
  {
    placementId = paramString;
  }
  
  public void showAd()
  {
    new Thread(new AdView$1(this)).start();
  }
}
