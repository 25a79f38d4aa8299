/*
 * Links DetailFragment's annotated fields to views found by ID in the given root view, and sends
 * clicks from four views to the fragment's handlers. Each findRequiredView or castView call throws
 * if an ID is missing or the view has another type, so the layout must contain every listed ID.
 * Views that carry handlers are kept in fields so that unbind can remove their listeners. unbind
 * can run once: it sets the target's fields and these references to null, and a second call
 * throws.
 */
package net.quararix.yiweitong.tenant;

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
  private DetailFragment target;

  /**
   * These four views carry click listeners and are kept only so unbind can remove them.
   */
  private View checkedView;
  private View unregisterView;
  private View modifyView;
  private View layCheckedView;

  @UiThread
  public DetailFragment_ViewBinding(final DetailFragment target, View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    // One view serves as both the mChecked field and the selectChecked click target. The cast checks
    // that it is an EditText.
    view = Utils.findRequiredView(source, R.id.checked, "field 'mChecked' and method 'selectChecked'");
    target.mChecked = Utils.castView(view, R.id.checked, "field 'mChecked'", EditText.class);
    checkedView = view;
    // The debouncing listener drops rapid repeat clicks before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    target.mRpvModify = Utils.findRequiredViewAsType(source, R.id.rpv_modify, "field 'mRpvModify'", RippleView.class);
    view = Utils.findRequiredView(source, R.id.unregister, "field 'mUnregister' and method 'checkUnregister'");
    target.mUnregister = Utils.castView(view, R.id.unregister, "field 'mUnregister'", Button.class);
    unregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUnregister(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify, "field 'mModify' and method 'checkModify'");
    target.mModify = Utils.castView(view, R.id.modify, "field 'mModify'", Button.class);
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkModify(p0);
      }
    });
    target.mTxtChecked = Utils.findRequiredViewAsType(source, R.id.txt_checked, "field 'mTxtChecked'", TextView.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", GridLayout.class);
    // lay_checked has a handler but no field, and it opens the same picker as the status field.
    view = Utils.findRequiredView(source, R.id.lay_checked, "method 'selectChecked'");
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
    // A null target means unbind already ran, so a second call fails instead of silently passing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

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
    target.mRpvModify = null;
    target.mUnregister = null;
    target.mModify = null;
    target.mTxtChecked = null;
    target.mGrid = null;

    // Removing the listeners stops the views from holding a reference to the fragment after
    // unbinding.
    checkedView.setOnClickListener(null);
    checkedView = null;
    unregisterView.setOnClickListener(null);
    unregisterView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
    layCheckedView.setOnClickListener(null);
    layCheckedView = null;
  }
}
