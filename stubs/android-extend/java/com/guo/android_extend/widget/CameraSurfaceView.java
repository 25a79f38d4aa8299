// Stands in for android_extend's CameraSurfaceView: a plain SurfaceView, as the camera is a device.
package com.guo.android_extend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
