/*
 * Shows the result of a capture, either a photo collage drawn in a template view or a recorded
 * video, and lets the user save, share, delete or restyle it. Taps go to two listeners. One
 * changes border and corner styling and opens or closes the share panel. The other renders the
 * template view into a bitmap, or uses the video path, and hands it to the ShareListener set by
 * the host. setTemplateAndBmp or setVideoView picks the mode through EnableImageView, which sets
 * the isPlayPhoto flag that the share handlers branch on. A photo save runs on a worker thread,
 * guarded by the volatile isSaving flag.
 */
package com.brinedor.starcamera.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.starcamera.application.InstaCameraApplication;
import com.brinedor.starcamera.commonview.EnumState;
import com.brinedor.starcamera.commonview.SAutoBgFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapFileUtil;
import unnamed.DensityUtils;
import unnamed.MediaFileUtils;
import unnamed.PreferenceUtils;
import unnamed.TemplateLayoutInfo;
import unnamed.TemplateRegion;
import unnamed.TemplateViewConfig;

import wantu.sephiroth.android.library.imagezoom.TRoundImageViewLayout;

/*
 * 1.图片拍摄后的view，含聚合
 * 2.包含视频拍摄后的view
 * 3.包括share界面
 * 4.包含开始,share的flurry统计
 */
public class CameraImageHandlerView extends FrameLayout {

    /**
     * Holds the photo regions; prepareTempBmp renders this view's drawing into the bitmaps that
     * are saved and shared.
     */
    TRoundImageViewLayout mTemplateView;
    SAutoBgFrameLayout mBtnBack, mBtnShare, mBtnSave, mBtnRencent, mBtnRadius, mBtnEdge;
    public BeautyVideoView mVideoPlayer;
    FrameLayout mSaveTipView;
    /**
     * Share target used by the recent button; loaded from preferences at init and again each time
     * the share panel is closed.
     */
    private EnumState.ShareState mRencentState;
    FrameLayout mShareContainer, mThreeContainer;



    ImageView mBtnThreeResult;

    ImageView mBtnShare1, mBtnShare2, mBtnShare3, mBtnShare4, mBtnShareMore;
    LinearLayout mBtnShareBack;
    /**
     * Step counters that cycle through 0..3; init starts both at 1, so the first tap applies one
     * step rather than zero.
     */
    int curRadiusState, curEdgeState;
    private String TAG = "CameraImageHandlerView";
    /**
     * Chooses which share targets the four share slots stand for; init overwrites this default
     * with false.
     */
    boolean isSimpleChinese = true;
    /**
     * isFirstSavePhoto ends the timed save event on the first save, and it also tells
     * savePhotoWhenPause that a save has already happened.
     */
    private boolean isFirstSavePhoto = true, isFirstRencentShare = true;

    /**
     * A tap on the video hides the share panel, but only while it is visible, by animating it with
     * keepVisible false.
     */
    private BeautyVideoView.VideoViewTouchListener videoTouchListener = new BeautyVideoView.VideoViewTouchListener() {
        @Override
        public void onVideoTouched() {
            if (mShareContainer.getVisibility() == View.VISIBLE) {
                setAnimation(mShareContainer, R.color.material_grey_600, false);


            }
        }
    };

