package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.DangerMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

/**
 * Binds DangerMod rows into the record row layout, as DangerMod has RecordMod's fields.
 */
public class DangerDataAdapter extends ListBaseAdapter<DangerMod> {

    Context context;

    public DangerDataAdapter(Context context) {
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
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        DangerMod item = mDataList.get(position);

        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setText(item.name);

        TextView txtAddress = (TextView) holder.getView(R.id.address);
        txtAddress.setText(String.format("%s %s", item.buildingName, item.deptName));

        TextView txtDate = (TextView) holder.getView(R.id.dt);
        txtDate.setText(item.createAt);
    }
}
