/*
 * Connects LandlordActivity to its layout. The constructor looks up the top bar and the ad pager
 * and stores them in the activity's fields. It also attaches click listeners that send the upload,
 * browse, open and settings buttons to the activity's matching methods. The four clicked views are
 * kept in fields so that unbind can later detach their listeners. Unbind is meant to be called
 * once, after which every reference it set is cleared.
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

public class LandlordActivity_ViewBinding implements Unbinder {
  private LandlordActivity target;

  private View view2131231234;

  private View view2131230777;

  private View view2131231033;

  private View view2131231112;

  /**
   * With no root view given, lookups start from the window's decor view, so the activity's content
   * view must already be set before this runs.
   */
  @UiThread
  public LandlordActivity_ViewBinding(LandlordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandlordActivity_ViewBinding(final LandlordActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or the view is of another
    // type, so the layout must contain both views.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mAds = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mAds'", RollPagerView.class);
    view = Utils.findRequiredView(source, R.id.upload, "method 'goUpload'");
    view2131231234 = view;
    // The debouncing listener ignores further clicks until a runnable it posts to the view enables
    // clicking again, so a double tap calls goUpload only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goUpload(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.browse, "method 'goBrowse'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBrowse(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open, "method 'open'");
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'goSettings'");
    view2131231112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSettings(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LandlordActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mAds = null;

    // Listeners are removed through the kept view fields, since the activity holds no reference to
    // these four buttons.
    view2131231234.setOnClickListener(null);
    view2131231234 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131231112.setOnClickListener(null);
    view2131231112 = null;
  }
}
