/*
 * Binds one visit-record item per row of the list layout, striping row backgrounds and filling in
 * the name, location and creation time from the item at that position.
 */
package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.RecordMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

public class RecordDataAdapter extends ListBaseAdapter<RecordMod> {

    Context context;

    public RecordDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_record_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        // Even positions get white and odd positions get the background colour, so rows alternate:
        // position 0 is white, position 1 is shaded.
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        RecordMod item = mDataList.get(position);

        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setText(item.name);

        TextView txtAddress = (TextView) holder.getView(R.id.address);
        // Building and department are joined by one space, for example "A Block" and "Front Desk"
        // give "A Block Front Desk".
        txtAddress.setText(String.format("%s %s", item.buildingName, item.deptName));

        TextView txtDate = (TextView) holder.getView(R.id.dt);
        txtDate.setText(item.createAt);
    }

    @Override
    public void onViewRecycled(SuperViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
