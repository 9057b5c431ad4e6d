/*
 * Lists the user's ApplyBean sign-ups with picture, title, details and a status label. Before
 * beans reach the base list, preprocessData compares each endDate with today, to the day, and
 * marks expired beans isPastDue. bindView then shows an expired or a registered label, in Chinese
 * or English depending on LanguageUtil.language, each with its own text colour.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ApplyBean;
import cc.solvabex.yqmuseum.utils.ImageLoader;
import cc.solvabex.yqmuseum.utils.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyApplyAdapter extends AbstractAdapter<ApplyBean> {
    /**
     * A pattern with days only, used both to cut "now" down to a date and to parse endDate, so
     * comparisons ignore the time of day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

    public MyApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder findView(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.item_my_apply, parent, false);
        return new ApplyHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int viewType) {
        ApplyHolder applyHolder = (ApplyHolder) holder;
        ApplyBean bean = getItem(position);
        ImageLoader.displayImage(context, bean.pic, applyHolder.image);
        applyHolder.nameTv.setText(bean.title);
        applyHolder.detailTv.setText(bean.getDetail());
        if (bean.isPastDue) {
            // A LanguageUtil.language value of "1" selects the Chinese text, and any other value
            // selects the English text.
            applyHolder.statusTv.setText(LanguageUtil.language.equals("1") ? "已过期" : "Outdate");
            // Both branches set text and colour, so a recycled row never keeps the other state's
            // look.
            applyHolder.statusTv.setTextColor(context.getResources().getColor(R.color.text_light));
        } else {
            applyHolder.statusTv.setText(LanguageUtil.language.equals("1") ? "报名成功" : "Registered");
            applyHolder.statusTv.setTextColor(context.getResources().getColor(R.color.text_green));
        }
    }

    @Override
    public void addData(List<ApplyBean> list) {
        // A null list skips preprocessing and reaches the base class unchanged.
        if (list != null) {
            preprocessData(list);
        }
        super.addData(list);
    }

    @Override
    public void addTopData(ApplyBean data) {
        // Items can only be appended or replaced; any top insert throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setData(List<ApplyBean> list) {
        if (list != null) {
            preprocessData(list);
        }
        super.setData(list);
    }

    private void preprocessData(List<ApplyBean> list) {
        for (ApplyBean bean : list) {
            try {
                // Formatting and then parsing today turns it into midnight. An item whose endDate
                // is today is therefore not past due; it becomes past due the next day.
                String now = dateFormat.format(new Date());
                Date currentDate = dateFormat.parse(now);
                Date endDate = dateFormat.parse(bean.endDate);
                // Only ever sets true, so a bean that is already marked stays marked.
                if (currentDate.getTime() > endDate.getTime()) {
                    bean.isPastDue = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ApplyHolder extends ViewHolder {
        private TextView statusTv;
        private ImageView image;
        private TextView nameTv;
        private TextView detailTv;

        private ApplyHolder(View itemView) {
            super(itemView);
            statusTv = (TextView) itemView.findViewById(R.id.my_apply_item_status);
            image = (ImageView) itemView.findViewById(R.id.my_apply_item_image);
            nameTv = (TextView) itemView.findViewById(R.id.my_apply_item_name);
            detailTv = (TextView) itemView.findViewById(R.id.my_apply_item_detail);
        }
    }
}
