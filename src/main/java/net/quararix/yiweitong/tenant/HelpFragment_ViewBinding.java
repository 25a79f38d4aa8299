/*
 * Binds HelpFragment's six EditText fields and its click handlers. The district and category
 * fields, and the rows with ids lay_district and lay_category, each open their picker through a
 * debouncing listener, and the next view submits the form. Every lookup is required, so a layout
 * missing any of these ids fails at construction. unbind nulls all fields, detaches all five
 * listeners and throws on a second call.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  /**
   * The five click targets are kept only so unbind can detach their listeners.
   */
  private View districtView;

  private View categoryView;

  private View layDistrictView;

  private View layCategoryView;

  private View nextView;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
    View view;
    // The district view serves both as the mDistrict field and as a click target, so one lookup
    // feeds both the cast and the listener.
    view = Utils.findRequiredView(source, R.id.district, "field 'mDistrict' and method 'clickDistrict'");
    target.mDistrict = Utils.castView(view, R.id.district, "field 'mDistrict'", EditText.class);
    districtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDistrict(p0);
      }
    });
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    // The category view is both the mCategory field and a trigger for clickCategory, which opens the
    // category picker.
    view = Utils.findRequiredView(source, R.id.category, "field 'mCategory' and method 'clickCategory'");
    target.mCategory = Utils.castView(view, R.id.category, "field 'mCategory'", EditText.class);
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCategory(p0);
      }
    });
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", EditText.class);
    // The lay_district row also calls clickDistrict, so tapping the row or the field opens the
    // same picker.
    view = Utils.findRequiredView(source, R.id.lay_district, "method 'clickDistrict'");
    layDistrictView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDistrict(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_category, "method 'clickCategory'");
    layCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCategory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'goNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // goNext takes no argument, so the clicked view is not passed on.
        target.goNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws above instead of nulling twice.
    this.target = null;

    // After this, HelpFragment's network callbacks rely on getView() being null to skip the
    // now-null fields.
    target.mName = null;
    target.mMobile = null;
    target.mDistrict = null;
    target.mAddress = null;
    target.mCategory = null;
    target.mIntro = null;

    districtView.setOnClickListener(null);
    districtView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
    layDistrictView.setOnClickListener(null);
    layDistrictView = null;
    layCategoryView.setOnClickListener(null);
    layCategoryView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
