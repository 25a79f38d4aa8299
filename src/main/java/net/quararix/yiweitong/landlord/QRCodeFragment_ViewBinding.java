/*
 * Connects QRCodeFragment to its layout: the constructor stores the QR image view in the fragment
 * and sends debounced clicks on the home, WeChat and QQ views to goHome, toWeixin and toQQ. unbind
 * clears that field and removes all three listeners.
 */
package net.quararix.yiweitong.landlord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

public class QRCodeFragment_ViewBinding implements Unbinder {
  private QRCodeFragment target;

  private View homeView;

  private View weixinView;

  private View qqView;

  @UiThread
  public QRCodeFragment_ViewBinding(final QRCodeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if igv_qrcode is absent or is not an ImageView, naming mQRCode in the error message.
    target.mQRCode = Utils.findRequiredViewAsType(source, R.id.igv_qrcode, "field 'mQRCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_home, "method 'goHome'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.igv_weixin, "method 'toWeixin'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWeixin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.igv_qq, "method 'toQQ'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toQQ(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeFragment target = this.target;
    // A second unbind finds target already null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRCode = null;

    // The listeners capture the fragment, so they are removed before the saved views are dropped.
    homeView.setOnClickListener(null);
    homeView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    qqView.setOnClickListener(null);
    qqView = null;
  }
}
