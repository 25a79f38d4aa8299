/*
 * Connects BrowseFragment's fields to the views in its layout and routes clicks on the two filter
 * buttons to goD30 and goRec. The constructor looks up each view by id and fails if one is missing
 * or has the wrong type. unbind reverses this by nulling the fields and removing the click
 * listeners, and it may run only once.
 */
package net.quararix.yiweitong.landlord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import net.quararix.yiweitong.R;

public class BrowseFragment_ViewBinding implements Unbinder {
  private BrowseFragment target;

  /**
   * Kept so that unbind can remove the click listeners after the fragment's fields are nulled.
   */
  private View d30View;
  private View recView;

  @UiThread
  public BrowseFragment_ViewBinding(final BrowseFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", LRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.d30, "field 'btnD30' and method 'goD30'");
    target.btnD30 = Utils.castView(view, R.id.d30, "field 'btnD30'", Button.class);
    d30View = view;
    // Clicks go through a debouncing listener, which ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goD30(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rec, "field 'btnRec' and method 'goRec'");
    target.btnRec = Utils.castView(view, R.id.rec, "field 'btnRec'", Button.class);
    recView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goRec(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseFragment target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.btnD30 = null;
    target.btnRec = null;

    d30View.setOnClickListener(null);
    d30View = null;
    recView.setOnClickListener(null);
    recView = null;
  }
}
