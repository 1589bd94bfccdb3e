package com.brinedor.starcamera.camera;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.analog.palette.instant.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.beautyui.RoundProgressBar;
import com.brinedor.beautyui.gpuimage.sample.activity.ActivityMediaPlayerTest;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.application.InstaCameraApplication;
import com.brinedor.starcamera.camera.adapter.FilterAdapter;
import com.brinedor.starcamera.commonview.CircleProgressBar;
import com.brinedor.starcamera.commonview.EnumState;
import com.brinedor.starcamera.commonview.FilterListView;
import com.brinedor.starcamera.commonview.SAutoBgFrameLayout;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.camera.export.BeautyCameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumCameraCaptureState;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;
import jp.co.cyberagent.android.gpuimage.export.CameraCaptureActivity;
import jp.co.cyberagent.android.gpuimage.export.CameraCaptureActivity.EnumRecordResult;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

import unnamed.BitmapDecoder;
import unnamed.CachePaths;
import unnamed.CameraErrorDialog;
import unnamed.CameraOrientationUtils;
import unnamed.CameraRotation;
import unnamed.CameraSettings;
import unnamed.CountdownController;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.EventTracker;
import unnamed.FilterInfo;
import unnamed.FilterRegistry;
import unnamed.MediaFileUtils;
import unnamed.MediaStorage;
import unnamed.MicrophoneUnavailableDialog;
import unnamed.PermissionUtils;
import unnamed.PhotoSizeConfig;
import unnamed.PhotoStore;
import unnamed.PreferenceUtils;
import unnamed.StatsHelper;
import unnamed.ToastUtils;

/**
 * Implements three callback interfaces plus CameraSettings.Callback. f(), a(byte[]) and a(String,
 * Exception) post their UI work with runOnUiThread, so they can be entered from any thread without
 * touching views directly.
 */
