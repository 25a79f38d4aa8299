/*
 * Wires a FaceFragment to its inflated layout. The constructor finds the navigator view and the
 * two camera surface views by id, casts them and stores them in the fragment's fields, then routes
 * clicks on the face view to openDoor. Every lookup is a required one, so a layout missing any of
 * the four ids fails at construction. unbind undoes both steps and may run only once.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.widget.OpenNavigatorView;

public class FaceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses that to refuse a second call.
   */
  private FaceFragment target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View faceView;

  @UiThread
  public FaceFragment_ViewBinding(final FaceFragment target, View source) {
    this.target = target;

    target.mNavigatorView = Utils.findRequiredViewAsType(source, R.id.navigator, "field 'mNavigatorView'", OpenNavigatorView.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", CameraSurfaceView.class);
    target.mGLSurfaceView = Utils.findRequiredViewAsType(source, R.id.glsurfaceView, "field 'mGLSurfaceView'", CameraGLSurfaceView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.face, "method 'openDoor'");
    faceView = view;
    // The debouncing listener drops a second click that arrives in the same frame, so openDoor is not
    // run twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDoor(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigatorView = null;
    target.mSurfaceView = null;
    target.mGLSurfaceView = null;

    faceView.setOnClickListener(null);
    faceView = null;
  }
}
