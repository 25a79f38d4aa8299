/*
 * Connects DetailFragment to its inflated layout: the constructor looks up each view by id, stores
 * it in the matching fragment field, and routes clicks on five views to the fragment's handlers,
 * while unbind undoes all of it. The constructor must run on a fully inflated source before the
 * fragment reads any view field, and unbind may run only once. Each click source is also kept in a
 * field here, only so that unbind can detach its listener.
 */
package net.quararix.yiweitong.landlord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.jude.rollviewpager.RollPagerView;

import net.quararix.yiweitong.R;

public class DetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in; it is set to null by unbind, and that is how a second unbind is
   * detected.
   */
  private DetailFragment target;

  private View checkedView;

  private View unregisterView;

  private View failView;

  private View successView;

  private View layCheckedView;

  @UiThread
  public DetailFragment_ViewBinding(final DetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    // mChecked needs both a field and a click handler, so the view is looked up once here and then
    // cast, rather than searched for twice.
    view = Utils.findRequiredView(source, R.id.checked, "field 'mChecked' and method 'selectChecked'");
    target.mChecked = Utils.castView(view, R.id.checked, "field 'mChecked'", EditText.class);
    checkedView = view;
    // Debouncing drops a second click that arrives within the same frame, so selectChecked is not run
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was clicked, so selectChecked can tell this field apart from the
        // lay_checked row, which calls the same method.
        target.selectChecked(p0);
      }
    });
    target.mIDCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'mIDCard'", EditText.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSex'", EditText.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
    target.mCheckin = Utils.findRequiredViewAsType(source, R.id.checkin, "field 'mCheckin'", EditText.class);
    target.mDistrict = Utils.findRequiredViewAsType(source, R.id.district, "field 'mDistrict'", EditText.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mAds = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mAds'", RollPagerView.class);
    target.mAddressTitle = Utils.findRequiredViewAsType(source, R.id.title_address, "field 'mAddressTitle'", TextView.class);
    target.mRpvUnregister = Utils.findRequiredViewAsType(source, R.id.rpv_unregister, "field 'mRpvUnregister'", RippleView.class);
    target.mRpvFail = Utils.findRequiredViewAsType(source, R.id.rpv_fail, "field 'mRpvFail'", RippleView.class);
    target.mRpvSuccess = Utils.findRequiredViewAsType(source, R.id.rpv_success, "field 'mRpvSuccess'", RippleView.class);
    // The unregister, fail and success buttons each follow the same pattern: a typed field, a
    // saved view, and a debounced click sent to the matching check method.
    view = Utils.findRequiredView(source, R.id.unregister, "field 'mUnregister' and method 'checkUnregister'");
    target.mUnregister = Utils.castView(view, R.id.unregister, "field 'mUnregister'", Button.class);
    unregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUnregister(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fail, "field 'mFail' and method 'checkFail'");
    target.mFail = Utils.castView(view, R.id.fail, "field 'mFail'", Button.class);
    failView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkFail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.success, "field 'mSuccess' and method 'checkSuccess'");
    target.mSuccess = Utils.castView(view, R.id.success, "field 'mSuccess'", Button.class);
    successView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSuccess(p0);
      }
    });
    target.mTxtChecked = Utils.findRequiredViewAsType(source, R.id.txt_checked, "field 'mTxtChecked'", TextView.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", GridLayout.class);
    // The container lay_checked also calls selectChecked, so tapping the row or the field itself opens
    // the same handler; it has no field of its own.
    view = Utils.findRequiredView(source, R.id.lay_checked, "method 'selectChecked'");
    // Saved only so that unbind can remove its listener; no fragment field refers to this view.
    layCheckedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectChecked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailFragment target = this.target;
    // A second call finds target already null and fails here instead of working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so even a failure further down leaves this binding marked
    // as used.
    this.target = null;

    // Dropping the view references lets the views be freed while the fragment object itself lives
    // on, for example until its view is built again.
    target.mName = null;
    target.mChecked = null;
    target.mIDCard = null;
    target.mSex = null;
    target.mMobile = null;
    target.mCheckin = null;
    target.mDistrict = null;
    target.mAddress = null;
    target.mAds = null;
    target.mAddressTitle = null;
    target.mRpvUnregister = null;
    target.mRpvFail = null;
    target.mRpvSuccess = null;
    target.mUnregister = null;
    target.mFail = null;
    target.mSuccess = null;
    target.mTxtChecked = null;
    target.mGrid = null;

    // Each listener reaches the fragment through the captured target, so it is removed before the
    // view reference is dropped.
    checkedView.setOnClickListener(null);
    checkedView = null;
    unregisterView.setOnClickListener(null);
    unregisterView = null;
    failView.setOnClickListener(null);
    failView = null;
    successView.setOnClickListener(null);
    successView = null;
    layCheckedView.setOnClickListener(null);
    layCheckedView = null;
  }
}
