/*
 * Binds one tenant per row, striping row backgrounds and showing name, phone and a review-status
 * badge. The badge text and background are chosen from the item's checked value.
 */
package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.TenantMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

public class TenantDataAdapter extends ListBaseAdapter<TenantMod> {

    private static final String TAG = "TenantDataAdapter";
    Context context;

    public TenantDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_tenant_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        TenantMod item = mDataList.get(position);

        TextView name = (TextView) holder.getView(R.id.name);
        name.setText(item.name);

        TextView mobile = (TextView) holder.getView(R.id.mobile);
        // The phone number is prefixed with a "phone:" label, so "13800000000" shows as
        // "电话:13800000000".
        mobile.setText(String.format("电话:%s", item.mobile));

        TextView checked = (TextView) holder.getView(R.id.checked);
        // Only 1 means review passed and only -1 means review failed. Every other value, 0
        // included, falls through to the "under review" text and drawable.
        if (item.checked == 1) {
            checked.setText("审核通过");
            checked.setBackground(context.getDrawable(R.drawable.tenant_item_checked_success));
        } else if (item.checked == -1) {
            checked.setText("审核不通过");
            checked.setBackground(context.getDrawable(R.drawable.tenant_item_checked_fail));
        } else {
            checked.setText("正在审核");
            checked.setBackground(context.getDrawable(R.drawable.tenant_item_checking));
        }
    }

    @Override
    public void onViewRecycled(SuperViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
