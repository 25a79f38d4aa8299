/*
 * Binds the top bar of TenantFunActivity into its field through ButterKnife, and clears it in
 * unbind. The activity can be bound from its own window or from a given root view.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import net.quararix.yiweitong.R;

public class TenantFunActivity_ViewBinding implements Unbinder {
  private TenantFunActivity target;

  @UiThread
  public TenantFunActivity_ViewBinding(TenantFunActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TenantFunActivity_ViewBinding(TenantFunActivity target, View source) {
    this.target = target;

    // Throws if the layout has no topbar view or the view is not a QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TenantFunActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
