/*
 * Connects InfoFragment to its inflated layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and attaches debounced click listeners that call selectSex,
 * goNext, selectDistrict and selectCheckin. ButterKnife.bind in onCreateView returns this object,
 * and the fragment's onDestroyView calls unbind to clear every field and listener.
 */
package net.quararix.yiweitong.tenant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quararix.yiweitong.R;

public class InfoFragment_ViewBinding implements Unbinder {
    /**
     * Nulled in unbind, where it also marks the bindings as already cleared.
     */
    private InfoFragment target;

    /**
     * These view references are kept only so unbind can remove their click listeners.
     */
    private View sexView;
    private View nextView;
    private View layDistrictView;
    private View layCheckinView;
    private View laySexView;

    @UiThread
    public InfoFragment_ViewBinding(final InfoFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.sex, "field 'mSex' and method 'selectSex'");
        target.mSex = Utils.castView(view, R.id.sex, "field 'mSex'", EditText.class);
        sexView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
        // the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectSex(p0);
            }
        });
        // findRequiredViewAsType finds and casts in one step; these views get no click handler.
        target.mCheckin = Utils.findRequiredViewAsType(source, R.id.checkin, "field 'mCheckin'", EditText.class);
        target.mDistrict = Utils.findRequiredViewAsType(source, R.id.district, "field 'mDistrict'", EditText.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
        target.mIDCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'mIDCard'", EditText.class);
        target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
        target.mAddressTitle = Utils.findRequiredViewAsType(source, R.id.title_address, "field 'mAddressTitle'", TextView.class);
        target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", GridLayout.class);
        view = Utils.findRequiredView(source, R.id.next, "method 'goNext'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goNext(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_district, "method 'selectDistrict'");
        layDistrictView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectDistrict(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_checkin, "method 'selectCheckin'");
        layCheckinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCheckin(p0);
            }
        });
        // The row and the sex field both route to selectSex.
        view = Utils.findRequiredView(source, R.id.lay_sex, "method 'selectSex'");
        laySexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectSex(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InfoFragment target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no view from the destroyed layout.
        target.mSex = null;
        target.mCheckin = null;
        target.mDistrict = null;
        target.mAddress = null;
        target.mName = null;
        target.mIDCard = null;
        target.mMobile = null;
        target.mAddressTitle = null;
        target.mGrid = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the fragment.
        sexView.setOnClickListener(null);
        sexView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        layDistrictView.setOnClickListener(null);
        layDistrictView = null;
        layCheckinView.setOnClickListener(null);
        layCheckinView = null;
        laySexView.setOnClickListener(null);
        laySexView = null;
    }
}
