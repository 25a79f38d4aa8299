/*
 * Connects DetailFragment's annotated view fields to the views of its inflated layout and later
 * clears them. ButterKnife.bind in the fragment's onCreateView creates this binder, whose
 * constructor looks up each id and casts the view to the field's type, and the fragment keeps it
 * as the Unbinder that onDestroyView calls. The ids here must match the @BindView ids on the
 * fragment's fields.
 */
package net.quararix.yiweitong.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.rollviewpager.RollPagerView;

import net.quararix.yiweitong.R;

public class DetailFragment_ViewBinding implements Unbinder {

    /**
     * Holds the fragment between binding and unbind and is null afterwards, which is how a second
     * unbind is detected.
     */
    private DetailFragment target;

    @UiThread
    public DetailFragment_ViewBinding(DetailFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted field name goes into that error, so a mismatched layout fails
        // at bind time rather than at first use.
        target.mAds = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mAds'", RollPagerView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mIDCard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'mIDCard'", TextView.class);
        target.mCheckin = Utils.findRequiredViewAsType(source, R.id.checkin, "field 'mCheckin'", TextView.class);
        target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", TextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
        target.mHotel = Utils.findRequiredViewAsType(source, R.id.hotel, "field 'mHotel'", TextView.class);
        target.mNation = Utils.findRequiredViewAsType(source, R.id.nation, "field 'mNation'", TextView.class);
        target.mOrg = Utils.findRequiredViewAsType(source, R.id.org, "field 'mOrg'", TextView.class);
        target.mDept = Utils.findRequiredViewAsType(source, R.id.dept, "field 'mDept'", TextView.class);
        target.mSex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSex'", ImageView.class);
        target.mNameLay = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mNameLay'", LinearLayout.class);
        target.mIDCardLay = Utils.findRequiredViewAsType(source, R.id.txt_idcard, "field 'mIDCardLay'", LinearLayout.class);
        target.mCheckinLay = Utils.findRequiredViewAsType(source, R.id.txt_checkin, "field 'mCheckinLay'", LinearLayout.class);
        target.mMobileLay = Utils.findRequiredViewAsType(source, R.id.txt_mobile, "field 'mMobileLay'", LinearLayout.class);
        target.mAddressLay = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'mAddressLay'", LinearLayout.class);
        target.mHotelLay = Utils.findRequiredViewAsType(source, R.id.txt_hotel, "field 'mHotelLay'", LinearLayout.class);
        target.mNationLay = Utils.findRequiredViewAsType(source, R.id.txt_nation, "field 'mNationLay'", LinearLayout.class);
        target.mOrgLay = Utils.findRequiredViewAsType(source, R.id.txt_org, "field 'mOrgLay'", LinearLayout.class);
        target.mDeptLay = Utils.findRequiredViewAsType(source, R.id.txt_dept, "field 'mDeptLay'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder drops its own reference first; then every bound field is nulled so the
        // fragment, which outlives its view, no longer holds the old view tree.
        this.target = null;

        target.mAds = null;
        target.mName = null;
        target.mIDCard = null;
        target.mCheckin = null;
        target.mMobile = null;
        target.mAddress = null;
        target.mHotel = null;
        target.mNation = null;
        target.mOrg = null;
        target.mDept = null;
        target.mSex = null;

        target.mNameLay = null;
        target.mIDCardLay = null;
        target.mCheckinLay = null;
        target.mMobileLay = null;
        target.mAddressLay = null;
        target.mHotelLay = null;
        target.mNationLay = null;
        target.mOrgLay = null;
        target.mDeptLay = null;
    }
}
