/*
 * Wires the activity's top bar. The constructor finds the required view with id topbar under the
 * given root, using the window's decor view when no root is passed, and stores it in mTopBar.
 * unbind clears that field and the target, so a second unbind throws IllegalStateException.
 */
package net.quararix.yiweitong.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import net.quararix.yiweitong.R;

public class AdminFunActivity_ViewBinding implements Unbinder {
  private AdminFunActivity target;

  @UiThread
  public AdminFunActivity_ViewBinding(AdminFunActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminFunActivity_ViewBinding(AdminFunActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminFunActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
