package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.NoticeMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

/**
 * Binds NoticeMod rows into layout_notice_item, shading alternate rows.
 */
public class NoticeDataAdapter extends ListBaseAdapter<NoticeMod> {

    Context context;

    public NoticeDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_notice_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        NoticeMod item = mDataList.get(position);

        TextView txtTitle = (TextView) holder.getView(R.id.txtTitle);
        txtTitle.setText(item.title);

        TextView txtDate = (TextView) holder.getView(R.id.txtDate);
        txtDate.setText(item.dt);
    }
}
