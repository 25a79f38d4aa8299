/*
 * The constructor stores the navigator view in the fragment and hooks the fingerprint view's
 * clicks, through a debouncing listener, to openDoor; unbind nulls the field, removes the listener
 * and throws if run a second time.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.widget.OpenNavigatorView;

/**
 * Binds FingerprintFragment's navigator field and the fingerprint click handler to openDoor.
 */
public class FingerprintFragment_ViewBinding implements Unbinder {
  private FingerprintFragment target;

  /**
   * Held so unbind can remove the listener it set.
   */
  private View fingerprintView;

  @UiThread
  public FingerprintFragment_ViewBinding(final FingerprintFragment target, View source) {
    this.target = target;

    target.mNavigatorView = Utils.findRequiredViewAsType(source, R.id.navigator, "field 'mNavigatorView'", OpenNavigatorView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fingerprint, "method 'openDoor'");
    fingerprintView = view;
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
    FingerprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field is nulled, so a repeated unbind hits the check above and throws.
    this.target = null;

    target.mNavigatorView = null;

    fingerprintView.setOnClickListener(null);
    fingerprintView = null;
  }
}