    /**
     * Handles back, border, corner and the opening and closing of the share panel; none of these
     * cases need the host listener except back.
     */
    private View.OnClickListener clickLidtener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.analog.palette.instant.R.id.btn_back:
                    closeView();
                    FlurryAgent.logEvent("CameraHandler_BackClicked");
                    break;
                case com.analog.palette.instant.R.id.btn_flip:
                    // The value applied is the counter before it is incremented: starting from 1,
                    // taps give 3, 6, 9 and 0 dp of border, then repeat.
                    int border = curEdgeState * DensityUtils.dip2px(getContext(), 3f);
                    mTemplateView.changeViewEdge(border);
                    curEdgeState++;
                    curEdgeState %= 4;
                    FlurryAgent.logEvent("CameraHandler_BorderClicked");
                    break;
                case com.analog.palette.instant.R.id.btn_radius:
                    // Same cycle in 7 dp steps: starting from 1, taps give 7, 14, 21 and 0 dp
                    // corner radius.
                    int conner = curRadiusState * DensityUtils.dip2px(getContext(), 7f);
                    mTemplateView.changeViewCorner(conner);
                    curRadiusState++;
                    curRadiusState %= 4;
                    FlurryAgent.logEvent("CameraHandler_RadiusClicked");
                    break;
                case com.analog.palette.instant.R.id.btn_share:
                    // keepVisible true leaves the panel shown once the slide-in animation ends.
                    setAnimation(mShareContainer, R.color.primary_text_default_material_dark, true);
                    if (isPlayPhoto) {
                        FlurryAgent.logEvent("CameraHandler_PhotoShareShowClicked");
                    } else {
                        FlurryAgent.logEvent("CameraHandler_VideoShareShowClicked");
                    }
                    break;
                case com.analog.palette.instant.R.id.camhandle_share_back:
                    setAnimation(mShareContainer, R.color.material_grey_800, false);
                    FlurryAgent.logEvent("CameraHandler_ShareTabCloseClicked");
                    // Re-reads the stored recent target so the recent button uses whatever the
                    // preference holds now.
                    loadRecentShareState();
                    break;
            }
        }
    };


    /**
     * Written on the save worker thread and read on the UI thread, so it is volatile; while it is
     * true, every share tap is ignored.
     */
    private volatile boolean isSaving = false;
    /**
     * Each case turns the current capture into a bitmap, a file Uri or the video path and passes
     * it to mListener with a ShareState; taps are dropped when no listener is set.
     */
    private View.OnClickListener shareListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            if (isSaving == true) {
                return;
            }
            switch (v.getId()) {
                case com.analog.palette.instant.R.id.btn_save:
                    if (isPlayPhoto) {
                        if (isFirstSavePhoto) {
                            isFirstSavePhoto = false;
                            // Ends the timed event started in initFlurry, and only on the first
                            // photo save.
                            FlurryAgent.endTimedEvent("Time_SavePhotoClicked");
                        }
                        FlurryAgent.logEvent("PhotoHandle_BtnPhotoSave");
                        isSaving = true;
                        saveTipAnim();
                        // The bitmap is rendered here on the UI thread; the worker only writes the
                        // finished bitmap to storage.
                        final Bitmap bitmap = prepareTempBmp();
                        //保存图片到数据库和相册
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File temppath = BitmapFileUtil.saveBitmap(bitmap);
                                if (temppath != null) {
                                    String path = temppath.getAbsolutePath();
                                    MediaFileUtils.scanFile(path, InstaCameraApplication.appContext);
                                }

                                // Cleared from the worker thread once the write has ended, also
                                // when saveBitmap returned null (no bitmap yet, or a failed write).
                                isSaving = false;
                            }
                        });
                        thread.start();
                    } else {
                        FlurryAgent.logEvent("PhotoHandle_BtnVideoDelete");
                        // In video mode the save button deletes the recording, after a
                        // confirmation dialog.
                        onClickDelMovie();
                    }

                    break;

                case com.analog.palette.instant.R.id.btn_rencent:
                    if (isPlayPhoto) {
                        if (isFirstRencentShare) {
                            isFirstRencentShare = false;
                            FlurryAgent.endTimedEvent("Time_RencentShareClicked");

                        }
                        final Bitmap bitmap = prepareTempBmp();

                        // prepareTempBmp returns null before the template view has a size, and
                        // that null reaches the listener as it is.
                        mListener.onShareBitmap(mRencentState, bitmap);
                    } else {
                        mListener.onShareVideo(mRencentState, mStrMovieName);

                    }

                    break;
                case com.analog.palette.instant.R.id.camhandle_share_1:
                    // Slot 1 is WECHAT when isSimpleChinese is set and FACEBOOK otherwise; with
                    // init's false it is FACEBOOK.
                    EnumState.ShareState mWechatState = EnumState.ShareState.WECHAT;
                    if (!isSimpleChinese) {
                        mWechatState = EnumState.ShareState.FACEBOOK;
                    }
                    if (isPlayPhoto) {
                        FlurryAgent.logEvent("PhotoHandle_BtnPhotoShare_" + mWechatState.toString());
                        final Bitmap bitmap = prepareTempBmp();

                        mListener.onShareBitmap(mWechatState, bitmap);
                    } else {
                        FlurryAgent.logEvent("PhotoHandle_BtnVideoShare_" + mWechatState.toString());
                        mListener.onShareVideo(mWechatState, mStrMovieName);

                    }
                    break;
                case com.analog.palette.instant.R.id.camhandle_share_2:
                    // Slot 2 is INSTAGRAM, or SINA when isSimpleChinese is set.
                    EnumState.ShareState mInsState = EnumState.ShareState.INSTAGRAM;
                    if (isSimpleChinese) {
                        mInsState = EnumState.ShareState.SINA;
                    }
                    if (isPlayPhoto) {
                        FlurryAgent.logEvent("PhotoHandle_BtnPhotoShare_" + mInsState.toString());
                        final Bitmap bitmap = prepareTempBmp();
                        mListener.onShareBitmap(mInsState, bitmap);
                    } else {
                        mListener.onShareVideo(mInsState, mStrMovieName);
                        FlurryAgent.logEvent("PhotoHandle_BtnVideoShare_" + mInsState.toString());
                    }
                    break;
                case com.analog.palette.instant.R.id.camhandle_share_3:
                    // Slot 3 is TWITTER, or QQ when isSimpleChinese is set.
                    EnumState.ShareState  mTwitterState = EnumState.ShareState.TWITTER;
                    if (isSimpleChinese) {
                        mTwitterState = EnumState.ShareState.QQ;

                    }
                    if (isPlayPhoto) {
                        FlurryAgent.logEvent("PhotoHandle_BtnPhotoShare_" + mTwitterState.toString());
                        final Bitmap bitmap = prepareTempBmp();

                        mListener.onShareBitmap(mTwitterState, bitmap);
                    } else {
                        mListener.onShareVideo(mTwitterState, mStrMovieName);
                        FlurryAgent.logEvent("PhotoHandle_BtnVideoShare_" + mTwitterState.toString());

                    }
                    break;
                case com.analog.palette.instant.R.id.camhandle_share_4:
                    // Slot 4 is LINE; under isSimpleChinese it becomes MOMENT for photos and
                    // FACEBOOK for videos.
                    EnumState.ShareState  mLineState = EnumState.ShareState.LINE;
                    if (isSimpleChinese) {
                        if (isPlayPhoto) {
                            mLineState = EnumState.ShareState.MOMENT;
                        } else {
                            mLineState = EnumState.ShareState.FACEBOOK;
                        }
                    }
                    if (isPlayPhoto) {
                        mLineState.toString();
                        FlurryAgent.logEvent("PhotoHandle_BtnPhotoShare_" + mLineState.toString());
                        final Bitmap bitmap = prepareTempBmp();


                        mListener.onShareBitmap(mLineState, bitmap);
                    } else {
                        mListener.onShareVideo(mLineState, mStrMovieName);
                        FlurryAgent.logEvent("PhotoHandle_BtnVideoShare_" + mLineState.toString());

                    }
                    break;
                case com.analog.palette.instant.R.id.camhandle_share_more:
                    if (isPlayPhoto) {

                        // The "more" target takes a file Uri, so the rendered bitmap is first
                        // written to a temporary file; the Uri is null if no file came back.
                        final Uri bitmappath = prepareTempBmpPath();

                        mListener.onShareUri(EnumState.ShareState.MORE, bitmappath);
                    } else {
                        mListener.onShareVideo(EnumState.ShareState.MORE, mStrMovieName);

                    }
                    break;
                // The button in the three-capture container sends the rendered bitmap whatever the
                // photo/video mode is.
                case com.analog.palette.instant.R.id.btn_result_ok:
                    final Bitmap bitmap = prepareTempBmp();
                    mListener.onResultOk(bitmap);
                    break;
            }
        }
    };
    /**
     * True while the photo template is shown and false while the video player is shown; only
     * EnableImageView changes it.
     */
    private boolean isPlayPhoto = true;

    public CameraImageHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public CameraImageHandlerView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Stays null until setLisenter is called; until then shareListener ignores taps and closeView
     * does nothing.
     */
    private ShareListener mListener;

    public void setLisenter(ShareListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks to the host. Bitmap and Uri arguments may be null when the template view has no
     * size or a file could not be written.
     */
    public interface ShareListener {

        void onShareBitmap(EnumState.ShareState state, Bitmap bitmap);

        void onShareUri(EnumState.ShareState state, Uri path);

        void onShareVideo(EnumState.ShareState state, String path);

        void onResultOk(Bitmap bitmap);

        void onCloseRequested();

    }

    /**
     * Path of the recorded video, set by setVideoView; used for video shares and for deletion.
     */
    private String mStrMovieName;


    /**
     * The layout must be inflated before the views are looked up, and the views before listeners
     * are attached. isSimpleChinese is set before loadRecentShareState because the stored-state
     * default depends on it.
     */
    private void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.analog.palette.instant.R.layout.view_handle_camimage, this, true);
        mTemplateView = (TRoundImageViewLayout) findViewById(com.analog.palette.instant.R.id.templateview);
        mBtnBack = (SAutoBgFrameLayout) findViewById(com.analog.palette.instant.R.id.btn_back);
        mBtnRencent = (SAutoBgFrameLayout) findViewById(com.analog.palette.instant.R.id.btn_rencent);
        mBtnShare = (SAutoBgFrameLayout) findViewById(com.analog.palette.instant.R.id.btn_share);
        mBtnSave = (SAutoBgFrameLayout) findViewById(com.analog.palette.instant.R.id.btn_save);
        mBtnEdge = (SAutoBgFrameLayout) findViewById(com.analog.palette.instant.R.id.btn_flip);
        mBtnRadius = (SAutoBgFrameLayout) findViewById(com.analog.palette.instant.R.id.btn_radius);

        mBtnShare1 = (ImageView) findViewById(com.analog.palette.instant.R.id.camhandle_share_1);
        mBtnShare2 = (ImageView) findViewById(com.analog.palette.instant.R.id.camhandle_share_2);
        mBtnShare3 = (ImageView) findViewById(com.analog.palette.instant.R.id.camhandle_share_3);
        mBtnShare4 = (ImageView) findViewById(com.analog.palette.instant.R.id.camhandle_share_4);
        mBtnShareMore = (ImageView) findViewById(com.analog.palette.instant.R.id.camhandle_share_more);
        mBtnShareBack = (LinearLayout) findViewById(com.analog.palette.instant.R.id.camhandle_share_back);
        mShareContainer = (FrameLayout) findViewById(com.analog.palette.instant.R.id.continue_viewer_frame_bar_share);
        mVideoPlayer = (BeautyVideoView) findViewById(com.analog.palette.instant.R.id.vvcameracapture);
        mSaveTipView = (FrameLayout) findViewById(com.analog.palette.instant.R.id.savetip);

        mThreeContainer = (FrameLayout) findViewById(com.analog.palette.instant.R.id.threecapContainer);
        mBtnThreeResult = (ImageView) findViewById(com.analog.palette.instant.R.id.btn_result_ok);
        mBtnThreeResult.setOnClickListener(shareListener);

        mBtnShare1.setOnClickListener(shareListener);
        mBtnShare2.setOnClickListener(shareListener);
        mBtnShare3.setOnClickListener(shareListener);
        mBtnShare4.setOnClickListener(shareListener);
        mBtnShareMore.setOnClickListener(shareListener);
        mBtnShareBack.setOnClickListener(clickLidtener);
        mBtnBack.setOnClickListener(clickLidtener);
        mBtnRencent.setOnClickListener(shareListener);
        mBtnSave.setOnClickListener(shareListener);
        mBtnShare.setOnClickListener(clickLidtener);


        mBtnRadius.setOnClickListener(clickLidtener);
        mBtnEdge.setOnClickListener(clickLidtener);
        mVideoPlayer.setVideoViewTouchListener(videoTouchListener);
        curEdgeState = 1;
        curRadiusState = 1;
        isSimpleChinese = false;

        // The share panel starts hidden and only appears through the share button's slide-in.
        mShareContainer.setVisibility(View.INVISIBLE);
        loadRecentShareState();
        initFlurry();
    }

    /**
     * Starts two timed events; the first photo save and the first photo recent share end them.
     */
    private void initFlurry() {
        FlurryAgent.logEvent("StartShowCameraHandler");
        FlurryAgent.logEvent("Time_SavePhotoClicked", true);
        FlurryAgent.logEvent("Time_RencentShareClicked", true);
    }

    private void loadRecentShareState() {
        // With no stored value the default is WECHAT or INSTAGRAM depending on isSimpleChinese, so
        // INSTAGRAM after init.
        String appName = PreferenceUtils.getString(PreferenceUtils.KEY_RECENT_SHARE, isSimpleChinese ? EnumState.ShareState.WECHAT.toString() : EnumState.ShareState.INSTAGRAM.toString());
        mRencentState =  EnumState.ShareState.toEnum(appName);

    }

    private void setShareItemState() {


    }

    public void closeView() {
        if (mListener != null)
            mListener.onCloseRequested();
    }

    /**
     * Renders the template view, writes it to a temporary file and wraps it in a file Uri; returns
     * null when saveTempBitmap returns null.
     */
    private Uri prepareTempBmpPath() {
        Bitmap bitmap = this.prepareTempBmp();
        File file = BitmapFileUtil.saveTempBitmap(bitmap);
        if (file != null)
            return Uri.fromFile(file);
        return null;
    }

    /**
     * Draws the template view into an ARGB_8888 bitmap 1.5 times its size; a 600x800 view gives
     * 900x1200, and the scaled canvas lets the view draw in its own coordinates across the whole
     * bitmap. Returns null when the view is missing or not yet laid out.
     */
    private Bitmap prepareTempBmp() {
        float scale = 1.5f;

        Bitmap bitmap = null;
        if (mTemplateView != null && mTemplateView.getWidth() > 0 && mTemplateView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(
                    (int) (mTemplateView.getWidth() * scale),
                    (int) (mTemplateView.getHeight() * scale),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            // Turns on anti-aliasing and bitmap filtering so the upscaled draw is smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mTemplateView.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Deletes recursively: for a directory the children go first, because File.delete does not
     * remove a non-empty directory.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Asks for confirmation. "Yes" deletes the video file, rescans its path so the media index
     * sees the change, then asks the host to close. "No" only dismisses the dialog.
     */
    private void onClickDelMovie()

    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final AlertDialog alert = builder.setMessage("delete video")
                .setPositiveButton(com.analog.palette.instant.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                File file = new File(mStrMovieName);

                                deleteFile(file);
                                MediaFileUtils.scanFile(mStrMovieName, getContext());

                                if (mListener != null) {
                                    mListener.onCloseRequested();
                                }
                            }
                        }
                ).setNegativeButton(com.analog.palette.instant.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int j) {


                    }
                })
                .create();

        alert.show();
    }

    /**
     * The view is made visible before the animation starts so the animation can be seen. When it
     * ends, the view is hidden again unless keepVisible is set, so one method serves both slide-in
     * and slide-out.
     */
    private void setAnimation(final View view, int animResId, final boolean keepVisible) {
        view.setVisibility(View.VISIBLE);
        Animation slidein = AnimationUtils.loadAnimation(InstaCameraApplication.appContext, animResId);
        slidein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!keepVisible)
                    view.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slidein);
    }

    /**
     * Swaps between template and video player. The border and corner buttons are shown only in
     * photo mode because they act on the template view.
     */
    private void EnableImageView(boolean isImageView) {
        isPlayPhoto = isImageView;
        if (!isPlayPhoto) {
            mVideoPlayer.setVisibility(View.VISIBLE);
            mTemplateView.setVisibility(View.GONE);
            mBtnEdge.setVisibility(View.GONE);
            mBtnRadius.setVisibility(View.GONE);


        } else {
            mTemplateView.setVisibility(View.VISIBLE);
            mVideoPlayer.setVisibility(View.GONE);
            mBtnEdge.setVisibility(View.VISIBLE);
            mBtnRadius.setVisibility(View.VISIBLE);
        }
        setShareItemState();
    }

    private boolean isThreeCapture = false;

    /**
     * Shows or hides the container that holds the result-ok button.
     */
    public void setIsThreeCapture(boolean isThreeCapture) {
        this.isThreeCapture = isThreeCapture;
        if (this.isThreeCapture) {
            mThreeContainer.setVisibility(View.VISIBLE);
        } else {
            mThreeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the template view to the largest box with the layout's aspect ratio that fits the
     * display less 20 dp of width and 174 dp of height, then converts each region's fractional
     * points to pixels in that box.
     */
    public void setTemplateAndBmp(ArrayList<Bitmap> bitmapList,
                                  TemplateLayoutInfo layoutInfo) {
        EnableImageView(true);
        float fratio = layoutInfo.aspectRatio;
        float displayw = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getContext(), 20.0f);
        float displayh = getResources().getDisplayMetrics().heightPixels - DensityUtils.dip2px(getContext(), 174.0f);
        int height = (int) (displayh);
        int width = (int) (displayh * fratio);
        // Height-limited by default; if the layout is wider than the display box, width-limited
        // instead. With a 1060x1600 box (ratio 0.6625), a 0.75 layout gives 1060x1413, while a 0.5
        // layout keeps height and gives 800x1600.
        if (fratio > displayw / displayh) {
            width = (int) (displayw);
            height = (int) (displayw / fratio);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;   //默认为居中。
        layoutParams.width = width;
        layoutParams.height = height;
        mTemplateView
                .setLayoutParams(layoutParams);
        List<List<Point>> pointsList = new ArrayList<List<Point>>();
        List<List<PointF>> bpointlist = new ArrayList<List<PointF>>();

        for (int i = 0; i < layoutInfo.regions.size(); i++) {
            TemplateRegion regionInfo = layoutInfo.regions.get(i);
            List<PointF> fractionPoints = regionInfo.points;
            List<Point> points = new ArrayList<Point>();
            for (int j = 0; j < fractionPoints.size(); j++) {
                // Region points are fractions of the template size; (0.5, 0.25) in a 1060x1413 box
                // becomes (530, 353) after truncation.
                float x = width * fractionPoints.get(j).x;
                float y = fractionPoints.get(j).y * height;
                points.add(new Point((int) x, (int) y));
            }
            pointsList.add(points);
            // Boundary points are passed on unscaled, unlike the region points.
            bpointlist.add(regionInfo.boundaryPoints);
        }
        int spacing = 0;
        // Gaps of 3 dp appear between and around regions only when there is more than one region.
        if (layoutInfo.regions.size() != 1) {
            spacing = DensityUtils.dip2px(getContext(), 3.0f);
        }

        TemplateViewConfig config = new TemplateViewConfig(pointsList,
                bpointlist,
                bitmapList, 2, false, true, 0.0f);
        config.setInnerSpacing(spacing);
        config.setOuterSpacing(spacing);
        mTemplateView.configByInfo(config);

    }

    /**
     * Stores the path, switches to video mode and sizes the player to a 3:4 box within the screen
     * less 154 dp of height.
     */
    public void setVideoView(String path) {
        if (mVideoPlayer != null)
            mVideoPlayer.setZOrderOnTop(true);

        mStrMovieName = path;
        EnableImageView(false);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int scopeHeight = screenHeight - DensityUtils.dip2px(getContext(), 154f);
        int scopeTop = 0;

        double ratioWH = 4.0 / 3.0;
        double ratioHW = 3.0 / 4.0;
        int realheight = 0;
        int realwidth = 0;

        float ratio = (float) screenWidth / (float) scopeHeight;
        // A narrow space is width-limited. On a 1080-wide screen with 1600 px of space, the ratio
        // is 0.675, giving 1080x1440. With 1200 px of space the ratio is 0.9, so it is
        // height-limited to 900x1200.
        if (ratio < 0.75) {
            realwidth = screenWidth;
            realheight = (int) (realwidth * ratioWH);
            scopeTop = scopeTop + (scopeHeight - realheight) / 2;
        } else {
            realheight = scopeHeight;
            realwidth = (int) (realheight * ratioHW);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;   //默认为居中。
        layoutParams.height = realheight;
        layoutParams.width = realwidth;
        mVideoPlayer.setLayoutParams(layoutParams);


        mediaco = new MediaController(getContext());
        // The controller always has the player, so that stopPlayVideo's pause key reaches it. The
        // video path and the controller's anchor are set only if the file exists.
        mediaco.setMediaPlayer(mVideoPlayer);
        if (mStrMovieName != null) {
            // Any exception here is reported to Crashlytics and leaves the player without a video
            // path.
            try {
                File file = new File(mStrMovieName);
                if (file.exists()) {
                    mVideoPlayer.setVideoPath(file.getAbsolutePath());
                    mVideoPlayer.setMediaController(mediaco);
                    mVideoPlayer.requestFocus();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);

            }
        }

    }


    private MediaController mediaco;

    /**
     * Does nothing in photo mode.
     */
    public void startPlayVideo() {

        if (mVideoPlayer != null && !isPlayPhoto) {

            mVideoPlayer.start();
        }
    }


    /**
     * Pauses by sending a media-pause key through the MediaController, which setVideoView creates
     * and connects to the player.
     */
    public void stopPlayVideo() {
        if (mVideoPlayer != null && !isPlayPhoto) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
            mediaco.dispatchKeyEvent(keyEvent);

        }
    }

    private String tempImageurl;

    /**
     * Shows the save tip and hides it again when its animation ends.
     */
    private void saveTipAnim() {

        mSaveTipView.setVisibility(View.VISIBLE);
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.color.abc_search_url_text_selected);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSaveTipView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation is attached to the view and started at once with startNow.
        mSaveTipView.setAnimation(shake);
        shake.startNow();
    }

    //pause时若照片尚未保存过，直接存储当前照片
    public void savePhotoWhenPause() {

        if (isFirstSavePhoto && isPlayPhoto) {
            isFirstSavePhoto = false;
            File temppath = null;
            try {
                // If saveBitmap returns null, getAbsolutePath throws, the catch absorbs it and no
                // media scan runs.
                temppath = BitmapFileUtil.saveBitmap(prepareTempBmp());
                String path = temppath.getAbsolutePath();
                MediaFileUtils.scanFile(path, InstaCameraApplication.appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
}
