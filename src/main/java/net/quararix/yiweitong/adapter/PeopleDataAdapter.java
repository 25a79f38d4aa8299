package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.PeopleMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

/**
 * Binds PeopleMod rows into layout_people_item; a LANDLORD shows as 业主, anyone else as 租客.
 */
public class PeopleDataAdapter extends ListBaseAdapter<PeopleMod> {

    Context context;

    public PeopleDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_people_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        PeopleMod item = mDataList.get(position);

        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setText(item.name);

        TextView txtCharacter = (TextView) holder.getView(R.id.character);
        txtCharacter.setText("LANDLORD".equals(item.character) ? "业主" : "租客");

        TextView txtMobile = (TextView) holder.getView(R.id.mobile);
        txtMobile.setText(String.format("电话:%s", item.mobile));

        TextView txtAddress = (TextView) holder.getView(R.id.address);
        txtAddress.setText(item.address);
    }
}
