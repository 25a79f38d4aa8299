/*
 * Connects UploadFragment to its inflated layout. The constructor finds the photo, front and back
 * views by id and fails if one is missing or is not a GifImageView. It stores them in the
 * fragment's fields and routes their clicks, plus the next button's, to setPhoto, setIdcardFront,
 * setIdcardBack and goNext. Each view is kept in its own field so that unbind can clear its
 * listener; unbind also nulls the fragment's view fields.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

import pl.droidsonroids.gif.GifImageView;

public class UploadFragment_ViewBinding implements Unbinder {
  private UploadFragment target;

  private View view2131231053;

  private View view2131230911;

  private View view2131230910;

  private View view2131231020;

  /**
   * DebouncingOnClickListener ignores clicks that follow too quickly, so a double tap opens one
   * sheet.
   */
  @UiThread
  public UploadFragment_ViewBinding(final UploadFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.photo, "field 'mPhoto' and method 'setPhoto'");
    target.mPhoto = Utils.castView(view, R.id.photo, "field 'mPhoto'", GifImageView.class);
    view2131231053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_front, "field 'mFront' and method 'setIdcardFront'");
    target.mFront = Utils.castView(view, R.id.idcard_front, "field 'mFront'", GifImageView.class);
    view2131230911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIdcardFront(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_back, "field 'mBack' and method 'setIdcardBack'");
    target.mBack = Utils.castView(view, R.id.idcard_back, "field 'mBack'", GifImageView.class);
    view2131230910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIdcardBack(p0);
      }
    });
    // The next button only gets a click handler; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.next, "method 'goNext'");
    view2131231020 = view;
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
    // target doubles as the bound flag, so a second unbind throws IllegalStateException instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoto = null;
    target.mFront = null;
    target.mBack = null;

    view2131231053.setOnClickListener(null);
    view2131231053 = null;
    view2131230911.setOnClickListener(null);
    view2131230911 = null;
    view2131230910.setOnClickListener(null);
    view2131230910 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
  }
}
