package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quararix.yiweitong.R;
import net.quararix.yiweitong.data.JobMod;
import net.quararix.yiweitong.widget.SuperViewHolder;

/**
 * Binds JobMod rows into layout_job_item, shading alternate rows.
 */
public class JobDataAdapter extends ListBaseAdapter<JobMod> {

    Context context;

    public JobDataAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_job_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        if (position % 2 == 0) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.qmui_config_color_background));
        }

        JobMod item = mDataList.get(position);

        TextView txtCategory = (TextView) holder.getView(R.id.category);
        txtCategory.setText(item.categoryName);

        TextView txtIntro = (TextView) holder.getView(R.id.intro);
        txtIntro.setText(item.intro);

        TextView txtName = (TextView) holder.getView(R.id.name);
        txtName.setText(String.format("%s %s", item.name, item.mobile));
    }
}
