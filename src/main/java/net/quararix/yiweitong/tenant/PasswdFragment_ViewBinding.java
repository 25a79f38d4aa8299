/*
 * Binds PasswdFragment to its inflated layout through ButterKnife. The constructor stores the
 * navigator view in the fragment and routes taps on the passwd view to openDoor. unbind undoes
 * both and may run only once per binding.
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

public class PasswdFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private PasswdFragment target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View view2131231048;

  @UiThread
  public PasswdFragment_ViewBinding(final PasswdFragment target, View source) {
    this.target = target;

    View view;
    // Throws, with the quoted description, when the layout has no view of that id or the view is
    // of another type.
    target.mNavigatorView = Utils.findRequiredViewAsType(source, R.id.navigator, "field 'mNavigatorView'", OpenNavigatorView.class);
    view = Utils.findRequiredView(source, R.id.passwd, "method 'openDoor'");
    view2131231048 = view;
    // The debouncing listener drops further taps until its re-enable post runs on the main looper,
    // so a quick double tap calls openDoor once.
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
    PasswdFragment target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigatorView = null;

    view2131231048.setOnClickListener(null);
    view2131231048 = null;
  }
}
