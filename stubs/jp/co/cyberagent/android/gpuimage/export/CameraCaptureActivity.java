// Stand-in for the GPUImage camera library's base camera activity. It drives the fake camera of
// CameraGLSurfaceView: opens it, starts its preview, switches lenses and starts and stops recordings
// (the file is written by the surface). Dialog 1 is the progress dialog shown while a video is saved.
// Nothing is rendered and no GL work is done.
package jp.co.cyberagent.android.gpuimage.export;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumCameraCaptureState;
import unnamed.CameraSettings;

public abstract class CameraCaptureActivity extends Activity {

    public enum EnumRecordResult { RESULT_SUCCESS, RESULT_FAIL_NOT_PREPARE, RESULT_FAIL_PERMISSION_DENY }

    protected CameraGLSurfaceView p;

    /** UI handler; message 2 (container size set) starts the preview. */
    protected Handler q = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && p != null) {
                p.resumeAll();
            }
        }
    };

    protected CameraSettings.Settings r;

    /** The recorder is idle. */
    protected boolean s = true;

    protected boolean y;

    /** Preview container width and height. */
    protected int n;
    protected int o;

    protected void a(CameraGLSurfaceView view, Activity host, boolean flag) {
        p = view;
        p.onResume();
    }

    protected void a(int screenW, int screenH, EnumCameraCaptureState state) {
        p.setCaptureState(state);
    }

    /** Reopens the fake camera, as a GLSurfaceView's host must forward onResume. */
    @Override
    protected void onResume() {
        super.onResume();
        if (p != null) {
            p.onResume();
        }
    }

    protected EnumRecordResult b(String path) {
        if (!s) {
            return EnumRecordResult.RESULT_FAIL_NOT_PREPARE;
        }
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return EnumRecordResult.RESULT_FAIL_PERMISSION_DENY;
        }
        s = false;
        p.startRecording(path, new Runnable() {
            @Override
            public void run() {
                c();
            }
        });
        return EnumRecordResult.RESULT_SUCCESS;
    }

    protected void o() {
        p.stopRecording();
    }

    protected void n() {
        p.setIsSwitchCamera(true);
    }

    /** A started recording failed (UI thread). */
    protected abstract void c();

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Saving video...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
