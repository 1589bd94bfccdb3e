/*
 * Launcher screen with a camera button, a gallery button and a paged carousel of four images. Each
 * button stores its chosen feature in funcType, then either starts that feature directly or asks
 * for permissions, and onRequestPermissionsResult and startSelectedFunction resume the choice once
 * permissions are granted. A gallery pick comes back through onActivityResult and is handed to the
 * adjust editor as a URI string. On create the screen also counts app opens in preferences and,
 * once per install, reports the installer package to two analytics services; when the app was not
 * installed from Play it offers a store prompt. Back must be pressed twice within two seconds to
 * leave.
 */
package com.brinedor.starcamera.camera;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.analog.palette.instant.R;
import com.crashlytics.android.Crashlytics;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.application.InstaCameraApplication;
import com.brinedor.starcamera.main.FullscreenActivity;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import android.app.AlertDialog;
import unnamed.DensityUtils;
import unnamed.PermissionUtils;
import unnamed.DeviceUtils;
import unnamed.EventLogger;
import unnamed.PreferenceUtils;
import unnamed.ToastUtils;
import unnamed.MarketUtils;

public class BaseMainActivity extends FullscreenActivity {

    /**
     * Records which feature a granted permission request should start. Each request method sets
     * the value for its own button.
     */
    public enum MainFuncType {
        Default,
        OnAviaryBtnClicked_Camera,
        doRecordMovie_Camera
    }

    /**
     * Shared between the request methods and the permission callback, because the callback carries
     * no hint of which button started the request.
     */
    private MainFuncType funcType = MainFuncType.Default;

