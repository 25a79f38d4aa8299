/*
 * Wires AdminActivity to its layout with ButterKnife-style binding. The constructor stores the top
 * bar and ad pager in the activity's fields and gives five clickable views debounced listeners
 * that call goPeople, goRecord, goHotel, goCheckin and goDanger on the activity. Each clickable
 * view is also kept in a field so that unbind can detach its listener later. unbind works only
 * once, because it clears target first and then treats a null target as already unbound.
 */
package net.quararix.yiweitong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.rollviewpager.RollPagerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AdminActivity_ViewBinding implements Unbinder {
  private AdminActivity target;

  private View view2131231050;

  private View view2131231071;

  private View view2131230905;

  private View view2131230797;

  private View view2131230814;

  @UiThread
  public AdminActivity_ViewBinding(AdminActivity target) {
    // This constructor searches the window's decor view, so setContentView must have run before it
    // is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminActivity_ViewBinding(final AdminActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mAds = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mAds'", RollPagerView.class);
    view = Utils.findRequiredView(source, R.id.people, "method 'goPeople'");
    // This reference is kept only so that unbind can later clear the view's listener.
    view2131231050 = view;
    // The debouncing listener stops rapid repeat taps from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPeople(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record, "method 'goRecord'");
    view2131231071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRecord(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hotel, "method 'goHotel'");
    view2131230905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHotel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkin, "method 'goCheckin'");
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCheckin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.danger, "method 'goDanger'");
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goDanger(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second call throws instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mAds = null;

    // Removing each listener drops the anonymous class that captured target, so the views no
    // longer keep the activity reachable.
    view2131231050.setOnClickListener(null);
    view2131231050 = null;
    view2131231071.setOnClickListener(null);
    view2131231071 = null;
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
  }
}
