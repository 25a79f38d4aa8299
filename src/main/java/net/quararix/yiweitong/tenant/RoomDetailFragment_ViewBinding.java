/*
 * Binds the five text views of RoomDetailFragment's layout into its fields through ButterKnife,
 * and sets them back to null in unbind. Unbinding twice throws.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

public class RoomDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound; unbind uses it to detect a second call.
   */
  private RoomDetailFragment target;

  @UiThread
  public RoomDetailFragment_ViewBinding(RoomDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a TextView, so
    // a layout change shows up at bind time.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txtInfo, "field 'txtInfo'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailFragment target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets RoomDetailFragment's reply handler find no views once the page is
    // gone.
    target.txtTitle = null;
    target.txtPrice = null;
    target.txtInfo = null;
    target.txtAddress = null;
    target.txtDate = null;
  }
}
