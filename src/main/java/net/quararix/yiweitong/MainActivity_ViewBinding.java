/*
 * Connects MainActivity to its layout. It fills the plain and GL camera surface views into the
 * activity's fields and forwards clicks on the admin, landlord and tenant buttons to goAdmin,
 * goLandlord and goTenant. The three clicked views are kept so that unbind, meant to be called
 * once, can remove their listeners and clear the fields.
 */
package net.quararix.yiweitong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131230749;

  private View view2131230954;

  private View view2131231151;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit root, the lookup starts from the decor view, so the content view must be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Both surface views are required, and a missing id or a different view type throws here.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", CameraSurfaceView.class);
    target.mGLSurfaceView = Utils.findRequiredViewAsType(source, R.id.glsurfaceView, "field 'mGLSurfaceView'", CameraGLSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.admin, "method 'goAdmin'");
    view2131230749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAdmin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.landlord, "method 'goLandlord'");
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLandlord(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tenant, "method 'goTenant'");
    view2131231151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTenant(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mGLSurfaceView = null;

    view2131230749.setOnClickListener(null);
    view2131230749 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131231151.setOnClickListener(null);
    view2131231151 = null;
  }
}
