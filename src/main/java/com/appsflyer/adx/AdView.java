/*
 * AdView is a RelativeLayout that fetches a list of ads for a placement and shows them, one at a
 * time, in an inner LinearLayout. Construction builds the container and calls init, which settles
 * the placement id and then either calls showAd once or starts RefreshTask on a Handler bound to
 * the main looper. showAd runs AdRequestTask on a new thread; it uses a response kept in Prefs or
 * posts device parameters to the API, and AdResponseCallback sends the reply, or a fixed failure
 * text, through postResponse back to that Handler. ShowAdsTask then parses the JSON, sorts the
 * entries, builds each BaseAd by reflection and links them so that a failed ad starts the next.
 * The nested classes reach AdView's private fields through its static accessor methods.
 */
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
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdView extends RelativeLayout
{
  /**
   * Shared by every AdView and all nested tasks. When it is true, init checks no network and
   * creates neither deviceInfo nor requestCallback, and ShowAdsTask builds no ads. ShowAdsTask
   * reads it again on each pass of its loop, so setting it while ads are being built stops the
   * chain.
   */
  public static boolean killSwitch;
  /**
   * Filled once by the static block below. The constructor, init and the refresh check read
   * entries 0 to 6.
   */
  private static final String[] strings;
  public static final String AD_REFRESH;
  /**
   * Fill-parent child of this view that is handed to every BaseAd constructor. setAdContainer
   * swaps the field but does not add the new layout to this view.
   */
  private LinearLayout adContainer;
  /**
   * Read only when instantiateAd builds each ad, so a listener set later does not reach ads that
   * already exist.
   */
  protected OnAdViewListener adListener;
  private Context context;
  /**
   * Starts empty, so no refresh runs unless the three-argument constructor or setConfig supplies a
   * map. The map is stored by reference, so later changes made by the caller are seen by
   * RefreshTask.
   */
  private HashMap<String, String> config = new HashMap();
  private DeviceInfoUtils deviceInfo;
  /**
   * Stays null until init runs; RefreshTask and postResponse both post through it.
   */
  private Handler handler;
  /**
   * Null or "" means unset; init then fills it from meta-data or a fixed default.
   */
  private String placementId = "";
  private RequestCallback requestCallback;

  /**
   * Both decode calls write into one array. The first returns the next free index, so the second
   * continues from there: if the first literal holds 3 chunks, i is 3 and the second writes from
   * index 3. The array length must cover every chunk of both literals.
   */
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
    // Example: first length 2 and a 6-char literal. Chars 0-1 form chunk one, char 2 holds the
    // next length (3), and chars 3-5 form chunk two. end is then 6, equal to the length, so the
    // method returns paramInt2 + 2.
    int start = 0;
    int chunkLength = paramInt1;
    while (true)
    {
      char[] arrayOfChar = paramString.substring(start, start + chunkLength).toCharArray();
      int k = 0;
      // A do-while runs before it checks, so a zero-length chunk would fail at index 0; each chunk
      // must hold at least one char.
      do
      {
        // XOR with the same key undoes itself, so this one step both masks and unmasks.
        arrayOfChar[k] = (char)(mask(k) ^ arrayOfChar[k]);
        k++;
      } while (k < arrayOfChar.length);
      paramArrayOfString[paramInt2++] = new String(arrayOfChar).intern();
      int end = start + chunkLength;
      if (end >= paramString.length())
        return paramInt2;
      // The length is stored as the raw char value, not as digits.
      chunkLength = paramString.charAt(end);
      start = end + 1;
    }
  }

  /**
   * A seven-value key that repeats by position: k = 9 gives 9 % 7 = 2, so the mask is 18. k starts
   * at 0, so no negative remainder occurs.
   */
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
  
  /**
   * XML-inflation constructor. In edit mode, the layout preview, it adds a placeholder TextView
   * and returns before init, so no Handler, network call or thread is started. Outside edit mode
   * placementId is still "", so init falls back to the manifest meta-data.
   */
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
      // The height is in pixels, not dp.
      localLayoutParams.height = 350;
      adContainer.setLayoutParams(localLayoutParams);
      return;
    }
    context = paramContext;
    setupContainer();
    init();
  }
  
  /**
   * config keeps its empty default, so init shows a single ad and sets up no refresh.
   */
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

  /**
   * Static accessors let the static nested classes read this view's private fields.
   */
  static Context getContext(AdView paramAdView)
  {
    return paramAdView.context;
  }

  static BaseAd createAd(AdView paramAdView, String className, String adUnitId)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException
  {
    return paramAdView.instantiateAd(className, adUnitId);
  }
  
  /**
   * Loads the class without running its static initializers. It returns null only when the class
   * is not found. asSubclass throws if the class is not a BaseAd, and that error reaches the
   * caller. The class needs a public constructor with exactly these six parameter types in this
   * order.
   */
  private BaseAd instantiateAd(String className, String adUnitId)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException
  {
    Class localClass;
    try
    {
      localClass = Class.forName(className, false, AdView.class.getClassLoader()).asSubclass(BaseAd.class);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      return null;
    }
    return (BaseAd)localClass.getConstructor(new Class[] { Context.class, String.class, String.class, HashMap.class, LinearLayout.class, OnAdViewListener.class }).newInstance(new Object[] { context, adUnitId, placementId, config, adContainer, adListener });
  }
  
  private void setupContainer()
  {
    adContainer = new LinearLayout(context);
    // -1 is MATCH_PARENT for both width and height.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    adContainer.setLayoutParams(localLayoutParams);
    addView(adContainer);
  }

  static void deliverResponse(AdView paramAdView, String paramString)
  {
    paramAdView.postResponse(paramString);
  }
  
  /**
   * Called from the network or worker thread. Posting moves JSON parsing and ad creation onto the
   * main looper, where views may be touched.
   */
  private void postResponse(String paramString)
  {
    handler.post(new ShowAdsTask(this, paramString));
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
  
  /**
   * The Handler is created before the kill-switch check, so it exists on every path, including the
   * early offline return. Offline, nothing is shown and nothing here retries.
   */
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
      requestCallback = new AdResponseCallback(this);
    }
    // Without a placement id the one from the application meta-data is used.
    if ((bool) || (placementId == null) || ("".equals(placementId)))
    {
      try
      {
        // 128 is PackageManager.GET_META_DATA. If the key is absent, get returns null and toString
        // throws; the catch logs it, leaves placementId empty, and the next block applies the
        // default.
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
      // Falls back to a fixed placement and logs an Exception built with that id; nothing is
      // thrown.
      placementId = strings[3];
      LogUtils.log(new Exception(strings[2] + placementId));
    }
    if (bool)
    {
      showAd();
      return;
    }
    // With a non-empty refresh value, RefreshTask is posted with zero delay. The first ad is then
    // requested on the Handler's next turn, and later ones follow at the configured interval.
    if ((config.containsKey(strings[1])) && (!config.get(AD_REFRESH).equals("")))
    {
      handler.postDelayed(new RefreshTask(this), 0L);
      return;
    }
    showAd();
  }
  
  // RefreshTask posts itself again and again: it ends when the view leaves its window.
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Passing null clears every pending runnable on this Handler, both the repeating RefreshTask
    // and any ShowAdsTask not yet run.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
  }
  
  /**
   * Affects only ads built afterwards; the given layout is not added to this view.
   */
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
  
  /**
   * Each call starts a fresh thread, and nothing here stops two requests for the same view from
   * running at once.
   */
  public void showAd()
  {
    new Thread(new AdRequestTask(this)).start();
  }

  private static class AdRequestTask implements Runnable
  {
    /**
     * Masked literals unpacked the same way as in AdView, with a different key in mask.
     */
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

    AdRequestTask(AdView paramAdView)
    {
      adView = paramAdView;
    }

    @Override
    public void run()
    {
      // Skip table: in the foreground the request always runs. In the background with killSwitch
      // off, it is skipped only when APP_EXTEND is true. In the background with killSwitch on, it
      // is always skipped.
      boolean skipRequest = UtilsX.APP_IN_BACKGROUND;
      if ((!killSwitch) && (skipRequest))
        skipRequest = UtilsX.APP_EXTEND;
      if (skipRequest)
      {
        LogUtils.log(strings[1]);
        return;
      }
      try
      {
        Prefs localPrefs = new Prefs(AdView.getContext(adView));
        // A response kept in Prefs for this placement is used instead of a request.
        if ((!killSwitch) && (localPrefs.contains(strings[3] + AdView.getPlacementId(adView))))
        {
          // onCompleted runs right here on the worker thread and then posts to the Handler, the
          // same way a network reply does.
          AdView.getRequestCallback(adView).onCompleted(localPrefs.getString(strings[5] + AdView.getPlacementId(adView), ""));
          return;
        }
        // Device parameters plus two fixed fields and the placement id form the request body.
        Map localMap = AdView.getDeviceInfo(adView).creatDeviceInfoParams();
        localMap.put(strings[4], strings[0]);
        localMap.put(strings[2], AdView.getPlacementId(adView));
        // The result arrives only through requestCallback. An exception on this path is logged and
        // calls neither onCompleted nor onFailed.
        NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), localMap, AdView.getRequestCallback(adView));
        return;
      }
      catch (Exception localException)
      {
        LogUtils.log(localException);
      }
    }
  }

  /**
   * Runs on the main looper, posted by postResponse.
   */
  private static class ShowAdsTask implements Runnable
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

    ShowAdsTask(AdView paramAdView, String paramString)
    {
      adView = paramAdView;
      response = paramString;
    }

    @Override
    public void run()
    {
      try
      {
        LogUtils.log(strings[0] + response);
        JSONObject localJSONObject = new JSONObject(response);
        String adsKey = strings[5];
        // With killSwitch off, a response that has the strings[5] field and a strings[4] value of
        // 0 shows nothing, and the ads are read from strings[1]. With killSwitch on, strings[5] is
        // used without that check. A missing strings[4] makes getInt throw, which the outer catch
        // logs.
        if (!killSwitch)
        {
          if ((localJSONObject.has(adsKey)) && (localJSONObject.getInt(strings[4]) == 0))
            return;
          adsKey = strings[1];
        }
        JSONArray localJSONArray = JSONUtils.sort(localJSONObject.getJSONArray(adsKey), new AdOrderComparator(this));
        // The ads are chained: when one fails, the listener set on it shows the next one.
        BaseAd firstAd = null;
        BaseAd lastAd = null;
        int i = 0;
        // Example with entries A, B and C where B's class is missing: A becomes firstAd, B yields
        // null so lastAd stays null, and C becomes lastAd with A's listener set to show C. The
        // chain is A to C.
        do
        {
          if (i >= localJSONArray.length())
            break;
          // Errors are caught per entry, so one bad entry is logged and the loop moves on to the
          // next.
          try
          {
            JSONObject item = (JSONObject)localJSONArray.get(i);
            String className = item.getString(strings[2]);
            String unitId = item.getString(strings[3]);
            if (killSwitch)
              break;
            if (firstAd == null)
            {
              // If this returns null, firstAd stays null and the next entry tries again to become
              // the first.
              firstAd = AdView.createAd(adView, className, unitId);
            }
            else if (lastAd == null)
            {
              lastAd = AdView.createAd(adView, className, unitId);
              if (lastAd != null)
                firstAd.setAdListener(new NextAdListener(this, lastAd));
            }
            else
            {
              BaseAd nextAd = AdView.createAd(adView, className, unitId);
              // An ad whose class can't be loaded is left out of the chain.
              if (nextAd != null)
              {
                lastAd.setAdListener(new NextAdListener(this, nextAd));
                lastAd = nextAd;
              }
            }
          }
          catch (Exception itemException)
          {
            LogUtils.log(itemException);
          }
          i++;
        } while (!killSwitch);
        if (firstAd != null)
          firstAd.showAd();
      }
      catch (Exception localException)
      {
        LogUtils.log(localException);
      }
    }
  }

  /**
   * Orders ad entries for ShowAdsTask. Its literal holds two chunks that fill the two key strings.
   */
  private static class AdOrderComparator implements Comparator
  {
    private static final String[] strings;
    final ShowAdsTask outer;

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

    AdOrderComparator(ShowAdsTask paramShowAdsTask)
    {
      outer = paramShowAdsTask;
    }

    @Override
    public int compare(Object paramFirst, Object paramSecond)
    {
      JSONObject firstItem = (JSONObject)paramFirst;
      JSONObject secondItem = (JSONObject)paramSecond;
      // Returns the second item's strings[1] value minus the first item's strings[0] value, with
      // missing fields counting as 0. When the two keys match, larger values come first: a = 5 and
      // b = 2 give 2 - 5 = -3, so a sorts before b.
      return secondItem.optInt(strings[1], 0) - firstItem.optInt(strings[0], 0);
    }
  }

  /**
   * Listener of an ad in the chain: when it fails, the next ad is shown.
   */
  private static class NextAdListener implements OnAdViewListener
  {
    final ShowAdsTask outer;
    final BaseAd nextAd;

    NextAdListener(ShowAdsTask paramShowAdsTask, BaseAd paramBaseAd)
    {
      outer = paramShowAdsTask;
      nextAd = paramBaseAd;
    }

    @Override
    public void onAdFailed()
    {
      // Each link starts only its own successor, so failures walk the chain one ad at a time until
      // an ad does not fail or the chain ends.
      nextAd.showAd();
    }
  }

  /**
   * Turns network results into a call to postResponse; it is also called directly for a response
   * kept in Prefs.
   */
  private static class AdResponseCallback implements RequestCallback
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

    AdResponseCallback(AdView paramAdView)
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
      // On failure, a fixed text stands in for the response, so ShowAdsTask still runs and parses
      // it like a real reply.
      String failureResponse = strings[0];
      LogUtils.log(strings[1] + failureResponse);
      AdView.deliverResponse(adView, failureResponse);
    }
  }

  private static class RefreshTask implements Runnable
  {
    private static final String refreshKey;
    final AdView adView;

    /**
     * The whole literal is one value with no length chars, unmasked with this class's own key.
     */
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

    RefreshTask(AdView paramAdView)
    {
      adView = paramAdView;
    }

    // Shows an ad and schedules itself again after the configured delay.
    @Override
    public void run()
    {
      adView.showAd();
      // The delay is read from config and parsed as milliseconds on every run, so a map given to
      // setConfig takes effect on the next cycle. Text that is not a number makes parseLong throw
      // here.
      AdView.getHandler(adView).postDelayed(this, Long.parseLong((String)AdView.getConfig(adView).get(refreshKey)));
    }
  }
}
