// Stand-in for the GPUImage camera library's beauty preview surface: the same fake camera as
// CameraGLSurfaceView (no rendering, no GL work), as the layout names it.
package jp.co.cyberagent.android.gpuimage.camera.export;

import android.content.Context;
import android.util.AttributeSet;

public class BeautyCameraGLSurfaceView extends CameraGLSurfaceView {

    public BeautyCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
