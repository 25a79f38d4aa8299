// Stands in for android_extend's CameraGLSurfaceView: a plain GLSurfaceView, as the camera preview
// it draws comes from a device.
package com.guo.android_extend.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
