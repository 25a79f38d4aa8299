package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.CheckinMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

/**
 * Binds CheckinMod rows into layout_checkin_item, shading alternate rows.
 */
public class CheckinDataAdapter extends ListBaseAdapter<CheckinMod> {

    Context context;

    public CheckinDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_checkin_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        CheckinMod item = mDataList.get(position);

        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setText(item.name);

        TextView txtIdcard = (TextView) holder.getView(R.id.idcard);
        txtIdcard.setText(String.format("身份证:%s", item.idcard));

        TextView txtHotel = (TextView) holder.getView(R.id.hotel);
        txtHotel.setText(item.hotelName);

        TextView txtDate = (TextView) holder.getView(R.id.dt);
        txtDate.setText(item.dt);
    }
}
