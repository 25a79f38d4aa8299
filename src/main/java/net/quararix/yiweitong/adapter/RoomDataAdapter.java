/*
 * Binds one room listing per row, striping row backgrounds and turning the item's fields into
 * display text with unit suffixes: area in square metres, hall, room and toilet counts, and price
 * per month. The picture always gets the same placeholder drawable, whatever the item holds.
 */
package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.RoomMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

public class RoomDataAdapter extends ListBaseAdapter<RoomMod> {

    Context context;

    public RoomDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_room_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        RoomMod it = mDataList.get(position);
        ImageView igvPic = (ImageView) holder.getView(R.id.igvPic);
        // The item holds no picture field here, so each row shows the placeholder drawable.
        igvPic.setImageDrawable(context.getDrawable(R.drawable.none));
        TextView txtTitle = (TextView) holder.getView(R.id.txtTitle);
        txtTitle.setText(it.title);
        TextView txtSize = (TextView) holder.getView(R.id.txtSize);
        txtSize.setText(it.area+"㎡");
        // Keeps only the date part of createDt: "2019-05-01T10:20:30" gives "2019-05-01", and
        // "2019-05-01 10:20" also gives "2019-05-01". createDt must not be null.
        String []dateParts = it.createDt.split("T")[0].split(" ");
        TextView txtDate = (TextView) holder.getView(R.id.txtDate);
        // Pads the date with two spaces on each side and adds the "published" suffix.
        txtDate.setText("  "+dateParts[0]+"发布  ");
        TextView txtHall = (TextView) holder.getView(R.id.txtHall);
        txtHall.setText(String.valueOf(it.hall)+"厅");
        TextView txtRoom = (TextView) holder.getView(R.id.txtRoom);
        txtRoom.setText(String.valueOf(it.room)+"房");
        TextView txtWc = (TextView) holder.getView(R.id.txtWc);
        txtWc.setText(String.valueOf(it.toilet)+"卫");
        TextView txtPrice = (TextView) holder.getView(R.id.txtPrice);
        txtPrice.setText(String.valueOf(it.price)+"元/月");

    }

    @Override
    public void onViewRecycled(SuperViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
