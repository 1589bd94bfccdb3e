/*
 * Runs the start screen: two buttons lead to the camera or the gallery, and a pager of three
 * drawable cards sits above them. As the user scrolls the pager, the page position drives a paused
 * color animator, so the background fades between one color per card. Each button click first
 * stores the wanted action in funcType and then checks runtime permissions. If they are missing,
 * the action resumes from onRequestPermissionsResult once the grant arrives. A splash view covers
 * the screen at startup and removes itself when its animation ends, and pressing back twice within
 * two seconds closes the activity.
 */
package com.brinedor.starcamera.camera;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.analog.palette.instant.R;
import com.appsflyer.adx.custom.Util;
import com.crashlytics.android.Crashlytics;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.application.InstaCameraApplication;
import com.brinedor.starcamera.main.FullscreenActivity;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.PermissionUtils;
import unnamed.DeviceUtils;
import unnamed.StatisticsUtils;
import unnamed.AnalyticsUtils;
import unnamed.PreferenceUtils;
import unnamed.ToastUtils;

public class MainActivity extends FullscreenActivity {
	
	/**
	 * Action the user asked for, kept across the asynchronous permission request so
	 * proceedWithFuncType knows what to open afterwards; Default opens nothing.
	 */
	public enum MainFuncType{
        Default,
        OnAviaryBtnClicked_Camera,
        doRecordMovie_Camera,
    }
    
	private static final String installerFlagKey = "hasPostInstaller";
	/**
	 * Request codes must differ from one another so each result callback can tell which request it
	 * is answering.
	 */
	private static final int PERMISSION_SDCAMERA_REQUEST = 251;
	private static final int PERMISSION_CAMERA_REQUEST = 252;
	private static final int PERMISSION_SDCARD_REQUEST = 253;
	private static final int REQUEST_ALBUM = 783;
    /**
     * Set by the button handlers before any permission check and read only by proceedWithFuncType.
     */
    private MainFuncType funcType = MainFuncType.Default;
    
    private FrameLayout cameraButton;
    private FrameLayout galleryButton;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Card drawables in pager order; its size sets how many background colors are built and the
     * scale used to map scroll position to animator time.
     */
    private ArrayList<Integer> imageIds = new ArrayList<Integer>();
    /**
     * Never started; onPageScrolled seeks it with setCurrentPlayTime so the color follows the
     * finger rather than a clock.
     */
    private ValueAnimator colorAnimator;

	public MainActivity() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		
		 Util.rateDialog(this);
		 Util.initSDK();
		 