public class ActivityCameraNew extends CameraCaptureActivity implements CameraGLSurfaceView.b, CameraGLSurfaceView.c,
        CameraSettings.Callback
{
    public static String captureStateKey = "capture_state";

    private String logTag = "ActivityCameraNew";

    private ImageView mBtnChangeCamera;

    private ImageView mBtnDelay;

    private FrameLayout mAfl; //cameraPreview_afl

    private FrameLayout mCapturePhotoBar;

    private CircleProgressBar mBtnTakingBar;

    private TextView mProgressBarText;

    private TextView mFilterText;

    private ImageView mImgTakePicTip;
    private Button mActivityBackButton;

    private FrameLayout notouchcontainer;

    private ImageView img_take_photo_wait;

    private ImageView img_flash_btn;

    private View mViewFillLight;

    private FrameLayout filterContainer;

    private FilterListView filterListView;

    private ImageView btn_frame;

    /**
     * Request code for the gallery picker; onActivityResult matches on it to route a picked image
     * to the editor.
     */
    public final int pickRequestCode = 1243;

    private GestureDetector gestureDetector;

    private RecordHandler recordHandler;

    private Uri outPutUri;

    private int screenWidth;

    private int screenHeight;

    /**
     * The four orientation codes that computeOrientation returns and openPhotoEditor passes to the
     * editor as the "ori" extra.
     */
    private final int orientationReverseLandscape = 6;

    private final int orientationLandscapeRight = 3;

    private final int orientationPortrait = 1;

    private final int orientationReversePortrait = 8;

    /**
     * Starts as the reverse-landscape code 6 and keeps that value until the sensor listener
     * produces a successful reading.
     */
    private int orientation = orientationReverseLandscape;

    private SAutoBgFrameLayout btn_capture;

    private SAutoBgFrameLayout btn_filter;

    private SAutoBgFrameLayout btn_gallery;

    private FrameLayout bottom_action_bar;

    private FrameLayout layout_tip_record;

    private SeekBar filter_seekbar;

    private TextView tv_filter_progress;

    private RoundProgressBar round_progressbar;

    /**
     * Position of the current flash mode in p.getFlashLightList(). The flash button advances it
     * modulo the list size, and a camera switch reuses the same index against the new list.
     */
    private int flash_index = 0;

    private int isStartRecord = 0;

    /**
     * Created with the no-argument Handler constructor during construction, so its messages are
     * handled on the thread that instantiates the activity, which for an Activity is the main
     * thread.
     */
    private CaptureHandler mCaptureHandler = new CaptureHandler();

    /**
     * a(boolean) plays a finished clip only while this is nonzero, and playVideo sets it back to
     * 0.
     */
    public int takePhotoState = 0; //0 表示拍照  1表示拍视频

    private boolean hasOutputUri = false;

    /**
     * Id of the chosen filter in FilterRegistry. It starts from the SelectedInfoId intent extra,
     * or 10000 when that extra is absent, and is sent to the editor.
     */
    private int selectedInfoId = 10000;

    /**
     * Delay setting. toggleTimerState only flips it between TIME_NONE and TIME_3, although
     * updateTimerText also handles 1, 2 and 5.
     */
    private EnumState.TimeState timeState = EnumState.TimeState.TIME_NONE;

    /**
     * Name of the current filter. It is logged as an analytics attribute when tapped and again
     * when a camera photo goes to the editor.
     */
    private String filterName = "OR";

    private GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE beautyFilterType = null;

    /**
     * Filter strength in the range 0..1. The seek bar maps its 0..100 progress onto it, so a bar
     * value of 70 means 0.7.
     */
    private float filterLevel = 0.7f;

    private String extraMessage = "";

    /**
     * A single static formatter shared by all calls; SimpleDateFormat is not thread-safe, so
     * generateVideoName is kept to the UI thread path in startVideoRecording.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);

    public ActivityCameraNew() {
        super();
    }

    /**
     * Builds the screen in a fixed order: window flags before setContentView, the filter id and
     * output URI from the intent, both surface callbacks registered before super.a, then view
     * lookup and listeners, preview filter defaults, the one-shot layout pass, the filter strip,
     * the record hint and the delayed microphone probe.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera_new_main);

        if (getIntent() != null) {
            selectedInfoId = getIntent().getIntExtra("SelectedInfoId", 10000);
        }

        this.r = new CameraSettings.Settings(this);

        BeautyCameraGLSurfaceView cameraPreviewSurface = (BeautyCameraGLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
        // This activity is registered for both callback types the surface view declares, before
        // the view is handed to super.a.
        cameraPreviewSurface.setCameraCaptureCallBack(this);
        cameraPreviewSurface.setCameraOperateCallBack(this);
        super.a(cameraPreviewSurface, this, true);

        // The shutter sound setting comes from preferences and is off by default.
        boolean isSoundOn = PreferenceUtils.getBoolean(PreferenceUtils.KEY_SOUND, false);
        p.setSoundOn(isSoundOn);
        p.setVideoBgColor(1.0f, 1.0f, 1.0f);

        Display display = getWindowManager().getDefaultDisplay();
        // These are the pixel sizes from the older Display getters. They are passed to a together
        // with STATE_TAKE_PHOTO before any views are looked up.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        a(screenWidth, screenHeight, EnumCameraCaptureState.STATE_TAKE_PHOTO);

        //read back paramters
        Bundle bundle = getIntent().getExtras();
        // Only an intent carrying extras can hold MediaStore.EXTRA_OUTPUT. Without a bundle,
        // hasOutputUri keeps its false default.
        if (null != bundle)
        {
            Parcelable parcelable = getIntent().getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
            if (null != parcelable)
            {
                outPutUri = (Uri) parcelable;
                hasOutputUri = true;

            } else
            {
                hasOutputUri = false;
            }
        }

        mBtnChangeCamera = (ImageView) findViewById(R.id.img_switch_camera);
        img_flash_btn = (ImageView) findViewById(R.id.img_flash_camera);
        mBtnDelay = (ImageView) findViewById(R.id.btn_delay);
        mAfl = (FrameLayout) findViewById(R.id.cameraPreview_afl);
        mCapturePhotoBar = (FrameLayout) findViewById(R.id.bar_capturePhoto);
        mBtnTakingBar = (CircleProgressBar) findViewById(R.id.circleProgressBar);
        mProgressBarText = (TextView) findViewById(R.id.progressBarText);
        mFilterText = (TextView) findViewById(R.id.filterText);
        mImgTakePicTip = (ImageView) findViewById(R.id.takepicTip);
        mActivityBackButton = (Button) findViewById(R.id.btn_back);
        notouchcontainer = (FrameLayout) findViewById(R.id.notouchcontainer);
        // The overlay starts hidden. a(byte[]) shows it while a shot is being processed, and
        // openPhotoEditor hides it again.
        notouchcontainer.setVisibility(View.INVISIBLE);
        img_take_photo_wait = (ImageView) findViewById(R.id.img_wait_take_photo);
        mViewFillLight = findViewById(R.id.view_filllight_use);
        mViewFillLight.setVisibility(View.INVISIBLE);

        filterContainer = (FrameLayout) findViewById(R.id.ly_filter_container);

        filterListView = (FilterListView) findViewById(R.id.filter_list_view);
        btn_frame = (ImageView) findViewById(R.id.btn_frame);
        filter_seekbar = (SeekBar) findViewById(R.id.filter_seekbar);

        // The bar's 0..100 range matches the /100 mapping in filterSeekListener, so the starting
        // level of 0.7 becomes progress 70.
        filter_seekbar.setMax(100);
        filter_seekbar.setProgress((int) (filterLevel * 100));
        filter_seekbar.setOnSeekBarChangeListener(filterSeekListener);
        tv_filter_progress = (TextView) findViewById(R.id.tv_filter_progress);
        layout_tip_record = (FrameLayout) findViewById(R.id.layout_tip_record);

        btn_capture = (SAutoBgFrameLayout) findViewById(R.id.btn_capture);
        btn_filter = (SAutoBgFrameLayout) findViewById(R.id.btn_filter);
        btn_gallery = (SAutoBgFrameLayout) findViewById(R.id.btn_gallery);
        bottom_action_bar = (FrameLayout) findViewById(R.id.bottom_action_bar);
        round_progressbar = (RoundProgressBar) findViewById(R.id.round_progressbar);

        // The capture button carries both a long click (video) and a plain click (photo or stop).
        // Because the long-click listener returns true, a long press does not also fire the plain
        // click.
        btn_capture.setOnLongClickListener(mBtnTakingPhotoLongClickListener);
        btn_capture.setOnClickListener(mOnClickListener);
        btn_filter.setOnClickListener(mOnClickListener);
        btn_gallery.setOnClickListener(mOnClickListener);

        mActivityBackButton.setOnClickListener(mOnClickListener);
        mBtnChangeCamera.setOnClickListener(mChangeCameraListener);
        img_flash_btn.setOnClickListener(mFlashClickListener);
        btn_frame.setOnClickListener(mOnClickListener);

        mBtnDelay.setOnClickListener(mOnClickListener);

        recordHandler = new RecordHandler();

        // Pushes the starting filter settings to p before the layout pass and the filter strip are
        // set up.
        initPreviewFilter();

        // Every touch on the preview is consumed by returning true and fed to gestureDetector. The
        // detector is assigned just below, and it is read only when a touch actually arrives.
        cameraPreviewSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.cameraPreview_surfaceView) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(this, simpleOnGestureListener);

        // Sizes are only final after layout, so setLayoutLevel waits for a global layout pass
        // instead of measuring here.
        setLayoutLevel();

        mImgTakePicTip.setVisibility(View.INVISIBLE);

        setupFilterList();

        initRecordTips();

        // The probe answers later from a background thread. Until that answer arrives,
        // audioAvailable stays true and recording is allowed.
        scheduleAudioCheck();
    }

    /**
     * Shows the record hint only on first use: the preference flag is cleared as soon as it is
     * read as true, so every later launch takes the GONE branch.
     */
    private void initRecordTips() {
        boolean isFirstShow = PreferenceUtils.getBoolean("ShowRecordTips", true);
        if(isFirstShow)
        {
            PreferenceUtils.putBoolean("ShowRecordTips", false);
            layout_tip_record.setVisibility(View.VISIBLE);
        } else {
            layout_tip_record.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the filter strip from FilterRegistry, attaches filterItemListener and preselects the
     * entry at index 2.
     */
    private void setupFilterList() {
        FilterAdapter adapter = new FilterAdapter(this, FilterRegistry.getFilters());
        filterListView.setAdapter(adapter);
        filterListView.setCommonListener(filterItemListener);
        filterListView.setSelectedByIndex(2);
        Log.v("LYH", " ----- RandomSelected:");
    }

    /**
     * Applies the starting filter settings when p is set: autofocus on, strength filterLevel,
     * filter type beautyFilterType (null at start) and softening 0.
     */
    private void initPreviewFilter() {
        if (p != null) {
            p.setUseAutoFocus(true);
            p.setFilterLevel(filterLevel);
            p.setFilterType(beautyFilterType);
            p.setSoftenLevel(0.0f);
        }
    }

    /**
     * Handles taps on the filter strip. A new selection switches the filter on p and flashes its
     * name. It also fades the strength bar in when the panel is open, the bar is hidden and the
     * item is not at position 0. Tapping the item that is already selected instead toggles the
     * bar, showing it only for positions other than 0.
     */
    private FilterListView.OnItemClickListener filterItemListener = new FilterListView.OnItemClickListener() {
        @Override
        public void onItemClicked(int pos, FilterInfo filterInfo, boolean alreadySelected) {
            Log.v("LYH", " ---- FilterList onItemClicked:" + pos);

            if (!alreadySelected) {
                if (filterContainer.getVisibility() == View.VISIBLE && filter_seekbar.getVisibility() != View.VISIBLE && pos != 0) {
                    animateFilterBar(true);
                }

                if (filterInfo != null) {
                    filterName = filterInfo.name;

                    logFilterEvent(true, filterName);

                    showFilterName(filterInfo.name);
                    selectedInfoId = filterInfo.id;

                    // The level is re-applied before the type so the new filter starts at the
                    // current slider value. The type is looked up by filter id, not by list
                    // position.
                    p.setFilterLevel(filterLevel);
                    p.setFilterType(FilterRegistry.getFilterType(selectedInfoId));
                }
            } else {
                if (filter_seekbar.getVisibility() == View.VISIBLE) {
                    animateFilterBar(false);
                } else if (pos != 0) {
                    animateFilterBar(true);
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener filterSeekListener = new SeekBar.OnSeekBarChangeListener() {

        // The floating percent label is visible only while the thumb is being dragged.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tv_filter_progress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tv_filter_progress.setVisibility(View.VISIBLE);

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change, whether from the user or from code, pushes the level to p; progress 35
            // gives a level of 0.35.
            filterLevel = progress / 100.0f;
            p.setFilterLevel(filterLevel);

            Log.d("LYH", "onProgressChanged:" + progress);
            updateFilterLevelLabel(progress);
        }
    };


    /**
     * A long press toggles video. It stops an active recording, or, from the photo or prepared
     * state, starts one if camera, audio and storage permissions are all held. Otherwise it
     * requests them with code 245, which on grant only resumes the preview, so the user must
     * long-press again to record.
     */
    private View.OnLongClickListener mBtnTakingPhotoLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (layout_tip_record != null) {
                layout_tip_record.setVisibility(View.GONE);
            }
            if (p.getCaptureState() == EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
                stopVideoRecording();
            }
            else if (p.getCaptureState() == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD || p.getCaptureState() == EnumCameraCaptureState.STATE_TAKE_PHOTO)
            {
                if(PermissionUtils.hasPermissions(ActivityCameraNew.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
                    startVideoRecording();
                    EventTracker.logEvent("ActivityCamera_Video_Record_Clicked");
                    // Collapses the filter panel so the bottom bar gets back its full height while
                    // recording.
                    if(filterContainer.getVisibility() == View.VISIBLE) {
                        animateFilterPanel(false);
                    }
                    takePhotoState = 1;
                } else {
                    requestPermissions();
                }
            }
            return true;
        }
    };

    /**
     * A single listener serves the gallery, filter, capture, back, ratio and delay buttons. After
     * any of them it hides the first-run record hint.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            switch (view.getId())
            {
                case R.id.btn_gallery:
                    FlurryAgent.logEvent("ActivityCamera_PhotoSelectorClicked");
                    Intent intent = new Intent(ActivityCameraNew.this, SinglePhotoSelectorActivity.class);
                    // The picked image comes back through onActivityResult under pickRequestCode.
                    startActivityForResult(intent, pickRequestCode);
                    break;
                case R.id.btn_filter:
                    if (filterContainer.getVisibility() != View.VISIBLE) {
                        animateFilterPanel(true);
                    } else {
                        animateFilterPanel(false);
                    }
                    break;
                // A tap during recording stops it. Otherwise the tap takes a photo, through the
                // countdown when a delay is set.
                case R.id.btn_capture:
                    if (p.getCaptureState() == EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
                        stopVideoRecording();
                        break;
                    }

                    takePhotoState = 0;
                    onCaptureClick();
                    EventTracker.logEvent("ActivityCamera_BtnShotClicked");
                    break;

                case R.id.btn_back:
                    finish();
                    FlurryAgent.logEvent("ActivityCamera_Back");
                    break;
                case R.id.btn_frame:
                    // The ratio toggles between 1:1 and 4:3, and Ratio_none is treated like 4:3,
                    // so its next tap goes to 1:1. Each change updates the preview ratio, the
                    // video size and every icon that has a per-ratio variant.
                    EnumPreviewRatio previewRatio = p.getPreviewRatio();
                    if(previewRatio == EnumPreviewRatio.Ratio_one2one) {
                        btn_frame.setImageResource(com.facebook.ads.R.attr.paddingEnd);
                        p.setPreviewRatio(EnumPreviewRatio.Ratio_four2three);
                        p.updateVideoSize(EnumPreviewRatio.Ratio_four2three);
                        updatePreviewRatioUI(true);
                    } else if (previewRatio == EnumPreviewRatio.Ratio_four2three || previewRatio == EnumPreviewRatio.Ratio_none) {
                        btn_frame.setImageResource(com.facebook.ads.R.attr.navigationMode);
                        p.setPreviewRatio(EnumPreviewRatio.Ratio_one2one);
                        p.updateVideoSize(EnumPreviewRatio.Ratio_one2one);
                        updatePreviewRatioUI(false);
                    }
                    break;
                case R.id.btn_delay:
                    toggleTimerState();
                    break;
                default:
                    break;
            }

            if (layout_tip_record != null) {
                layout_tip_record.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Registers a global layout listener that sizes the preview frame, bottom bars, filter panel,
     * slider and hint from the screen and preview sizes. The listener removes itself only after a
     * pass in which the preview size is known.
     */
    private void setLayoutLevel()
    {
        ViewTreeObserver vto = mCapturePhotoBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout()
            {
                // The preview size is not known yet, so this returns without removing the listener
                // and the next layout pass tries again.
                if (p.getPreviewHeight() == 0 || p.getPreviewWidth() == 0) {
                    return;
                }

                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                // The minimum bar height scales a 130dp bar on a 320dp-wide design to the actual
                // width. On a 1080px screen at density 3 it is 1080 / 960 * 390 = 438 px.
                int minTakingBarH = (int) ((float) screenWidth / DensityUtils.dip2px(ActivityCameraNew.this, 320)
                        * DensityUtils.dip2px(ActivityCameraNew.this, 130));
                int takingBarH;

                int AFLH = screenHeight - minTakingBarH;
                int AFLW;

                // Compares the width/height ratio of the space above the bar with the preview's
                // height/width. For a 1080x1920 screen with a 438 px bar the space is 1080x1482, a
                // ratio of 0.729. A 1280x720 preview (0.5625) takes the else branch: height stays
                // 1482, width becomes 1482*720/1280 = 833 and the bar stays 438. A 640x480 preview
                // (0.75) takes the first branch: width 1080, height 1080*640/480 = 1440, and the
                // bar grows to 480.
                float PFWHRattio = (float) screenWidth / (float) AFLH;
                float PFWH = (float) p.getPreviewHeight() / (float) p.getPreviewWidth();

                if (PFWHRattio < PFWH) {
                    AFLW = screenWidth;
                    AFLH = (int) ((AFLW * (float) p.getPreviewWidth()) / (float) p.getPreviewHeight());
                    takingBarH = screenHeight - AFLH;
                } else {
                    AFLW = (int) ((AFLH * (float) p.getPreviewHeight()) / (float) p.getPreviewWidth());
                    takingBarH = minTakingBarH;
                }

                Log.v(logTag, logTag + " takingBarH:" + takingBarH + " MIN takingBarH:" + minTakingBarH);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = 0;
                layoutParams.height = AFLH;
                layoutParams.width = AFLW;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mAfl.setLayoutParams(layoutParams);

                // The chosen frame size is stored in o and n and given to p; j() later re-applies
                // the same pair.
                o = AFLH;
                n = AFLW;

                p.setSurfaceContainerSize(n, o);

                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams1.leftMargin = 0;
                layoutParams1.bottomMargin = 0;
                layoutParams1.height = takingBarH;
                layoutParams1.width = screenWidth;
                layoutParams1.gravity = Gravity.BOTTOM;
                mCapturePhotoBar.setLayoutParams(layoutParams1);

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams2.bottomMargin = 0;
                layoutParams2.height = takingBarH;
                layoutParams2.width = screenWidth;
                layoutParams2.gravity = Gravity.BOTTOM;
                bottom_action_bar.setLayoutParams(layoutParams2);

                // Parks the filter panel just above the top edge with a negative margin equal to
                // its own height. animateFilterPanel slides it down by exactly that height.
                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) filterContainer.getLayoutParams();
                layoutParams3.leftMargin = 0;
                layoutParams3.topMargin = -layoutParams3.height;
                layoutParams3.width = screenWidth;
                layoutParams3.gravity = Gravity.TOP;
                filterContainer.setLayoutParams(layoutParams3);

                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) filter_seekbar.getLayoutParams();
                // The slider sits 10dp above the bar and its label 45dp above it, both measured
                // from the bottom edge.
                layoutParams4.bottomMargin = DensityUtils.dip2px(ActivityCameraNew.this, 10) + takingBarH;
                layoutParams4.gravity = Gravity.BOTTOM;
                filter_seekbar.setLayoutParams(layoutParams4);

                FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) tv_filter_progress.getLayoutParams();
                layoutParams5.bottomMargin = DensityUtils.dip2px(ActivityCameraNew.this, 45) + takingBarH;
                layoutParams5.gravity = Gravity.BOTTOM;
                tv_filter_progress.setLayoutParams(layoutParams5);
                final FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) layout_tip_record.getLayoutParams();
                // Places the hint 10px above the capture button's top edge, assuming the button is
                // centred in the bar. A 438 px bar with a 200 px button gives 438 - 119 + 10 =
                // 329. Only requestLayout is called because layoutParams6 is the view's own params
                // object.
                layoutParams6.bottomMargin = takingBarH - (takingBarH - btn_capture.getHeight()) / 2 + 10;
                layoutParams6.gravity = Gravity.BOTTOM | Gravity.CENTER;
                layout_tip_record.requestLayout();

                layoutTopButtons(screenWidth);

                // Posts message 2 to q once all sizes are set.
                q.sendMessage(q.obtainMessage(2));

                mImgTakePicTip.bringToFront();

                // removeOnGlobalLayoutListener exists from API 16; older versions only offer the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    mCapturePhotoBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else
                {
                    mCapturePhotoBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    // Spreads the ratio and flash buttons evenly across the top bar, sized like the back button
    private void layoutTopButtons(int screenWidth) {
        // Five button widths and four equal gaps fill the width. With 1080px and 120px buttons the
        // gaps are (1080 - 600) / 4 = 120, so the ratio button starts 240px from the left and the
        // flash button ends 240px from the right.
        int buttonWidth = mActivityBackButton.getWidth();
        int spacing = (screenWidth - buttonWidth * 5) / 4;

        FrameLayout.LayoutParams layoutRatio = (FrameLayout.LayoutParams) btn_frame.getLayoutParams();
        layoutRatio.leftMargin = buttonWidth + spacing;
        layoutRatio.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        btn_frame.requestLayout();

        FrameLayout.LayoutParams layoutFlash = (FrameLayout.LayoutParams) img_flash_btn.getLayoutParams();
        layoutFlash.rightMargin = buttonWidth + spacing;
        layoutFlash.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        img_flash_btn.requestLayout();
    }

    /**
     * Fades the strength slider in or out over 300 ms. The slider is made visible before a
     * fade-in, and set INVISIBLE only when a fade-out ends, so it stays visible while fading.
     */
    private void animateFilterBar(final boolean animIn) {
        if (animIn) {
            filter_seekbar.setVisibility(View.VISIBLE);
        }
        ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(filter_seekbar, "alpha", animIn ? 0.0f : 1.0f, animIn ? 1.0f : 0.0f);
        alphaAnimatorIn.setDuration(300);
        alphaAnimatorIn.start();
        alphaAnimatorIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!animIn) {
                    filter_seekbar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Undoes registerSensors one sensor at a time. The null checks make it do nothing when a
     * sensor was missing or no listener was built.
     */
    private void unregisterSensors() {
        if (orientationListener != null && orientationSensor != null) {
            sensorManager.unregisterListener(orientationListener, orientationSensor);
        }

        if (sensorListener != null && accelerometer != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
        }
        if (sensorListener != null && magneticField != null) {
            sensorManager.unregisterListener(sensorListener, magneticField);
        }
    }

    /**
     * Registers one listener for both the accelerometer and the magnetic field at UI rate.
     * onResume calls this and onPause undoes it, and each call builds a fresh listener.
     */
    private void registerSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (sensorManager != null) {
            sensorListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    Log.e(logTag, "accuracy = " + accuracy);
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Keeps the latest reading from each sensor. magneticValues starts as zeros,
                    // so the first computation waits only for an accelerometer reading.
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        accelValues = event.values;
                    }
                    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                        magneticValues = event.values;
                    }
                    if (accelValues != null && magneticValues != null) {
                        // getRotationMatrix returns false when the two readings cannot give a
                        // rotation, for example with a zero field, and in that case the previous
                        // orientation is kept.
                        boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magneticValues);

                        if (success) {
                            // getOrientation fills azimuth, pitch and roll in radians. Indices 1
                            // and 2 are smoothed into degrees and then drive computeOrientation.
                            SensorManager.getOrientation(rotationMatrix, orientationAngles);
                            averagePitch = smoothAngle(orientationAngles[1], pitchHistory);
                            averageRoll = smoothAngle(orientationAngles[2], rollHistory);

                            orientation = computeOrientation();

                            Log.e(logTag, "averagePitch=" + averagePitch + ", averageRoll" + averageRoll + ", orientation = " + orientation);
                        }
                    }
                }
            };

            if (accelerometer != null) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (magneticField != null) {
                sensorManager.registerListener(sensorListener, magneticField, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Moving average of the last smoothWindow readings in whole degrees. The history shifts left,
     * the new value goes into the last slot, and the sum is divided by the window. With
     * smoothWindow = 1 the loop does not run, so the result is just the rounded angle: 0.5236 rad
     * gives 30.
     */
    private float smoothAngle(float currentAngle, float[] windowHist) {
        // Round to the nearest degree
        float originAngle = Math.round(Math.toDegrees(currentAngle));

        float sum = 0;
        for (int i = 1; i < smoothWindow; i++) {
            windowHist[i - 1] = windowHist[i];
            sum += windowHist[i];
        }
        windowHist[smoothWindow - 1] = originAngle;
        sum += originAngle;

        return sum / smoothWindow;
    }

    SensorEventListener sensorListener;

    SensorEventListener orientationListener;

    private SensorManager sensorManager;

    private Sensor orientationSensor;

    private Sensor accelerometer;

    private Sensor magneticField;

    float[] rotationMatrix = new float[9];
    float[] inclinationMatrix = new float[9];
    float[] magneticValues = new float[3];
    float[] accelValues;
    float[] orientationAngles = new float[3];

    private float averagePitch = 0.f;

    private float averageRoll = 0.f;

    /**
     * Window length for smoothAngle. The history arrays are sized from it during construction, so
     * changing it later would not resize them.
     */
    int smoothWindow = 1;

    private float[] pitchHistory = new float[smoothWindow];

    private float[] rollHistory = new float[smoothWindow];

    /**
     * Maps smoothed pitch and roll in degrees to one of the four codes. While the current code is
     * 6 or 8 and roll stays within ±30, it only chooses between 8 (pitch > 0) and 6, which stops
     * small roll changes from flipping it to 1 or 3. Otherwise |pitch| ≥ 30 picks 8 or 6 by the
     * sign of pitch, and smaller pitch picks 3 for positive roll, else 1. From current 6: pitch 10
     * and roll 45 give 3, while pitch 10 and roll 20 give 8.
     */
    private int computeOrientation() {
		if ((orientation == orientationReverseLandscape || orientation == orientationReversePortrait) && (averageRoll > -30 && averageRoll < 30)) {
            if (averagePitch > 0) {
                return orientationReversePortrait;
            } else {
                return orientationReverseLandscape;
            }
        }
        if (Math.abs(averagePitch) >= 30) {
            if (averagePitch > 0) {
                return orientationReversePortrait;
            } else {
                return orientationReverseLandscape;
            }
        } else {
            if (averageRoll > 0) {
                return orientationLandscapeRight;
            } else {
                return orientationPortrait;
            }
        }

    }

    /**
     * Marks the activity as paused for a(boolean), stops sensor updates, and returns the capture
     * button to its idle look with the ring hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Log.i(logTag, "onPause complete");
        unregisterSensors();
        btn_capture.setBackgroundResource(com.facebook.ads.R.attr.homeLayout);
        round_progressbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Read by a(boolean), which plays a finished clip only while this screen is in front.
     */
    boolean resumed = true;

    public boolean isActivityResumed()
    {
        return resumed;
    }

    /**
     * Back first closes an open filter panel; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (filterContainer.getVisibility() == View.VISIBLE) {
            animateFilterPanel(false);
        } else {
            finish();
        }
    }

    /**
     * Volume up, volume down and mute act as the shutter, or stop an active recording. Returning
     * true consumes these keys, so the volume does not change. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isDown = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP: // volume button

            case KeyEvent.KEYCODE_VOLUME_DOWN: // volume button

            case KeyEvent.KEYCODE_VOLUME_MUTE: // mute button

                if (p.getCaptureState() == EnumCameraCaptureState.STATE_CONTINOUS_RECORD) {
                    stopVideoRecording();
                } else {
                    takePhotoState = 0;
                    onCaptureClick();
                    FlurryAgent.logEvent("ActivityCamera_VOLUME");
                }

                isDown = true;
                break;
            default:
                isDown = super.onKeyDown(keyCode, event);

        }

        return isDown;
    }

    /**
     * The display orientation for the current camera facing is set on p before super.onResume
     * runs. After that, temporary photos are cleared, sensors restart, y is reset, and the preview
     * resumes only if camera permission is held.
     */
    @Override
    protected void onResume() {


        boolean isFace = p.isFrontFacing();

        p.setCamDisplayOrientation(CameraOrientationUtils.getDisplayOrientation(ActivityCameraNew.this, isFace));

        super.onResume();

        clearTempPhotos(this);

        registerSensors();

        mViewFillLight.setVisibility(View.INVISIBLE);

        y = false;
        resumed = true;
        if(PermissionUtils.hasPermissions(this, new String[] {Manifest.permission.CAMERA})) {
            resumePreview();
        }

        PhotoStore.getInstance().reset();


        logPreviewAspect();
    }

    /**
     * Reports the preview and desired height/width ratios only once, guarded by a preference that
     * is set false after the first report. A preview of height 720 and width 1280 is reported as
     * 0.5625.
     */
    private void logPreviewAspect() {
        if (PreferenceUtils.getBoolean(PreferenceUtils.KEY_PREVIEW_RATIO_REPORT, true)) {
            float previewRatio = p.getPreviewHeight() / (float)p.getPreviewWidth();
            float desiredRatio = p.getDesiredHeight() / (float)p.getDesiredWidth();

            StatsHelper.reportPreviewRatio(String.valueOf(previewRatio), String.valueOf(desiredRatio));

            PreferenceUtils.putBoolean(PreferenceUtils.KEY_PREVIEW_RATIO_REPORT, false);
        }
    }

    /**
     * True while a countdown fade from showTimerCountdown is allowed to touch the ring.
     * updateProgressRing(true) clears it, so the ring keeps alpha 1 and its own visibility.
     */
    private boolean progressAnimating = false;


    /**
     * The ring is shown, reset to 0, only when a delay is set. Clearing progressAnimating stops
     * the fade listeners in showTimerCountdown from changing it.
     */
    private void updateProgressRing(boolean isVisible) {
        if (isVisible) {
            mBtnTakingBar.clearAnimation();
            progressAnimating = false;

            mBtnTakingBar.setAlpha(1.0f);
            if (timeState != EnumState.TimeState.TIME_NONE) {
                mBtnTakingBar.setVisibility(View.VISIBLE);

                mBtnTakingBar.setProgress(0);
            } else {
                mBtnTakingBar.setVisibility(View.GONE);

            }
        } else {
            mBtnTakingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the icon for the flash mode at index and applies that mode to p. Icons come in two
     * sets, one for 1:1 and one for every other ratio. An empty mode list disables the button and
     * shows the off icon, and an index past the end of the list changes nothing. Only the modes
     * auto, off, on and torch are matched, and on and torch share an icon.
     */
    private void updateFlashIcon(int index) {
        boolean photoratio53isFlag = false;

        ArrayList<String> mFlashList = p.getFlashLightList(); // 闪光灯模式的String值列表，有off,auto,...

        if (p.getPreviewRatio() == EnumPreviewRatio.Ratio_one2one) {
            photoratio53isFlag = false;
        } else {
            photoratio53isFlag = true;
        }

        if (mFlashList.size() == 0) {
            img_flash_btn.setClickable(false);
            if (photoratio53isFlag) {
                img_flash_btn.setImageResource(com.facebook.ads.R.attr.measureWithLargestChild);
            } else {
                img_flash_btn.setImageResource(com.facebook.ads.R.attr.maxButtonHeight);
            }
        } else {
            if (index < mFlashList.size()) {
                img_flash_btn.setClickable(true);

                if (mFlashList.get(index).equals("auto")) {
                    if (photoratio53isFlag) {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.logoDescription);
                    } else {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.logo);
                    }

                    p.setCameraFlashlight("auto");
                }

                if (mFlashList.get(index).equals("off")) {
                    if (photoratio53isFlag) {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.measureWithLargestChild);
                    } else {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.maxButtonHeight);
                    }

                    p.setCameraFlashlight("off");
                }

                if (mFlashList.get(index).equals("on")) {
                    if (photoratio53isFlag) {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.navigationContentDescription);
                    } else {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.multiChoiceItemLayout);
                    }

                    p.setCameraFlashlight("on");
                }

                if (mFlashList.get(index).equals("torch")) {
                    if (photoratio53isFlag) {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.navigationContentDescription);
                    } else {
                        img_flash_btn.setImageResource(com.facebook.ads.R.attr.multiChoiceItemLayout);
                    }

                    p.setCameraFlashlight("torch");
                }
            }
        }
    }

    @Override
    public void f() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFlashIcon(flash_index);
            }
        });

    }

    /**
     * Each ratio set has two icons, one for no delay and one for any delay.
     */
    private void updateTimerIcon(EnumState.TimeState mode) {
        boolean photoratio53isFlag = true;
        if (p.getPreviewRatio() == EnumPreviewRatio.Ratio_one2one) {
            photoratio53isFlag = false;
        }

        if (mode == EnumState.TimeState.TIME_NONE) {
            if (photoratio53isFlag) {
                mBtnDelay.setImageResource(com.facebook.ads.R.attr.listLayout);
            } else {
                mBtnDelay.setImageResource(com.facebook.ads.R.attr.listChoiceBackgroundIndicator);
            }
        } else {
            if (photoratio53isFlag) {
                mBtnDelay.setImageResource(com.facebook.ads.R.attr.listItemLayout);
            } else {
                mBtnDelay.setImageResource(com.facebook.ads.R.attr.listDividerAlertDialog);
            }
        }

    }

    /**
     * Resets the ring first. Without a delay it shoots at once. With a delay, the first tap
     * creates and starts a countdown, and later taps stop a running countdown or restart a stopped
     * one.
     */
    private void onCaptureClick() {
        Log.i(logTag, "onCaptureClick: ");
        updateProgressRing(true);

        if (timeState == EnumState.TimeState.TIME_NONE) {
            takePhoto();
        } else if (timerCount == null) {
            startCountdownCapture();
        } else if (timerCount.isCounting()) {
            timerCount.stopCounting();
        } else {
            timerCount.startCounting();
        }
    }

    /**
     * Redraws the countdown digit and hands the current delay to an existing countdown, if there
     * is one.
     */
    private void refreshTimer() {
        updateTimerText();

        if (timerCount != null) {
            timerCount.setTimeState(timeState);
        }
    }

    /**
     * Only two states are reachable here, off and 3. Each toggle swaps the icon and refreshes the
     * timer text.
     */
    private void toggleTimerState() {
        if (timeState == EnumState.TimeState.TIME_NONE) {
            timeState = EnumState.TimeState.TIME_3;
        } else {
            timeState = EnumState.TimeState.TIME_NONE;
        }

        updateTimerIcon(timeState);
        refreshTimer();
    }

    /**
     * Turns the delay into its digit and shows it with the fade. TIME_NONE yields an empty string,
     * so nothing is shown.
     */
    private void updateTimerText() {
        String text = "";
        switch (timeState) {
            case TIME_NONE:
                text = "";
                break;
            case TIME_1:
                text = "1";
                break;
            case TIME_2:
                text = "2";
                break;
            case TIME_3:
                text = "3";
                break;
            case TIME_5:
                text = "5";
                break;
            default:
                break;
        }

        if (text != null && text.length() > 0) {
            showTimerCountdown(text);
        }
    }

    /**
     * Loads the animation from the application context and makes the view visible while it runs.
     * With keepVisible false the view is set INVISIBLE when the animation ends; otherwise it is
     * left visible.
     */
    private void startViewAnimation(final View view, int animId, final boolean keepVisible) {

        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(InstaCameraApplication.appContext, animId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!keepVisible) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * Does nothing while p reports a photo already in progress. The tip animation is posted to the
     * UI thread, and the blinking wait image starts before the capture is requested from p.
     */
    public void takePhoto()
    {
        if (!p.getIsTakingPhoto())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    startViewAnimation(mImgTakePicTip, com.facebook.ads.R.color.abc_secondary_text_material_dark, false);
                }
            });
            showTakingAnimation();

            p.takePhoto();
        }
    }

    /**
     * Receives the bytes that become the photo. On the UI thread it stops the wait blink. It
     * clears any countdown through message 2, raises the overlay that openPhotoEditor later hides,
     * and stops the preview. A worker from executor then decodes, rotates, mirrors, scales, crops
     * and saves the image, and opens the editor back on the UI thread.
     */
    @Override
    public void a(final byte[] data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideTakingAnimation();
                mViewFillLight.setVisibility(View.INVISIBLE);

            }
        });

        sPhotoCount++;
        mCaptureHandler.sendEmptyMessage(2);

        notouchcontainer.setVisibility(View.VISIBLE);

        p.stopPreview();

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap temp = null;

                // Longest allowed edge for the saved photo; decoding targets a square box of this
                // size.
                final int desireSize = PhotoSizeConfig.getMaxEdge(1);

                temp = BitmapDecoder.decode(data, data, desireSize, desireSize);

                Matrix mat = new Matrix();
                // The rotation depends on camera facing. Front-camera images are then flipped
                // horizontally after the rotation.
                mat.postRotate(CameraRotation.getRotation(p.isFrontFacing()));

                if (p.isFrontFacing()) {
                    mat.postScale(-1, 1);
                }

                Bitmap realImage = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), mat, true);

                int photowidth = realImage.getWidth();
                int photoheight = realImage.getHeight();
                if (realImage != null) {
                    // Scales the longer side down to desireSize while keeping the aspect ratio.
                    // 3000x4000 with desireSize 2048 has aspect 0.75, so the height becomes 2048
                    // and the width 1536. Images already within the limit keep their size.
                    int maxnumber = realImage.getWidth() > realImage.getHeight() ? realImage.getWidth() : realImage.getHeight();
                    if (maxnumber > desireSize) {
                        float aspectRatio = realImage.getWidth() / (float)realImage.getHeight();

                        if (aspectRatio > 1) {
                            photowidth = realImage.getWidth();
                            if (photowidth > desireSize) {
                                photowidth = desireSize;

                            }
                            photoheight = (int)(photowidth / aspectRatio);
                        } else {
                            photoheight = realImage.getHeight();
                            if (photoheight > desireSize) {
                                photoheight = desireSize;

                            }
                            photowidth = (int)(photoheight * aspectRatio);
                        }
                    }

                    // Both sides are made even by dropping one pixel where a side is odd, so 1535
                    // becomes 1534.
                    if ((photowidth % 2) != 0 || (photoheight % 2) != 0) {
                        if ((photowidth % 2) != 0) {
                            photowidth--;
                        }
                        if ((photoheight % 2) != 0) {
                            photoheight--;
                        }
                    }

                    realImage = Bitmap.createScaledBitmap(realImage, photowidth, photoheight, true);

                    Log.i(logTag, "realImage.width:+" + realImage.getWidth() + " height:" + realImage.getHeight());
                }

                // For 1:1, the centred square of the shorter side is cut out. 1536x2048 gives a
                // 1536 square starting 256px down.
                if (p.getPreviewRatio() == EnumPreviewRatio.Ratio_one2one) {
                    if (photowidth > photoheight) {
                        realImage = Bitmap.createBitmap(realImage, (photowidth - photoheight) / 2, 0, photoheight, photoheight);
                    } else {
                        realImage = Bitmap.createBitmap(realImage, 0, (photoheight - photowidth) / 2, photowidth, photowidth);
                    }
                }

                // The photo is saved under the fixed name origin.jpg in the cache path. The editor
                // is then opened with a null URI and the camera flag set.
                String originPhotoPath = CachePaths.getPath(InstaCameraApplication.appContext, "origin.jpg");

                PhotoStore.getInstance().saveBitmap(realImage, originPhotoPath, false);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        reportCameraUsage();
                        openPhotoEditor(false, null);
                    }
                });

            }
        });
    }
    private void reportCameraUsage() {
        StatsHelper.reportPhotoSource("Camera");
    }

    /**
     * Deletes the plain files directly inside camera_photo_temp under the media root. Any
     * exception is logged and ignored, so onResume carries on.
     */
    private static void clearTempPhotos(final Context context)
    {
        try
        {
            File parent = new File(MediaFileUtils.getRootDirectory() + "/camera_photo_temp");
            if (parent.exists() && parent.isDirectory())
            {
                String[] children = parent.list();
                for (int i = 0; i < children.length; i++)
                {
                    new File(parent, children[i]).delete();
                }
            }
        }
        catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void b(boolean isFullScreen) {
    }

    /**
     * Clears p's switch-camera flag.
     */
    @Override
    public void g() {
        p.setIsSwitchCamera(false);
    }

    /**
     * Re-applies the frame size that setLayoutLevel stored in n and o.
     */
    @Override
    public void j() {
        p.setSurfaceContainerSize(n, o);
    }


    /**
     * Starts an analytics session for each visible period, with exception capture and location
     * reporting turned off and a 90 second continuation window; onStop ends the session.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setContinueSessionMillis(90000);
        FlurryAgent.logEvent("userActive");
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private AudioCheckHandler audioCheckHandler = new AudioCheckHandler();

    /**
     * Receives the probe result as message 3 carrying a Boolean, so audioAvailable is written on
     * this handler's thread rather than on the probe thread.
     */
    public class AudioCheckHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 3:
                    audioAvailable = (Boolean) msg.obj;

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Tried in this order; the first source whose AudioRecord initialises is the one used.
     */
    private static final int[] audioSources = {
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION
    };

    private boolean audioAvailable = true;

    /**
     * Delays the probe by 1000 ms, posting it on a Handler bound to the calling thread.
     */
    private void scheduleAudioCheck() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMicrophone(audioCheckHandler);
            }
        }, 1000);
    }

    /**
     * check if there's microphone available
     */
    private boolean checkMicrophone(final AudioCheckHandler handler)
    {
        // Returns true at once; the real answer is sent later as message 3. The thread opens 44.1
        // kHz mono 16-bit capture with a 25600-byte buffer, starts it and reads 1024 bytes. A
        // negative read, or any failure to create, start or read, reports false.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int bufferSize = 25600;

                AudioRecord audioRecord = null;

                boolean isAvailable = false;

                for (int s : audioSources)
                {
                    try
                    {
                        audioRecord = new AudioRecord(s, 44100, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        // An uninitialised record is released and cleared so the next source is
                        // tried.
                        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecord.release();
                            audioRecord = null;
                        }
                    }
                    catch (Exception e)
                    {
                        audioRecord = null;
                    }

                    if (audioRecord != null)
                    {
                        break;
                    }
                }

                // No source worked, so this reports false and stops. With a null handler nothing
                // is reported.
                if (audioRecord == null && handler != null)
                {
                    handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(false)));
                    return;
                }

                try
                {
                    ByteBuffer bytesBuffer = ByteBuffer.allocateDirect(1024);

                    try
                    {
                        audioRecord.startRecording();
                    }
                    catch (Exception e)
                    {
                        audioRecord.release();

                        if (handler != null)
                        {
                            handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(false)));
                        }
                        return;
                    }

                    try
                    {
                        //测试是否可以获取PCM数据
                        bytesBuffer.clear();

                        if (audioRecord.read(bytesBuffer, 1024) < 0)
                        {
                            isAvailable = false;
                        }
                        else
                        {
                            isAvailable = true;
                        }
                    }
                    catch (Exception e)
                    {
                        isAvailable = false;
                    }
                    finally
                    {
                        bytesBuffer.clear();
                        // The finally block stops capture whether or not the read threw, before
                        // the record is released.
                        audioRecord.stop();
                    }

                    audioRecord.release();

                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(isAvailable)));
                }
                catch (Exception e)
                {
                    audioRecord.release();

                    if (handler != null)
                    {
                        handler.sendMessage(handler.obtainMessage(3, Boolean.valueOf(false)));
                    }
                }
            }
        }).start();

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request 245 resumes the preview for each granted CAMERA entry; request 246 starts
        // recording.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 245:
               for (int i = 0; i < permissions.length; i++) {
                   // grantResults is indexed with the same i as permissions.
                   if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                       resumePreview();
                   }
               }

                break;
            case 246:
                startVideoRecording();

                break;
            default:
                break;
        }
    }

    public void requestPermissions() {
        PermissionUtils.requestPermissions(this, 245, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE });
    }

    /**
     * Acts only when p has a camera. It restarts p's processing and the camera preview, and clears
     * the taking-photo flag so takePhoto works again. Exceptions are logged only.
     */
    private void resumePreview()
    {
        try {
            if (p.getCamera() != null) {
                p.resumeAll();
                p.getCamera().startPreview();

                p.setIsTakingPhoto(false);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Dismisses the record dialog and sets s. In the recording or prepare state it cancels the
     * timers. When success is false, it plays the file if the clip was not too short, a video was
     * being taken and the screen is resumed; otherwise it deletes the file and rescans its path.
     */
    @Override
    public void a(boolean success) {
        Log.v("LYH", "onEncodeFinished");
        s = true;

        dismissRecordDialog();

        if (p != null)
        {
            EnumCameraCaptureState state = p.getCaptureState();
            if (state == EnumCameraCaptureState.STATE_CONTINOUS_RECORD
                    || state == EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD)
            {
                resetRecordTimers();

                if (!success) {
                    if (!recordTooShort && takePhotoState != 0 && resumed) {
                        playVideo(videoPath);
                    } else {
                        s = true;
                        deleteRecursively(new File(videoPath));
                        MediaFileUtils.scanFile(videoPath, this);
                    }
                }
            }
        }
    }

    @Override
    public void i() {
    }

    /**
     * Works depth first, so a directory's children are removed before the directory itself;
     * File.delete fails on a non-empty directory.
     */
    public void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File files[] = f.listFiles();
                for (int i=0; i<files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            f.delete();
        }
    }

    /**
     * Cancels the record timers, shows a toast, deletes the partly written file and rescans its
     * path so the media index drops it.
     */
    @Override
    protected void c() {
        resetRecordTimers();
        Toast.makeText(getApplicationContext(), "record failed.", Toast.LENGTH_SHORT).show();
        deleteRecursively(new File(videoPath));
        MediaFileUtils.scanFile(videoPath, this);
        s = true;
    }

    /**
     * Camera shots log the current filter first. The editor receives the filter id, level,
     * orientation code and, for gallery picks, the image URI; EXTRA_FROM_CAMERA is the inverse of
     * isGallery. Afterwards the photo counter resets and the overlay from a(byte[]) is hidden. If
     * anything throws first, the failure is logged and the overlay stays up.
     */
    private void openPhotoEditor(boolean isGallery, Uri thatPhotoUri)
    {
        try
        {
            if (!isGallery) {
                logFilterEvent(false, filterName);
            }

            Intent intent = new Intent(ActivityCameraNew.this, ProEditAdjustActivity.class);
            intent.putExtra(ProEditAdjustActivity.EXTRA_FILTER_ID, selectedInfoId);
            intent.putExtra(ProEditAdjustActivity.EXTRA_FILTER_LEVEL, filterLevel);
            intent.putExtra("ori", orientation);
            if (thatPhotoUri != null)
            {
                intent.putExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI, thatPhotoUri.toString());
            }

            intent.putExtra(ProEditAdjustActivity.EXTRA_FROM_CAMERA, !isGallery);

            startActivity(intent);
            this.overridePendingTransition(com.facebook.ads.R.color.background_material_light, 0);

            System.gc();

            sPhotoCount = 0;

            notouchcontainer.setVisibility(View.INVISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Opens the player with the file path. video_width gets the preview height and video_height
     * the preview width, the same pairing setLayoutLevel uses between screen width and preview
     * height.
     */
    public void playVideo(String vp) {
        Intent intent = new Intent(this, ActivityMediaPlayerTest.class);
        Bundle bundle = new Bundle();
        bundle.putString("movie_name", vp);
        bundle.putInt("video_width", p.getPreviewHeight());
        bundle.putInt("video_height", p.getPreviewWidth());
        intent.putExtras(bundle);
        startActivity(intent);
        takePhotoState = 0;
    }

    /**
     * Only a successful gallery pick is handled. No data shows a toast, a URI opens the editor,
     * and data without a URI is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode)
        {
            if (data == null)
            {
                //提示选择图片
                ToastUtils.showToast(this, getResources().getString(R.string.photoPickerNotFoundText1));
            }
            else
            {
                Uri thatPhotoUri = data.getData();

                if (thatPhotoUri != null)
                {
                    EventLogger.logAction("PickPhoto");
                    openPhotoEditor(true, thatPhotoUri);
                }

            }
        }
    }

    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        // A confirmed single tap closes an open filter panel. Horizontal flings, handled below,
        // step through the filters.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (filterContainer.getVisibility() == View.VISIBLE) {
                animateFilterPanel(false);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();
            return detectFilterScrolled(x1, y1, x2, y2, 50, velocityX);
        }

        // Counts as a swipe only when horizontal travel exceeds vertical travel by more than
        // minDistance (50 px) and there is any horizontal speed. For example, dx = -120 and dy =
        // 30 give 90 > 50, and a leftward move selects with true. Always returns false.
        private boolean detectFilterScrolled(float x1, float y1, float x2, float y2, float minDistance, float velocityX) {
            if (Math.abs(x2 - x1) - Math.abs(y2 - y1) > minDistance && Math.abs(velocityX) > 0) {
                if (x1 - x2 > minDistance) {
                    filterListView.nextOneSelected(true);
                    Log.v(logTag, "ScreenSliderRight");
                } else if (x2 - x1 > minDistance) {
                    filterListView.nextOneSelected(false);
                    Log.v(logTag, "ScreenSliderLeft");
                }
            }

            return false;
        }
    };

    /**
     * Animates a value from 0 to 1 over 300 ms, which the listener turns into scale 1 to 1.2 and
     * alpha 0 to 1. It then fades alpha back to 0 over another 300 ms and hides the text.
     */
    private void showFilterName(String name)
    {
        mFilterText.clearAnimation();

        mFilterText.setText(name);

        ObjectAnimator alphaAniTitle = new ObjectAnimator();

        alphaAniTitle = ObjectAnimator.ofFloat(mFilterText, "anim", 0f,1f).setDuration(300);

        alphaAniTitle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {

                float valT = (Float) animation.getAnimatedValue();
                mFilterText.setScaleX(1+valT*0.2f);
                mFilterText.setScaleY(1+valT*0.2f);
                mFilterText.setAlpha(valT);
            }
        });

        alphaAniTitle.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                ObjectAnimator alphaAniTitle = new ObjectAnimator();
                alphaAniTitle = ObjectAnimator.ofFloat(mFilterText, "alpha",1f,0f).setDuration(300);
                alphaAniTitle.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        mFilterText.setVisibility(View.INVISIBLE);
                    }
                });
                alphaAniTitle.start();
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                mFilterText.setVisibility(View.VISIBLE);
            }
        });

        alphaAniTitle.start();

    }

    /**
     * Shows the digit, then fades the text and ring in for 1 s and out for 1 s, resetting alpha to
     * 1 at the end. progressAnimating is set after start(). The ring's alpha and visibility change
     * only while the flag stays true, so a later updateProgressRing(true) leaves the ring alone.
     */
    private void showTimerCountdown(String text) {
        mProgressBarText.clearAnimation();
        mBtnTakingBar.clearAnimation();

        mProgressBarText.setText(text);

        ValueAnimator alphaAniTitle2 = ValueAnimator.ofFloat(0f,1f);
        alphaAniTitle2.setDuration(1000);
        alphaAniTitle2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (progressAnimating) {
                    float valT = (Float) animation.getAnimatedValue();
                    mBtnTakingBar.setAlpha(valT);
                    mProgressBarText.setAlpha(valT);
                }
            }
        });
        alphaAniTitle2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mProgressBarText.setVisibility(View.VISIBLE);
                mBtnTakingBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator alphaAniZero = ValueAnimator.ofFloat(1f, 0f);
                alphaAniZero.setDuration(1000);
                alphaAniZero.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (progressAnimating) {
                            float valT = (Float) animation.getAnimatedValue();
                            mBtnTakingBar.setAlpha(valT);
                            mProgressBarText.setAlpha(valT);
                        }
                    }
                });

                alphaAniZero.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the ring depends on the flag; the text is always hidden.
                        if(progressAnimating) {
                            mBtnTakingBar.setVisibility(View.INVISIBLE);
                        }
                        mProgressBarText.setVisibility(View.INVISIBLE);
                        mBtnTakingBar.setAlpha(1f);
                        mProgressBarText.setAlpha(1f);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (progressAnimating) {
                            mBtnTakingBar.setVisibility(View.INVISIBLE);
                        }
                        mProgressBarText.setVisibility(View.INVISIBLE);
                        mBtnTakingBar.setAlpha(1f);
                        mProgressBarText.setAlpha(1f);

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                alphaAniZero.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mProgressBarText.setVisibility(View.INVISIBLE);
                mBtnTakingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAniTitle2.start();

        progressAnimating = true;
    }

    /**
     * Null when no countdown exists; message 0 or 2 to mCaptureHandler clears it.
     */
    private CountdownController timerCount = null;

    /**
     * Message codes: 0 drops the countdown, marks a restart as pending and hides the ring. 1
     * advances the ring one step, wrapping to 0 at max, and hides the camera switch. 3 starts a
     * new countdown if a restart is pending. 4 shows the switch. 2 drops the countdown and any
     * pending restart.
     */
    public class CaptureHandler extends Handler {
        public boolean restartPending = false;


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    timerCount = null;
                    restartPending = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressRing(false);
                            mBtnChangeCamera.setVisibility(View.VISIBLE);

                        }
                    });
                    break;
                case 1:
                    int current = mBtnTakingBar.getProgress();
                    mBtnTakingBar.setProgress(++current);

                    // Wraps around: when progress reaches max it resets to 0, so with max 100 the
                    // hundredth step shows 0.
                    if (current == mBtnTakingBar.getMaxProgress()) {
                        mBtnTakingBar.setProgress(0);
                    }
                    mBtnChangeCamera.setVisibility(View.INVISIBLE);

                    break;

                case 3:
                    if (restartPending) {
                        restartPending = false;
                        startCountdownCapture();
                    }
                    break;

                 case 4:
                    mBtnChangeCamera.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    timerCount = null;
                    restartPending = false;
                    mBtnChangeCamera.setVisibility(View.VISIBLE);
                    break;

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Creates a countdown for the current delay that reports to mCaptureHandler, and refreshes the
     * digit on each onRefresh.
     */
    private void startCountdownCapture() {
        timerCount = new CountdownController(this, timeState, mCaptureHandler, new CountdownController.Callback() {
            @Override
            public void onRefresh() {
                refreshTimer();
            }
        });
        timerCount.start();
    }

    private void showRecordDialog() {
        // Dialog id 1; a(boolean) removes it again.
        showDialog(1);
    }

    private void dismissRecordDialog() {
        removeDialog(1);
    }

    private Timer recordTimer;
    private RecordTimerTask recordTimerTask;
    private String videoPath;

    /**
     * Refuses with a dialog when the microphone probe failed. Otherwise it switches the button to
     * its recording look, builds a timestamped .mp4 path in the video directory, notes the start
     * time and calls b with that path. Success sets the record state and starts the tick timer.
     * Not prepared leaves p in the prepare state. Permission denial shows a toast.
     */
    public void startVideoRecording() {

        if (!audioAvailable) {
            MicrophoneUnavailableDialog.show(this, null);
            return;
        }

        btn_capture.setBackgroundResource(com.facebook.ads.R.attr.displayOptions);
        round_progressbar.setVisibility(View.VISIBLE);

        videoPath = new File(MediaStorage.getVideoDirectory(InstaCameraApplication.appContext).toString(), generateVideoName()).toString();

        recordStartTime = System.currentTimeMillis();

        recordTooShort = false;

        EnumRecordResult result = b(videoPath);

        switch (result) {
            case RESULT_SUCCESS:
                p.setCaptureState(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);
                updateCaptureButtons(EnumCameraCaptureState.STATE_CONTINOUS_RECORD);

                recordTimer = new Timer();
                recordTimerTask = new RecordTimerTask();
                // The first tick fires immediately, then one every 100 ms.
                recordTimer.schedule(recordTimerTask, 0, 100);

                break;
            case RESULT_FAIL_NOT_PREPARE:
                p.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
                break;
            case RESULT_FAIL_PERMISSION_DENY:
                Toast.makeText(InstaCameraApplication.appContext, R.string.record_fail_toast, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * A stop within 500 ms of the start is flagged as too short: it calls o() and only shows a
     * toast, leaving the state and buttons unchanged. A later stop calls o(), returns to the
     * prepare state, restores the buttons, shows the dialog and rescans the path.
     */
    private void stopVideoRecording() {
        if (System.currentTimeMillis() - recordStartTime < 500) {
            recordTooShort = true;
            o();
            Toast.makeText(InstaCameraApplication.appContext, R.string.video_too_short, Toast.LENGTH_SHORT).show();
        } else {
            o();
            p.setCaptureState(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);
            updateCaptureButtons(EnumCameraCaptureState.STATE_PREPARE_CONTINOUS_RECORD);

            showRecordDialog();
            MediaFileUtils.scanFile(videoPath, InstaCameraApplication.appContext);
        }
    }

    /**
     * Cancels both the timer and its task, zeroes the tick count, and redraws the ring from
     * elapsed time.
     */
    private void resetRecordTimers() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        tickCount = 0;

        updateRecordProgress();
    }

    private int tickCount;

    private long recordStartTime = 0;

    private boolean recordTooShort = false;

    /**
     * Handles timer ticks on the thread that built it: message 1 redraws progress and message 2
     * stops recording.
     */
    public class RecordHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    updateRecordProgress();
                    break;
                case 2:
                    stopVideoRecording();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Progress is elapsed time as a percentage of 60 seconds, so 30000 ms gives 50.
     */
    private void updateRecordProgress() {
        long timeInterval = System.currentTimeMillis() - recordStartTime;
        float progress = timeInterval * 100.0f / 60000.0f;

        Log.v("lyhfilterlog", "progress:" + progress + " recordtime:" + timeInterval);

        round_progressbar.setProgress(progress);
    }

    /**
     * Runs on the Timer thread every 100 ms and only posts messages, so all UI work happens in
     * recordHandler. After more than 600 ticks, about 60.1 s, it asks for a stop and restarts its
     * count.
     */
    class RecordTimerTask extends TimerTask {
        @Override
        public void run() {
            tickCount++;

            recordHandler.sendEmptyMessage(1);

            if (tickCount > 600) {
                tickCount = 0;
                recordHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Uses the shared formatter; GregorianCalendar() holds the current time in the default zone.
     */
    private static final String currentTimestamp() {
        final GregorianCalendar cal = new GregorianCalendar();
        return timestampFormat.format(cal.getTime());
    }

    private static final String generateVideoName() {
        return "Palette-" + currentTimestamp() + ".mp4";
    }

    /**
     * Resets to the idle look first. The recording state then shows the ring and hides the other
     * buttons, while the prepare state shows them all. Any other state only gets the reset.
     */
    private void updateCaptureButtons(EnumCameraCaptureState state) {
        btn_capture.setBackgroundResource(com.facebook.ads.R.attr.homeLayout);
        round_progressbar.setVisibility(View.INVISIBLE);

        switch (state) {
            case STATE_PREPARE_CONTINOUS_RECORD:
                btn_capture.setBackgroundResource(com.facebook.ads.R.attr.homeLayout);
                round_progressbar.setVisibility(View.INVISIBLE);

                btn_filter.setVisibility(View.VISIBLE);
                btn_gallery.setVisibility(View.VISIBLE);
                btn_frame.setVisibility(View.VISIBLE);
                mBtnDelay.setVisibility(View.VISIBLE);
                img_flash_btn.setVisibility(View.VISIBLE);
                mActivityBackButton.setVisibility(View.VISIBLE);

                break;
            case STATE_CONTINOUS_RECORD:

                round_progressbar.setVisibility(View.VISIBLE);
                btn_capture.setBackgroundResource(com.facebook.ads.R.attr.displayOptions);

                btn_filter.setVisibility(View.INVISIBLE);
                btn_gallery.setVisibility(View.INVISIBLE);
                btn_frame.setVisibility(View.INVISIBLE);
                mBtnDelay.setVisibility(View.INVISIBLE);
                img_flash_btn.setVisibility(View.INVISIBLE);
                mActivityBackButton.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Blinks the wait image between alpha 1 and 0.3 every 100 ms.
     */
    private void showTakingAnimation()
    {
        img_take_photo_wait.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // With an infinite repeat count and REVERSE mode the blink runs until hideTakingAnimation
        // clears it.
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        img_take_photo_wait.startAnimation(alphaAnimation);
    }

    private void hideTakingAnimation()
    {
        img_take_photo_wait.setVisibility(View.INVISIBLE);
        img_take_photo_wait.clearAnimation();
    }

    /**
     * Swaps the back and switch icons for the new ratio, then redraws the flash and timer icons,
     * which also have per-ratio variants.
     */
    private void updatePreviewRatioUI(boolean isRatio43)
    {
        if (isRatio43) {
            mActivityBackButton.setBackgroundResource(com.facebook.ads.R.attr.goIcon);
            mBtnChangeCamera.setImageResource(com.facebook.ads.R.attr.itemPadding);
        }
        else
        {
            mActivityBackButton.setBackgroundResource(com.facebook.ads.R.attr.elevation);
            mBtnChangeCamera.setImageResource(com.facebook.ads.R.attr.isLightTheme);
        }

        updateFlashIcon(flash_index);
        updateTimerIcon(timeState);
    }

    /**
     * Moves the label over the thumb: the left margin is 40dp plus the track width less 37dp,
     * times progress/100. A 900 px bar at density 3 with progress 50 gives 120 + (900 - 111) * 0.5
     * = 514.
     */
    private void updateFilterLevelLabel(int progress) {
        tv_filter_progress.setText(String.valueOf(progress));
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams) tv_filter_progress.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dip2px(this, 40) + (int)((filter_seekbar.getWidth() - DensityUtils.dip2px(this, 37)) * progress / 100.0f);
        tv_filter_progress.requestLayout();
    }

    /**
     * Sends the same event name and filter attribute to both analytics libraries; failures are
     * only printed.
     */
    private void logFilterEvent(boolean isClick, String filter) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Filter", filter);
            FlurryAgent.logEvent(isClick ? "Filter_Cam_Click" : "Filter_Cam_Selected", params);

            Log.v(logTag, (isClick ? "Filter_Cam_Click" : "Filter_Cam_Selected") + filter);
            Answers.getInstance().logCustom(new CustomEvent(isClick ? "Filter_Cam_Click" : "Filter_Cam_Selected")
                    .putCustomAttribute("Filter", filter));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The display orientation is computed for the facing the camera will have after the switch,
     * then n() is called. The taking flag is cleared and the flash icon is redrawn from the list p
     * then reports.
     */
    private View.OnClickListener mChangeCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FlurryAgent.logEvent("ActivityCamera_BtnSwitch");

            boolean isFaceInCamera = p.isFrontFacing();

            p.setCamDisplayOrientation(CameraOrientationUtils.getDisplayOrientation(ActivityCameraNew.this, !isFaceInCamera));

            n();

            p.setIsTakingPhoto(false);

            updateFlashIcon(flash_index);
        }
    };

    /**
     * Does nothing when there are no flash modes; otherwise it cycles, so with three modes index 2
     * goes to 0.
     */
    private View.OnClickListener mFlashClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
           if(p.getFlashLightList().size() != 0) {
               flash_index++;
               flash_index = flash_index % p.getFlashLightList().size();
               updateFlashIcon(flash_index);
               FlurryAgent.logEvent("ActivityCamera_BtnFlash");
           }
        }
    };

    /**
     * Blocks a new panel animation only while a slide-out is running; a slide-in clears it at
     * once.
     */
    private boolean animatingFilter = false;
    /**
     * Animates from 0 to the panel height over 300 ms. Sliding in lowers the panel's top margin by
     * that height from its parked position, shrinks the bottom bar by the same amount, scales the
     * capture button and ring from 1 to 0.8, and fades the slider in. Sliding out reverses all of
     * these and hides the panel and slider at the end. Start values are read once, so a call
     * mid-slide starts from wherever the views currently are.
     */
    private void animateFilterPanel(final boolean animIn) {
        if (animatingFilter) {
            return;
        }

        final int startFPMargin = filterContainer.getTop();
        final int startBAHeight = bottom_action_bar.getHeight();
        final int splitLen = filterContainer.getHeight();

        animatingFilter = true;

        ValueAnimator alphaAniTitle = ValueAnimator.ofInt(0, splitLen);
        alphaAniTitle.setDuration(300);
        alphaAniTitle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int valT = (Integer) animation.getAnimatedValue();
                if (animIn) {
                    FrameLayout.LayoutParams frameLayoutParams =  (FrameLayout.LayoutParams) filterContainer.getLayoutParams();
                    frameLayoutParams.topMargin = startFPMargin + valT;
                    filterContainer.requestLayout();

                    FrameLayout.LayoutParams frameLayoutParams1 =  (FrameLayout.LayoutParams) bottom_action_bar.getLayoutParams();
                    frameLayoutParams1.height = startBAHeight - valT;
                    frameLayoutParams1.gravity = Gravity.BOTTOM;
                    bottom_action_bar.requestLayout();

                    // The scale falls linearly: halfway through a 300 px panel it is 1 -
                    // 150*0.2/300 = 0.9.
                    float factor = (1 - valT*0.2f/splitLen);
                    btn_capture.setScaleX(factor);
                    btn_capture.setScaleY(factor);

                    round_progressbar.setScaleX(factor);
                    round_progressbar.setScaleY(factor);

                    filter_seekbar.setAlpha((float) valT/splitLen);
                } else {
                    FrameLayout.LayoutParams frameLayoutParams =  (FrameLayout.LayoutParams) filterContainer.getLayoutParams();
                    frameLayoutParams.topMargin = startFPMargin - valT;
                    filterContainer.requestLayout();

                    FrameLayout.LayoutParams frameLayoutParams1 =  (FrameLayout.LayoutParams) bottom_action_bar.getLayoutParams();
                    frameLayoutParams1.height = startBAHeight + valT;
                    frameLayoutParams1.gravity = Gravity.BOTTOM;
                    bottom_action_bar.requestLayout();

                    float factor = (0.8f + valT*0.2f/splitLen);
                    btn_capture.setScaleX(factor);
                    btn_capture.setScaleY(factor);

                    round_progressbar.setScaleX(factor);
                    round_progressbar.setScaleY(factor);

                    filter_seekbar.setAlpha(1 - (float)valT/splitLen);

                    Log.v("LYH", " ---- scale:" + factor);

                }
            }
        });

        if (!animIn) {
            alphaAniTitle.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    filterContainer.setVisibility(View.INVISIBLE);
                    filter_seekbar.setVisibility(View.INVISIBLE);
                    animatingFilter = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            animatingFilter = false;
            filterContainer.setVisibility(View.VISIBLE);
        }

        alphaAniTitle.start();
    }

    /**
     * Runs photo decoding off the UI thread; a cached pool reuses idle threads.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Incremented for each captured frame and reset when the editor opens.
     */
    private int sPhotoCount = 0;

    /**
     * Reports the message and exception, then shows the error dialog on the UI thread; a failure
     * to show the dialog is logged.
     */
    @Override
    public void a(String logInfo, Exception exception)
    {
        StatsHelper.reportCameraError(logInfo);

        Crashlytics.logException(exception);

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    CameraErrorDialog.show(ActivityCameraNew.this);
                }
                catch (Exception ex)
                {
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    @Override
    public void a(int paramInt) {

    }
}
