/*
 * Binds UploadFragment to its inflated layout: it assigns the required data_view list to mDataView
 * and routes clicks on the next view to goNext through a debouncing listener. unbind clears the
 * field and the click listener. A second call throws IllegalStateException.
 */
package net.quararix.yiweitong.landlord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

public class UploadFragment_ViewBinding implements Unbinder {
  private UploadFragment target;

  private View nextView;

  @UiThread
  public UploadFragment_ViewBinding(final UploadFragment target, View source) {
    this.target = target;

    View view;
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.data_view, "field 'mDataView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'goNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadFragment target = this.target;
    // Clearing target first makes any repeated unbind fail right away.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataView = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
