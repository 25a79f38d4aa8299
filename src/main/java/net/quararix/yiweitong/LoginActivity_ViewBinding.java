/*
 * Connects LoginActivity to its layout. The constructor fills the top bar, the four input fields
 * and the code button into the activity's fields. It also forwards clicks on the code button, the
 * licence and guide links and the login button to the activity's matching methods. The clicked
 * views are kept so that unbind, meant to be called once, can remove their listeners and clear
 * every reference it set.
 */
package net.quararix.yiweitong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230781;

  private View view2131231216;

  private View view2131231210;

  private View view2131231000;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root view given, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    target.mIdcard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'mIdcard'", EditText.class);
    // One lookup serves both the field and the click listener. castView then checks that the view
    // is a QMUIRoundButton and throws if it is of another type.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'mBtnCode' and method 'getCode'");
    target.mBtnCode = Utils.castView(view, R.id.btn_code, "field 'mBtnCode'", QMUIRoundButton.class);
    view2131230781 = view;
    // The debouncing listener ignores further clicks until clicking is enabled again, so a double
    // tap calls getCode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode(p0);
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
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    view2131231000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mName = null;
    target.mMobile = null;
    target.mCode = null;
    target.mIdcard = null;
    target.mBtnCode = null;

    // Listeners are detached through the kept view fields, since some of these views have no field
    // in the activity.
    view2131230781.setOnClickListener(null);
    view2131230781 = null;
    view2131231216.setOnClickListener(null);
    view2131231216 = null;
    view2131231210.setOnClickListener(null);
    view2131231210 = null;
    view2131231000.setOnClickListener(null);
    view2131231000 = null;
  }
}
