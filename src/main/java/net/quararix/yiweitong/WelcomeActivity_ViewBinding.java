/*
 * Wires the five clickable views of WelcomeActivity's layout to its handlers and keeps each view
 * so unbind can later detach the listeners; no view is stored in the activity itself.
 */
package net.quararix.yiweitong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View view2131231151;

  private View view2131230954;

  private View view2131231057;

  private View view2131231216;

  private View view2131231210;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The decor view is the lookup root, so this form works only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, naming the handler in the message.
    // The listener then filters rapid repeat taps before calling the activity.
    view = Utils.findRequiredView(source, R.id.tenant, "method 'goTenant'");
    view2131231151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTenant(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.landlord, "method 'goLandlord'");
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLandlord(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.police, "method 'goPolice'");
    view2131231057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPolice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_license, "method 'licenseClick'");
    view2131231216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.licenseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_guide, "method 'guideClick'");
    view2131231210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guideClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call; target serves as the already-unbound marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the view from reaching the activity through it, and nulling the
    // field drops this object's hold on the view.
    view2131231151.setOnClickListener(null);
    view2131231151 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131231057.setOnClickListener(null);
    view2131231057 = null;
    view2131231216.setOnClickListener(null);
    view2131231216 = null;
    view2131231210.setOnClickListener(null);
    view2131231210 = null;
  }
}
