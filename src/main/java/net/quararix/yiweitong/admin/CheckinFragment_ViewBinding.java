/*
 * Finds the required LRecyclerView with id recycler under the fragment's root view and assigns it
 * to mRecycler. A missing or wrongly typed view fails at bind time. unbind clears the field and
 * the target, and a repeated unbind throws IllegalStateException.
 */
package net.quararix.yiweitong.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import net.quararix.yiweitong.R;

public class CheckinFragment_ViewBinding implements Unbinder {
  private CheckinFragment target;

  @UiThread
  public CheckinFragment_ViewBinding(CheckinFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
