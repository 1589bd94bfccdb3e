// Stand-in for the GPUImage camera library's preview surface. It is a fake camera that keeps the state
// the activity sets and reads (lens, flash, ratio, capture state, sizes, filter settings). Nothing is
// rendered and no GL work is done: the surface callbacks do not start a GL thread. takePhoto() encodes
// the current frame (a preview-sized image, or the one given to setFrame) as JPEG; a recording writes
// frames into its file until stopped and then reports the end of encoding.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

public class CameraGLSurfaceView extends GLSurfaceView {

    public enum EnumCameraCaptureState { STATE_TAKE_PHOTO, STATE_PREPARE_CONTINOUS_RECORD, STATE_CONTINOUS_RECORD }

    public enum EnumPreviewRatio { Ratio_none, Ratio_one2one, Ratio_four2three }

    /** Capture callback. */
    public interface b {
        /** The photo as JPEG, on the UI thread. */
        void a(byte[] jpeg);

        /** On the UI thread when the file of a stopped recording is complete; false after a normal stop. */
        void a(boolean flag);
    }

    /** Camera operation callback. */
    public interface c {
        void f();

        void g();

        void j();

        void i();

        void b(boolean isFullScreen);

        void a(String logInfo, Exception e);
    }

    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 960;

    private static Bitmap suppliedFrame;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private b captureCallback;
    private c operateCallback;

    private boolean frontFacing;
    private int previewWidth;
    private int previewHeight;
    private int videoWidth;
    private int videoHeight;
    private int containerWidth;
    private int containerHeight;
    private int displayOrientation;
    private EnumCameraCaptureState captureState = EnumCameraCaptureState.STATE_TAKE_PHOTO;
    private EnumPreviewRatio previewRatio = EnumPreviewRatio.Ratio_four2three;
    private String flashMode = "off";
    private boolean takingPhoto;
    private boolean switchingCamera;
    private boolean soundOn;
    private boolean autoFocus;
    private float[] videoBgColor;
    private float filterLevel;
    private float softenLevel;
    private GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType;
    private FileOutputStream recordOut;
    private Runnable recordTick;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets a run supply the camera feed; null goes back to a plain preview-sized frame. */
    public static void setFrame(Bitmap frame) {
        suppliedFrame = frame;
    }

    /** Opens the fake camera of the current lens (GLSurfaceView's own thread is not used). */
    @Override
    public void onResume() {
        // There is no super call because GLSurfaceView.onResume forwards to the GL thread that
        // setRenderer creates. No renderer is set here, so that call would throw.
        open(false);
    }

    /** Sizes are known at once; like a camera thread, f() (and g() after a switch) come later. */
    private void open(final boolean switched) {
        previewWidth = PREVIEW_WIDTH;
        previewHeight = PREVIEW_HEIGHT;
        takingPhoto = false;
        updateVideoSize(previewRatio);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (operateCallback != null) {
                    operateCallback.f();
                    if (switched) {
                        operateCallback.g();
                    }
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // GLSurfaceView's own surface handling is skipped for the same reason: without a renderer
        // there is no GL thread to tell.
        if (operateCallback != null) {
            operateCallback.j();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    /**
     * Like surfaceChanged, this is empty and skips super, since no GL thread exists to stop.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setCameraCaptureCallBack(b callback) {
        captureCallback = callback;
    }

    public void setCameraOperateCallBack(c callback) {
        operateCallback = callback;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
    }

    public void setVideoBgColor(float r, float g, float b) {
        videoBgColor = new float[] {r, g, b};
    }

    public void setUseAutoFocus(boolean use) {
        autoFocus = use;
    }

    public void setFilterLevel(float level) {
        filterLevel = level;
    }

    public void setFilterType(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type) {
        filterType = type;
    }

    public void setSoftenLevel(float level) {
        softenLevel = level;
    }

    public EnumCameraCaptureState getCaptureState() {
        return captureState;
    }

    public void setCaptureState(EnumCameraCaptureState state) {
        captureState = state;
    }

    public EnumPreviewRatio getPreviewRatio() {
        return previewRatio;
    }

    public void setPreviewRatio(EnumPreviewRatio ratio) {
        previewRatio = ratio;
        if (operateCallback != null) {
            operateCallback.b(ratio != EnumPreviewRatio.Ratio_one2one);
        }
    }

    /** Portrait video size: the preview turned upright, square in 1:1. */
    public void updateVideoSize(EnumPreviewRatio ratio) {
        videoWidth = previewHeight;
        videoHeight = ratio == EnumPreviewRatio.Ratio_one2one ? previewHeight : previewWidth;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getDesiredWidth() {
        return PREVIEW_WIDTH;
    }

    public int getDesiredHeight() {
        return PREVIEW_HEIGHT;
    }

    public void setSurfaceContainerSize(int w, int h) {
        containerWidth = w;
        containerHeight = h;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public void setCamDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    /** The back lens offers every mode; the front lens has no flash. */
    public ArrayList<String> getFlashLightList() {
        if (frontFacing) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList("off", "auto", "on", "torch"));
    }

    public void setCameraFlashlight(String mode) {
        flashMode = mode;
    }

    public boolean getIsTakingPhoto() {
        return takingPhoto;
    }

    public void setIsTakingPhoto(boolean taking) {
        takingPhoto = taking;
    }

    public void takePhoto() {
        takingPhoto = true;
        final byte[] jpeg = encodeFrame(currentFrame(), 95);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (captureCallback != null) {
                    captureCallback.a(jpeg);
                }
            }
        });
    }

    public void stopPreview() {
    }

    /** true switches the lens and reports f() and g(); false marks the switch done. */
    public void setIsSwitchCamera(boolean switching) {
        switchingCamera = switching;
        if (switching) {
            frontFacing = !frontFacing;
            open(true);
        }
    }

    /** There is no device camera behind the stand-in. */
    public Camera getCamera() {
        return null;
    }

    public void resumeAll() {
        if (operateCallback != null) {
            operateCallback.i();
        }
    }

    private Bitmap currentFrame() {
        if (suppliedFrame != null) {
            return suppliedFrame;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(previewWidth, 1), Math.max(previewHeight, 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(frontFacing ? Color.rgb(200, 160, 120) : Color.rgb(90, 120, 160));
        return frame;
    }

    /**
     * Starts a recording that writes the current frame scaled to the video size every 100 ms into
     * the file at path (a stand-in's file, not a playable video). If the file can't be written,
     * onFailure runs on the UI thread.
     */
    public void startRecording(String path, final Runnable onFailure) {
        try {
            recordOut = new FileOutputStream(path);
        } catch (IOException e) {
            uiHandler.post(onFailure);
            return;
        }
        recordTick = new Runnable() {
            @Override
            public void run() {
                try {
                    recordOut.write(encodeFrame(Bitmap.createScaledBitmap(currentFrame(), videoWidth, videoHeight, true), 80));
                    uiHandler.postDelayed(this, 100);
                } catch (IOException e) {
                    closeRecording();
                    onFailure.run();
                }
            }
        };
        recordTick.run();
    }

    /**
     * Stops the recording, if one is running; a(false) then reports the end of encoding, also
     * when nothing was recording.
     */
    public void stopRecording() {
        if (recordOut != null) {
            closeRecording();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureCallback != null) {
                    captureCallback.a(false);
                }
            }
        }, 300);
    }

    private void closeRecording() {
        uiHandler.removeCallbacks(recordTick);
        try {
            recordOut.close();
        } catch (IOException ignored) {
        }
        recordOut = null;
    }

    private static byte[] encodeFrame(Bitmap frame, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
