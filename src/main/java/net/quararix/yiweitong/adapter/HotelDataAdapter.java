package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.HotelMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

/**
 * Binds HotelMod rows into layout_hotel_item, shading alternate rows.
 */
public class HotelDataAdapter extends ListBaseAdapter<HotelMod> {

    Context context;

    public HotelDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_hotel_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        HotelMod item = mDataList.get(position);

        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setText(item.name);

        TextView txtAddress = (TextView) holder.getView(R.id.address);
        txtAddress.setText(item.address);

        TextView txtPhone = (TextView) holder.getView(R.id.phone);
        txtPhone.setText(String.format("电话:%s", item.phone));
    }
}