    private FrameLayout mainCameraButton,mainGalleryButton;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Preference key marking that installer analytics were already sent, so those events go out
     * only once.
     */
    private final String postInstallerKey="hasPostInstaller";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_main);
        mainCameraButton=(FrameLayout)findViewById(R.id.main_camera);
        mainGalleryButton=(FrameLayout)findViewById(R.id.main_gallery);
        mainCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });
        mainGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGalleryPermission();
            }
        });
        // imageViews is a field initialized when the activity is constructed, so it already exists
        // when setupViewPager fills it here.
        setupViewPager();
        recordAppOpen();
        trackInstallerSource();
    }

    /**
     * Runs on every create. Any installer other than Play, including a null installer, schedules
     * the Play dialog 500 ms later each time. The analytics events are sent only until the
     * preference flag has been stored.
     */
    private void trackInstallerSource(){
        try{
            String packageName=getPackageName();
            String installerPackageName = getPackageManager().getInstallerPackageName(packageName);
            if(!"com.android.vending".equalsIgnoreCase(installerPackageName)){
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGooglePlayDialog();
                    }
                },500);
            }
            if(!PreferenceUtils.getBoolean(postInstallerKey,false)){
                // A null installer is reported as the text "null", so the label is never empty.
                String googleSource=installerPackageName!=null?installerPackageName:"null";
                EventLogger.logEvent("INSTALLERSOURCE", "GOOGLESOURCE",googleSource );
                InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(String.format("%s_Installer",packageName))
                        .setAction("GOOGLESOURCE")
                        .setLabel(googleSource)
                        .build());
                Log.d("DEVLOG","installer packageName:"+googleSource);
                if(installerPackageName!=null){
                    EventLogger.logEvent("INSTALLERSOURCE_DEVICE", "HASINSTALLER", DeviceUtils.getDeviceInfo());
                    InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory(String.format("%s_Installer_Device",packageName))
                            .setAction("HASINSTALLER")
                            .setLabel(DeviceUtils.getDeviceInfo())
                            .build());
                }else{
                    EventLogger.logEvent("INSTALLERSOURCE_DEVICE", "HASNOINSTALLER", DeviceUtils.getDeviceInfo());
                    InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory(String.format("%s_Installer_Device",packageName))
                            .setAction("HASNOINSTALLER")
                            .setLabel(DeviceUtils.getDeviceInfo())
                            .build());
                }
                // Stored only after every event has been sent. If any of them throws, the catch
                // skips this line and the events are sent again on the next launch.
                PreferenceUtils.putBoolean(postInstallerKey, true);
            }


        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * The dialog is not cancelable and has only a positive button, so the user can leave it only
     * by tapping that button. The tap opens the store page and finishes the activity even when
     * opening the store fails.
     */
    private void showGooglePlayDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.turn_to_play_market))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.download_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try{
                            String packageName =getPackageName();
                            MarketUtils.openMarket(BaseMainActivity.this, packageName);
                            EventLogger.logAction("OPEN_GOOGLE_PLAY");
                            InstaCameraApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory(String.format("%s_Installer_Device",packageName))
                                    .setAction("OPEN_GOOGLE_PLAY")
                                    .build());
                            finish();
                        }catch (Exception e){
                            Crashlytics.logException(e);
                            finish();
                        }
                    }
                });
        AlertDialog dialog=builder.create();
        dialog.show();

    }

    /**
     * Builds one ImageView per drawable and hands the list to the adapter. Sizing is posted so it
     * runs after the pager has been laid out.
     */
    protected void setupViewPager(){

        int images[]=new int[]{
                R.drawable.gr_main_1,
                R.drawable.gr_main_2,
                R.drawable.gr_main_3,
                R.drawable.gr_main_4};
        int imageNum=images.length;

        for(int i=0;i<imageNum;i++){
            ImageView view=new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageResource(images[i]);
            imageViews.add(view);}

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(imageViews));
        viewPager.setPageMargin(200);
        // The offscreen limit equals the page count, so none of the four pages is detached while
        // swiping.
        viewPager.setOffscreenPageLimit(images.length);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        pageIndicator.setViewPager(viewPager);

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Height is the screen height minus 320 dp, and width is 8/9 of that height,
                // capped at 5/6 of the screen width. For example, on a 1080×1920 screen where 320
                // dp converts to 960 px, the height is 960 and the width is 853. That is under the
                // 900 cap, so the pager is sized 853×960.
                int screen_H = getResources().getDisplayMetrics().heightPixels ;
                int screen_W = getResources().getDisplayMetrics().widthPixels ;

                int mViewPager_H = screen_H - DensityUtils.dip2px(BaseMainActivity.this,320);
                int mViewPager_W = mViewPager_H* 8 / 9;

                int max_viewPager_W = (int) (screen_W*5f/6);

                int need_viewpager_w = mViewPager_W;
                int need_viewpager_h = mViewPager_H;

                if(mViewPager_W > max_viewPager_W){
                    // Only the width is capped and the height stays the same, so on narrow screens
                    // the pager is no longer 8:9.
                    need_viewpager_w = (int) (screen_W*5f/6);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                params.width = need_viewpager_w;
                params.height = need_viewpager_h;
                viewPager.requestLayout();
            }
        });
    }


    /**
     * Adapter over prebuilt views in which each page object is the ImageView itself, which is why
     * isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter{

        ArrayList<ImageView> images=new ArrayList<ImageView>();

        public ImagePagerAdapter(ArrayList<ImageView> list) {

            // Uses the passed list directly, so later changes to imageViews show through the
            // adapter.
            images=list;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the same view instance each time. It must have been removed by destroyItem
            // first, because addView fails on a view that already has a parent.
            container.addView(images.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

    }


    /**
     * The gallery needs only storage write access. If that is granted the gallery opens at once;
     * otherwise request code 253 resumes the choice in the permission callback.
     */
    private void requestGalleryPermission() {
        funcType = MainFuncType.OnAviaryBtnClicked_Camera;
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startSelectedFunction();
        } else {
            // We do not have this permission. Let's ask the user
            PermissionUtils.requestPermissions(this, 253, permissions);
        }
    }

    /**
     * The camera needs storage, camera and audio access, and request code 251 requires all three
     * to be granted.
     */
    private void requestCameraPermission() {
        funcType = MainFuncType.doRecordMovie_Camera;
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startSelectedFunction();
        } else {
            // We do not have this permission. Let's ask the user
            PermissionUtils.requestPermissions(this, 251, permissions);
        }
    }

    private void openCamera() {

        EventLogger.logOpen("Camera");

        Intent intent = new Intent(this, ActivityCameraNew.class);
        startActivity(intent);

        overridePendingTransition(com.facebook.ads.R.color.background_material_dark, com.facebook.ads.R.color.dim_foreground_material_dark);
    }

    private void openGallery() {

        EventLogger.logOpen("Gallery");

        Intent intent = new Intent(this, SinglePhotoSelectorActivity.class);
        // Request code 783 is matched in onActivityResult, which routes the picked image to the
        // editor.
        startActivityForResult(intent, 783);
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
     * The first-open flag, keyed by version name, is set to false on the first create of each
     * version. The open counter is incremented on every create.
     */
    private void recordAppOpen() {
        int openTimes = PreferenceUtils.getInt("APP_OPEN_TIME", 0);

        if (PreferenceUtils.getBoolean("APP_FIRST_OPEN" + DeviceUtils.getVersionName(this), true)) {
            PreferenceUtils.putBoolean("APP_FIRST_OPEN" + DeviceUtils.getVersionName(this), false);
        }

        openTimes++;
        PreferenceUtils.putInt("APP_OPEN_TIME", openTimes);
    }

    /**
     * Default matches neither branch, so nothing starts before a button has been tapped.
     */
    private void startSelectedFunction() {
        if (funcType == MainFuncType.OnAviaryBtnClicked_Camera) {
            openGallery();
        } else if (funcType == MainFuncType.doRecordMovie_Camera) {
            openCamera();
        }

    }

    /**
     * True for two seconds after the first back press. A second press within that window finishes
     * the activity.
     */
    private boolean exitPending=false;

    private void exitApp() {
        finish();
    }

    @Override
    public void onBackPressed() {

        if (!exitPending) {
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            exitPending = true;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);

        } else {
            exitApp();
            finish();
        }


    }


    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled gallery pick returns silently.
        if (resultCode == RESULT_OK) {
            if (requestCode == 783) {
                //show image editor
                if(null==data) {
                    ToastUtils.showToast(this, getResources().getString(R.string.photoPickerNotFoundText1));
                } else {
                    EventLogger.logResult("Gallery");

                    Uri content = data.getData();
                    // A result without a URI opens nothing and shows no message.
                    if (content!=null) {
                        Intent intent = new Intent(this, ProEditAdjustActivity.class);
                        intent.putExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI, content.toString());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 253: {
                // Only storage was requested under this code, so only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSelectedFunction();
                }
                return;
            }

            case 251: {
                // Any denied entry stops the camera from opening, and an empty result array also
                // starts nothing.
                if (grantResults.length > 0) {
                    boolean permissionsAllow = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsAllow = false;
                            break;
                        }
                    }
                    if (permissionsAllow) {
                        startSelectedFunction();
                    }
                }
                return;
            }

            // Code 252 is handled the same way as 253, but neither request method in this class
            // uses it.
            case 252: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSelectedFunction();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