		 // The layout must be set before the findViewById calls below, which otherwise return
		 // null.
		 setContentView(R.layout.activity_selfie_main);
		 cameraButton = (FrameLayout) findViewById(R.id.main_camera);
		 galleryButton = (FrameLayout) findViewById(R.id.main_gallery);
		 cameraButton.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		           onCameraClick();
		     }
		 });
		 galleryButton.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		           onGalleryClick();
		     }
		 });
		 
		 // Runs before showSplashScreen so the splash view is added after the content and draws on
		 // top of it.
		 setupViewPager();
		 // count app open;
		 countAppOpen();
		 showSplashScreen();
	}
	
	
	private void reportInstallerSource(){
		 try{
	        	String flurryKey = "INSTALLERSOURCE";
	        	String flurryValue = "GOOGLESOURCE";
	        	
	        	String thisPackageName = this.getPackageName();
	        	String thisInstaller_packageName=  getPackageManager().getInstallerPackageName(thisPackageName);
	        	
	        	boolean hasPostInstaller = PreferenceUtils.getBoolean(installerFlagKey, false);
	        	
	        	if (!hasPostInstaller) {
		        
		        	String installerLabel = (thisInstaller_packageName!=null)?thisInstaller_packageName:"null";
	 		    	
	 		    	AnalyticsUtils.logEvent(flurryKey, flurryValue, installerLabel);
	 		    	
	 		    	StatisticsUtils.logEvent(flurryKey, flurryValue, installerLabel);
	 		    	
	 		    	InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
	 				    .setCategory(String.format("%s_Installer", thisPackageName))
	 				    .setAction(flurryValue)
	 				    .setLabel(installerLabel)
	 				    .build());
	 		    	Log.d("LYH", "installer packageName:" +installerLabel);
	 		    	if (null !=thisInstaller_packageName) {
	 		    		flurryKey = "INSTALLERSOURCE_DEVICE";
			        	flurryValue = "HASINSTALLER";
			        	
			        	AnalyticsUtils.logEvent(flurryKey, flurryValue, DeviceUtils.getDeviceName());
		 		    
			        	StatisticsUtils.logEvent(flurryKey, flurryValue, DeviceUtils.getDeviceName());
		 		    	InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
		 				    .setCategory(String.format("%s_Installer_Device", thisPackageName))
		 				    .setAction(flurryValue)
		 				    .setLabel(DeviceUtils.getDeviceName())
		 				    .build());
	 		    	}
	 		    	else
	 		    	{
	 		    		flurryKey = "INSTALLERSOURCE_DEVICE";
			        	flurryValue = "HASNOINSTALLER";
			        	
			        	AnalyticsUtils.logEvent(flurryKey, flurryValue, DeviceUtils.getDeviceName());
		 		    
			        	StatisticsUtils.logEvent(flurryKey, flurryValue, DeviceUtils.getDeviceName());
		 		    	InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
		 				    .setCategory(String.format("%s_Installer_Device", thisPackageName))
		 				    .setAction(flurryValue)
		 				    .setLabel(DeviceUtils.getDeviceName())
		 				    .build());
	 		    	}
	 		    	PreferenceUtils.putBoolean(installerFlagKey, true);
	        	}
		 		    

	     }
	     catch (Exception e) {
			 e.printStackTrace();
			 Crashlytics.logException(e);
	    }
	}
	
	/**
	 * Fills imageIds, attaches the card adapter and indicator, sizes the pager, then builds the
	 * background animator, which depends on imageIds already being filled.
	 */
	private void setupViewPager() {
		int[] drawables = {
				R.drawable.gr_main_1,
				R.drawable.gr_main_2,
				R.drawable.gr_main_3,
		};
		for (int i = 0; i < drawables.length; i++) {
			imageIds.add(drawables[i]);
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new CardPagerAdapter(drawables));
		viewPager.setPageMargin(200);
		// A limit equal to the page count keeps every card alive, so the adapter rarely has to
		// rebuild pages.
		viewPager.setOffscreenPageLimit(drawables.length);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
		pageIndicator.setViewPager(viewPager);
		// Scroll callbacks reach pageChangeListener through the indicator, which is the listener
		// the pager itself reports to.
		pageIndicator.setOnPageChangeListener(pageChangeListener);

		viewPager.post(new Runnable() {
			@Override
			public void run() {
				int height = MainActivity.this.getResources().getDisplayMetrics().heightPixels;
				int width = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
				// Leaves 350dp of screen height for the rest of the layout, and the width keeps an
				// 8:9 ratio. For example, on a 1080x1920 screen where 350dp is 1050px, vh = 870
				// and vw = 773, which stays under the 900px cap.
				int vh = height - DensityUtils.dip2px(MainActivity.this, 350f);
				int vw = vh * 8 / 9;

				// Caps the card at five sixths of the screen width so that narrow screens still
				// show the page margins.
				if (vw > width * 5f / 6f) {
					vw = (int) (width * 5f / 6f);
				}

				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
				rl.width = vw;
				rl.height = vh;
				viewPager.requestLayout();
			}
		});

		setupBackgroundAnimator();
	}
	
	/**
	 * Builds one ARGB keyframe per card. With three cards the colors land at 0, 1500 and 3000 ms
	 * of the 3000 ms animator, and onPageScrolled seeks between them. Any exception is only
	 * logged, which leaves the background static.
	 */
	private void setupBackgroundAnimator(){
		try{
		
			  String[] colorStrs = {"#FFF7DB","#E2FFF6","#FEE9EB"};
		      final FrameLayout contentLayout= (FrameLayout) super.findViewById(R.id.layout_content);
			  // Created once with a single placeholder value; setIntValues below replaces it with
			  // the full list.
			  if (colorAnimator == null) {
				  colorAnimator = ObjectAnimator.ofInt(contentLayout, "backgroundColor", Color.parseColor("#FFF7DB"));			
			  }
		      
	      	    int count = imageIds.size();
	            // 解析颜色数字
	            int[] wantuFilterColorList2 = new int[count];
	            
	            for(int i = 0; i < count; ++i) {
	                if (colorStrs != null && colorStrs.length > 0) {
	                    // Indexes colorStrs by the page count, so colorStrs needs at least as many
	                    // entries as imageIds.
	                    String colorStr = colorStrs[i];
	                    int colorInt;
	                    if (colorStr != null) {
	                        try {
	                            colorInt = Color.parseColor(colorStr);
	                        }
	                        catch (Exception e) {
	                            colorInt = 0xfff7db;
	                        }
	                    }
	                    else {
	                        colorInt = 0xfff7db;
	                    }
	                    
	                    wantuFilterColorList2[i] = colorInt;
	                }
	            }
	            
	            if (wantuFilterColorList2.length > 0) {
	                	colorAnimator.setIntValues(wantuFilterColorList2);
	            }		            
	          
	            // ArgbEvaluator blends the channels separately; the default int evaluator would
	            // interpolate the packed color integers and produce wrong colors in between.
	            colorAnimator.setEvaluator(new ArgbEvaluator());
	            colorAnimator.setInterpolator(new LinearInterpolator());
	            // Must match the 3000f factor in onPageScrolled so that the last page maps to the
	            // last keyframe.
	            colorAnimator.setDuration(3000);
	            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						if (contentLayout !=null) {
							contentLayout.invalidate();
						}
					}
				});
		 }
		 catch(Exception e)
		 {
			Crashlytics.logException(e);
		 }
	}
	
	/**
	 * Covers the screen with a splash layout. The animation starts after a 500 ms offset, and
	 * fillAfter holds its final frame until the end callback removes the view.
	 */
	private void showSplashScreen(){
		final View splashView = LayoutInflater.from(this).inflate(R.layout.splash_screen, null);
        final ViewGroup container = ((ViewGroup) findViewById(android.R.id.content));
        container.addView(splashView);
        Animation animation = AnimationUtils.loadAnimation(this, com.facebook.ads.R.color.notification_icon_bg_color);
        animation.setFillAfter(true);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
			
        	public void onAnimationStart(Animation animation) {
			}
			
        	public void onAnimationRepeat(Animation animation) {
			}
			
        	public void onAnimationEnd(Animation animation) {
				// Removes the view only if it is still attached to this container, so a repeated
				// end callback does no harm.
				if (splashView.getParent() == container) {
					container.removeView(splashView);
				}
			}
		});
        
        splashView.startAnimation(animation);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int count = imageIds.size() - 1;
			if (count > 0) {
				// Maps the fractional page position onto 0 to 3000 ms. With three pages count is
				// 2, so position 1 with offset 0.5 gives 1.5 / 2 * 3000 = 2250 ms, halfway between
				// the second and third colors.
				int t = (int) ((position + positionOffset) / count * 3000f);
				if (colorAnimator != null) {
					colorAnimator.setCurrentPlayTime(t);
				}
			}
		}

		@Override
		public void onPageSelected(int i) {
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	};
	
    private void onAppOpened() {
    }
	
	/**
	 * Storing the action before the check lets a later permission grant continue to the gallery.
	 */
	private void onGalleryClick(){		
		this.funcType = MainFuncType.OnAviaryBtnClicked_Camera;
		String[] sdPermission = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
		
		if(PermissionUtils.hasPermissions(this, sdPermission)){
			this.proceedWithFuncType();
		}
		else
		{
			PermissionUtils.requestPermissions(this, PERMISSION_SDCARD_REQUEST, sdPermission);
		}
		
	}
	
	private void onCameraClick(){
		this.funcType = MainFuncType.doRecordMovie_Camera;		
		// The camera path needs all three permissions; onRequestPermissionsResult proceeds only if
		// none of them is denied.
		String[] sdCamPermission = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA,android.Manifest.permission.RECORD_AUDIO};
		
		if(PermissionUtils.hasPermissions(this, sdCamPermission)){
			this.proceedWithFuncType();
		}
		else
		{
			PermissionUtils.requestPermissions(this, PERMISSION_SDCAMERA_REQUEST, sdCamPermission);
		}
		

	}
	
	private void openCamera(){
		AnalyticsUtils.logFeatureOpened("Camera");
		StatisticsUtils.logFeatureOpened("Camera");
		Intent intent = new Intent(this, ActivityCameraNew.class);
		startActivity(intent);
		overridePendingTransition(com.facebook.ads.R.color.background_material_dark,com.facebook.ads.R.color.dim_foreground_material_dark);
	}
	
	private void openGallery(){
		AnalyticsUtils.logFeatureOpened("Gallery");
		StatisticsUtils.logFeatureOpened("Gallery");
		Intent intent = new Intent(this, SinglePhotoSelectorActivity.class);
		// Waits for a result so onActivityResult can send the picked image to the editor.
		startActivityForResult(intent,REQUEST_ALBUM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Raises the stored open counter by one on each onCreate. It also clears the first-open flag
	 * kept for the current version name, so that flag is true only until the first launch of each
	 * version.
	 */
	private void countAppOpen() {
        int count = PreferenceUtils.getInt("APP_OPEN_TIME", 0);
        if (PreferenceUtils.getBoolean("APP_FIRST_OPEN" + DeviceUtils.getVersionName(this), true)) {
            PreferenceUtils.putBoolean("APP_FIRST_OPEN" + DeviceUtils.getVersionName(this), false);
        }
        PreferenceUtils.putInt("APP_OPEN_TIME", ++count);
        onAppOpened();
    }
	
	
	private void closeApp(){
		this.finish();
	}
	
	/**
	 * Opens the screen matching funcType; with Default it does nothing.
	 */
	private void proceedWithFuncType(){
		if(this.funcType == MainFuncType.OnAviaryBtnClicked_Camera){
			this.openGallery();
		}
		else
		if(this.funcType == MainFuncType.doRecordMovie_Camera){
			this.openCamera();
		}
	}
	
	/**
	 * True for 2000 ms after the first back press; a second press inside that window exits.
	 */
	private boolean exitPending=false;
	@Override
	public void onBackPressed() {
		if (!exitPending) {
			Toast.makeText(MainActivity.this, R.string.exit_app, Toast.LENGTH_SHORT).show();
			exitPending = true;	
			// The Handler is bound to the main looper, so the reset runs on the UI thread and
			// stays in step with onBackPressed.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.exitPending = false;
				}
			}, 2000);
		}
		else
		{
			this.closeApp();
			this.finish();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick is handled; a cancel or any other request code is
		// ignored.
		if (resultCode == Activity.RESULT_OK &&  requestCode == REQUEST_ALBUM){
			if (null == data) {
				ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.photoPickerNotFoundText1));
			}
			else
			{
				AnalyticsUtils.logFeatureCompleted("Gallery");
				StatisticsUtils.logFeatureCompleted("Gallery");
				Uri uri = data.getData();
				// A result with no URI shows nothing; otherwise the URI goes to the editor as a
				// string extra.
				if (null !=uri) {
					String uriStr = uri.toString();
					Intent intent = new Intent(this, ProEditAdjustActivity.class);
					intent.putExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI, uriStr);
					this.startActivity(intent);
				}
			}
			
		}
	}
 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permiss, int grantResults[]) {
		 switch (requestCode) {
		 	case PERMISSION_CAMERA_REQUEST:{
		 		// 摄像头权限	
		 		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		 			this.proceedWithFuncType();
		 		}
		 	}
		 	break;
		 	case PERMISSION_SDCAMERA_REQUEST:{
		 		// 摄像头、SDCard权限		
		 		if (grantResults.length > 0) {
		         boolean isGrand = true;
		         for (int i = 0; i < grantResults.length; i++) {
		             if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
		                 isGrand = false;
		                 break;
		             }
		        }
		        if (isGrand) {
		             // Permission Granted
		        	this.proceedWithFuncType();
		        }
		 		}
		 	}
		 	break;
		 
		 	case PERMISSION_SDCARD_REQUEST:{
		 		// SDCard权限
		 		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		 			this.proceedWithFuncType();
		 		}
	 		}
		 	break;
		 }
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
		
	
	/**
	 * Supplies one inflated card per drawable id; the object returned for each page is the view
	 * itself.
	 */
	class CardPagerAdapter extends PagerAdapter {
		int[] imageIds;

		public CardPagerAdapter(int[] imageIds) {
			this.imageIds = imageIds;
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Identity comparison works because instantiateItem returns the page view as its key.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			// Inflated without a parent, so the layout params passed to addView below decide the
			// card's size in the pager.
			FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_main_card, null);
			ImageView imageView = (ImageView) frameLayout.findViewById(R.id.iv_main_view);
			imageView.setImageResource(imageIds[position]);
			viewGroup.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return frameLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes just the page being dropped; any other key type clears the whole container.
			if (object instanceof FrameLayout) {
				container.removeView((FrameLayout) object);
			} else {
				container.removeAllViews();
			}
		}
	}
}
