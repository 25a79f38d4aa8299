/*
 * Connects TenantActivity's layout to its code. The constructor looks up eleven views, stores
 * three of them in the activity's ImageView fields and attaches a click listener to each view that
 * forwards to the matching handler. Each clicked view is also kept in a field of this class, so
 * unbind can detach its listener and drop the reference.
 */
package net.quararix.yiweitong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TenantActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and unbind uses that as its already-cleared marker.
   */
  private TenantActivity target;

  /**
   * Each field of this kind keeps one bound view so unbind can remove its listener.
   */
  private View view2131231048;

  private View view2131230864;

  private View view2131230858;

  private View view2131231112;

  private View view2131231075;

  private View view2131230901;

  private View view2131231023;

  private View view2131230947;

  private View view2131231081;

  private View view2131231234;

  private View view2131230935;

  @UiThread
  public TenantActivity_ViewBinding(TenantActivity target) {
    // Uses the window's decor view as the search root, so every view must already be in the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TenantActivity_ViewBinding(final TenantActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in the error. castView also fails if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.passwd, "field 'mPasswd' and method 'goPasswd'");
    target.mPasswd = Utils.castView(view, R.id.passwd, "field 'mPasswd'", ImageView.class);
    view2131231048 = view;
    // The debouncing listener ignores a repeat click arriving in the same quick burst, so a double
    // tap does not run goPasswd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPasswd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fingerprint, "field 'mFingerprint' and method 'goFingerprint'");
    target.mFingerprint = Utils.castView(view, R.id.fingerprint, "field 'mFingerprint'", ImageView.class);
    view2131230864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFingerprint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.face, "field 'mFace' and method 'goFace'");
    target.mFace = Utils.castView(view, R.id.face, "field 'mFace'", ImageView.class);
    view2131230858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goFace(p0);
      }
    });
    // From here on the views are only click targets, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.settings, "method 'goSettings'");
    view2131231112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSettings(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'goRegister'");
    view2131231075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRegister(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'goHelp'");
    view2131230901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHelp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice, "method 'goNotice'");
    view2131231023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNotice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.job, "method 'goJob'");
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goJob(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room, "method 'goRoom'");
    view2131231081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRoom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload, "method 'goUpload'");
    view2131231234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goUpload(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intro, "method 'goIntro'");
    view2131230935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goIntro(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TenantActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields and every listener releases the links between the
    // activity and its views once the screen is gone.
    target.mPasswd = null;
    target.mFingerprint = null;
    target.mFace = null;

    view2131231048.setOnClickListener(null);
    view2131231048 = null;
    view2131230864.setOnClickListener(null);
    view2131230864 = null;
    view2131230858.setOnClickListener(null);
    view2131230858 = null;
    view2131231112.setOnClickListener(null);
    view2131231112 = null;
    view2131231075.setOnClickListener(null);
    view2131231075 = null;
    view2131230901.setOnClickListener(null);
    view2131230901 = null;
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131231081.setOnClickListener(null);
    view2131231081 = null;
    view2131231234.setOnClickListener(null);
    view2131231234 = null;
    view2131230935.setOnClickListener(null);
    view2131230935 = null;
  }
}
