/*
 * Binds a SearchFragment to its layout. The constructor finds each required child of source by
 * resource id, stores it in the matching fragment field, and attaches debounced click listeners
 * that call the fragment's click methods. Six EditText inputs and seven of the eight LinearLayout
 * rows share handlers by topic, so tapping either an input or its row reaches the same method,
 * such as clickPerson. The district and keyword inputs get no listener. Views that carry listeners
 * are also kept in private fields so unbind can detach them. Construct once on the UI thread, then
 * call unbind once when the views go away.
 */
package net.quararix.yiweitong.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled here. unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private SearchFragment target;

  /**
   * Holds the person input so unbind can remove its click listener. Each view field below does the
   * same for the view it is assigned.
   */
  private View view2131231052;

  private View view2131230834;

  private View view2131231134;

  private View view2131230850;

  private View view2131231135;

  private View view2131231034;

  private View view2131230963;

  private View view2131230969;

  private View view2131230962;

  private View view2131230973;

  private View view2131230964;

  private View view2131230974;

  private View view2131230968;

  private View view2131230881;

  /**
   * Must run on the UI thread because it reads views and sets listeners. If a required id is
   * missing from source, or has the wrong type, the lookup throws, so binding fails before the
   * fragment is used.
   */
  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // The district input is only looked up. Its taps reach clickDistrict solely through the
    // district row bound below.
    target.mDistrict = Utils.findRequiredViewAsType(source, R.id.district, "field 'mDistrict'", EditText.class);
    // The quoted text names the field and method, and is only used in the exception message if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.person, "field 'mPerson' and method 'clickPerson'");
    target.mPerson = Utils.castView(view, R.id.person, "field 'mPerson'", EditText.class);
    // Kept so unbind can remove this listener later.
    view2131231052 = view;
    // The debouncing listener drops a repeat tap that arrives before the main thread re-enables
    // clicks, so one double tap does not run clickPerson twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPerson(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.direction, "field 'mDirection' and method 'clickDirection'");
    target.mDirection = Utils.castView(view, R.id.direction, "field 'mDirection'", EditText.class);
    view2131230834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDirection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_at, "field 'mStart' and method 'clickStart'");
    target.mStart = Utils.castView(view, R.id.start_at, "field 'mStart'", EditText.class);
    view2131231134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStart(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_at, "field 'mEnd' and method 'clickEnd'");
    target.mEnd = Utils.castView(view, R.id.end_at, "field 'mEnd'", EditText.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.status, "field 'mStatus' and method 'clickStatus'");
    target.mStatus = Utils.castView(view, R.id.status, "field 'mStatus'", EditText.class);
    view2131231135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.operate, "field 'mOperate' and method 'clickOperate'");
    target.mOperate = Utils.castView(view, R.id.operate, "field 'mOperate'", EditText.class);
    view2131231034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOperate(p0);
      }
    });
    // The keyword input and the TextView labels below are plain lookups with no listener, so taps
    // on them trigger nothing from this class.
    target.mKeyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'mKeyword'", EditText.class);
    target.mDistrictTxt = Utils.findRequiredViewAsType(source, R.id.txt_district, "field 'mDistrictTxt'", TextView.class);
    target.mPersonTxt = Utils.findRequiredViewAsType(source, R.id.txt_person, "field 'mPersonTxt'", TextView.class);
    target.mDirectionTxt = Utils.findRequiredViewAsType(source, R.id.txt_direction, "field 'mDirectionTxt'", TextView.class);
    target.mStartTxt = Utils.findRequiredViewAsType(source, R.id.txt_start, "field 'mStartTxt'", TextView.class);
    target.mEndTxt = Utils.findRequiredViewAsType(source, R.id.txt_end, "field 'mEndTxt'", TextView.class);
    target.mStatusTxt = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'mStatusTxt'", TextView.class);
    target.mOperateTxt = Utils.findRequiredViewAsType(source, R.id.txt_operate, "field 'mOperateTxt'", TextView.class);
    target.mKeywordTxt = Utils.findRequiredViewAsType(source, R.id.txt_keyword, "field 'mKeywordTxt'", TextView.class);
    // The district row is the only view wired to clickDistrict.
    view = Utils.findRequiredView(source, R.id.lay_district, "field 'mDistrictLay' and method 'clickDistrict'");
    target.mDistrictLay = Utils.castView(view, R.id.lay_district, "field 'mDistrictLay'", LinearLayout.class);
    view2131230963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDistrict(p0);
      }
    });
    // This row and the person input both call clickPerson, so the handler receives either view as
    // its argument. The same pairing holds for direction, start, end, status and operate.
    view = Utils.findRequiredView(source, R.id.lay_person, "field 'mPersonLay' and method 'clickPerson'");
    target.mPersonLay = Utils.castView(view, R.id.lay_person, "field 'mPersonLay'", LinearLayout.class);
    view2131230969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPerson(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_direction, "field 'mDirectionLay' and method 'clickDirection'");
    target.mDirectionLay = Utils.castView(view, R.id.lay_direction, "field 'mDirectionLay'", LinearLayout.class);
    view2131230962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDirection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_start, "field 'mStartLay' and method 'clickStart'");
    target.mStartLay = Utils.castView(view, R.id.lay_start, "field 'mStartLay'", LinearLayout.class);
    view2131230973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStart(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_end, "field 'mEndLay' and method 'clickEnd'");
    target.mEndLay = Utils.castView(view, R.id.lay_end, "field 'mEndLay'", LinearLayout.class);
    view2131230964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnd(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_status, "field 'mStatusLay' and method 'clickStatus'");
    target.mStatusLay = Utils.castView(view, R.id.lay_status, "field 'mStatusLay'", LinearLayout.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_operate, "field 'mOperateLay' and method 'clickOperate'");
    target.mOperateLay = Utils.castView(view, R.id.lay_operate, "field 'mOperateLay'", LinearLayout.class);
    view2131230968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOperate(p0);
      }
    });
    // The keyword row gets no listener, unlike the other rows.
    target.mKeywordLay = Utils.findRequiredViewAsType(source, R.id.lay_keyword, "field 'mKeywordLay'", LinearLayout.class);
    // The goit view is not stored in any fragment field. Only this binding keeps it, so that
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.goit, "method 'goit'");
    view2131230881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goit(p0);
      }
    });
  }

  /**
   * Clears every fragment field set by the constructor and detaches each click listener, so the
   * views no longer call into the fragment. Per CallSuper, a subclass that overrides this must
   * call through.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second call finds target already null and throws, so unbind can be used only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above trips on any later call.
    this.target = null;

    target.mDistrict = null;
    target.mPerson = null;
    target.mDirection = null;
    target.mStart = null;
    target.mEnd = null;
    target.mStatus = null;
    target.mOperate = null;
    target.mKeyword = null;
    target.mDistrictTxt = null;
    target.mPersonTxt = null;
    target.mDirectionTxt = null;
    target.mStartTxt = null;
    target.mEndTxt = null;
    target.mStatusTxt = null;
    target.mOperateTxt = null;
    target.mKeywordTxt = null;
    target.mDistrictLay = null;
    target.mPersonLay = null;
    target.mDirectionLay = null;
    target.mStartLay = null;
    target.mEndLay = null;
    target.mStatusLay = null;
    target.mOperateLay = null;
    target.mKeywordLay = null;

    // Detach before dropping the reference. Otherwise the views would keep listeners that still
    // call the captured target after unbinding.
    view2131231052.setOnClickListener(null);
    view2131231052 = null;
    view2131230834.setOnClickListener(null);
    view2131230834 = null;
    view2131231134.setOnClickListener(null);
    view2131231134 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
    view2131231135.setOnClickListener(null);
    view2131231135 = null;
    view2131231034.setOnClickListener(null);
    view2131231034 = null;
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
    view2131230969.setOnClickListener(null);
    view2131230969 = null;
    view2131230962.setOnClickListener(null);
    view2131230962 = null;
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230964.setOnClickListener(null);
    view2131230964 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230968.setOnClickListener(null);
    view2131230968 = null;
    view2131230881.setOnClickListener(null);
    view2131230881 = null;
  }
}
