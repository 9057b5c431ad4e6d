/*
 * Shows ActivityBean items as a timeline grouped by start month. Every bean added through addData,
 * addTopData or setData gets startMonth parsed from its startDate. getItemViewType compares each
 * item with the one before it. The first row uses its own month header layout, a later row whose
 * month differs from the previous one the month header layout, the others the plain layout.
 * findView picks the holder class from that type, and bindView dispatches on the holder class.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.utils.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityTimelineAdapter extends AbstractAdapter<ActivityBean> {

    /**
     * One shared parser and calendar serve getMonth. Neither SimpleDateFormat nor Calendar is
     * thread-safe, so data must be added from a single thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    private Calendar calendar = Calendar.getInstance();
    /**
     * Type ids must stay within 0 to TYPE_COUNT - 1, because the recycler indexes its pools by
     * them.
     */
    private static final int TYPE_SHOW_MONTH = 1;
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_COUNT = 3;

    public ActivityTimelineAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder findView(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View view;
        // TYPE_FIRST and TYPE_SHOW_MONTH inflate different layouts but share ShowMonthVH, so both
        // layouts need the same view ids, including the month view.
        if (viewType == TYPE_FIRST) {
            view = inflater.inflate(R.layout.item_activity_timeline0, parent, false);
            return new ShowMonthVH(view);
        } else if (viewType == TYPE_SHOW_MONTH) {
            view = inflater.inflate(R.layout.item_activity_timeline1, parent, false);
            return new ShowMonthVH(view);
        } else {
            view = inflater.inflate(R.layout.item_activity_timeline2, parent, false);
            return new NormalVH(view);
        }
    }

    @Override
    public void bindView(ViewHolder holder, int position, int viewType) {
        ActivityBean bean = getItem(position);
        // Dispatch is by holder class, so both month layouts bind the same way, including the
        // month text.
        if (holder instanceof ShowMonthVH) {
            ShowMonthVH vh = (ShowMonthVH) holder;
            ImageLoader.displayImage(context, bean.pic, vh.imageView);
            vh.nameTv.setText(bean.title);
            vh.startTv.setText("开始：" + bean.startDate);
            vh.endTv.setText("结束：" + bean.endDate);
            vh.monthTv.setText(bean.getMonth());
        } else if (holder instanceof NormalVH) {
            NormalVH vh = (NormalVH) holder;
            ImageLoader.displayImage(context, bean.pic, vh.imageView);
            vh.nameTv.setText(bean.title);
            vh.startTv.setText("开始：" + bean.startDate);
            vh.endTv.setText("结束：" + bean.endDate);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always opens the first month group.
        if (position == 0) {
            return TYPE_FIRST;
        } else {
            ActivityBean bean = getItem(position);
            ActivityBean preBean = getItem(position - 1);
            // Example: three beans whose startDates fall in March, March and April get startMonth
            // 3, 3 and 4. Their types are then FIRST, NORMAL and SHOW_MONTH. Only the month
            // number is compared, not the year, and beans whose dates failed to parse all carry
            // -1.
            if (bean.startMonth == preBean.startMonth) {
                return TYPE_NORMAL;
            } else {
                return TYPE_SHOW_MONTH;
            }
        }
    }

    @Override
    public void addData(List<ActivityBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ActivityBean bean : list) {
            // The month is set before super.addData calls notifyDataSetChanged, so getItemViewType
            // already sees it when the rows redraw.
            bean.startMonth = getMonth(bean.startDate);
        }
        super.addData(list);
    }

    @Override
    public void addTopData(ActivityBean data) {
        if (data == null) {
            return;
        }
        // After this insert, the item that used to be first is compared with the new first item
        // and may lose its month header.
        data.startMonth = getMonth(data.startDate);
        super.addTopData(data);
    }

    @Override
    public void setData(List<ActivityBean> list) {
        // A null or empty list goes straight to the base class, where null clears the adapter.
        if (list != null && !list.isEmpty()) {
            for (ActivityBean bean : list) {
                bean.startMonth = getMonth(bean.startDate);
            }
        }
        super.setData(list);
    }

    /**
     * Returns 1 to 12, because Calendar.MONTH counts from 0 and one is added. An unparsable date
     * returns -1.
     */
    private int getMonth(String startDate) {
        try {
            Date date = dateFormat.parse(startDate);
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            return month + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Holder for rows that open a month; it adds monthTv to the fields that NormalVH has.
     */
    private class ShowMonthVH extends ViewHolder {
        private ImageView imageView;
        private TextView nameTv;
        private TextView startTv;
        private TextView endTv;
        private TextView monthTv;

        private ShowMonthVH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.activity_timeline_item_img);
            nameTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_name);
            startTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_start);
            endTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_end);
            monthTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_month);
        }
    }

    /**
     * Holder for rows that continue the previous row's month; it uses the same ids but has no
     * month view.
     */
    private class NormalVH extends ViewHolder {
        private ImageView imageView;
        private TextView nameTv;
        private TextView startTv;
        private TextView endTv;

        private NormalVH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.activity_timeline_item_img);
            nameTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_name);
            startTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_start);
            endTv = (TextView) itemView.findViewById(R.id.activity_timeline_item_end);
        }
    }
}
