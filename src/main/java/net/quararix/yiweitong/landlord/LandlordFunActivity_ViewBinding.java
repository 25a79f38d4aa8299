/*
 * Wires the landlord activity's top bar. The constructor finds the required view with id topbar
 * under the given root, or under the window's decor view for the one-argument form, and assigns it
 * to mTopBar. unbind clears that field and the target, so unbinding twice throws
 * IllegalStateException.
 */
package net.quararix.yiweitong.landlord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import net.quararix.yiweitong.R;

public class LandlordFunActivity_ViewBinding implements Unbinder {
  private LandlordFunActivity target;

  @UiThread
  public LandlordFunActivity_ViewBinding(LandlordFunActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandlordFunActivity_ViewBinding(LandlordFunActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LandlordFunActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
