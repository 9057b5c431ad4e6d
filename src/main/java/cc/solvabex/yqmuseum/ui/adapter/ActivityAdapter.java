/*
 * Lists ActivityBean items as rows with an image, title, time and address. The constructor
 * computes one image height with ViewUtils.getStandardHeight. Each new holder applies that height
 * when its row is inflated, so bindView only fills in the content.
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
import cc.solvabex.yqmuseum.utils.ViewUtils;

public class ActivityAdapter extends AbstractAdapter<ActivityBean> {
    private int imageHeight;

    public ActivityAdapter(Context context) {
        super(context);
        // Computed once here because ActivityHolder reads it every time a new row is inflated; the
        // 0 argument is passed through as it is.
        imageHeight = ViewUtils.getStandardHeight(context, 0);
    }

    @Override
    public ViewHolder findView(ViewGroup parent, LayoutInflater inflater, int viewType) {
        // attachToRoot is false because the AdapterView adds returned rows itself; the parent is
        // still used for layout params.
        View view = inflater.inflate(R.layout.item_activity, parent, false);
        return new ActivityHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int viewType) {
        ActivityBean activityBean = getItem(position);
        ActivityHolder activityHolder = (ActivityHolder) holder;
        // Image loading is handed to ImageLoader with the adapter's context.
        ImageLoader.displayImage(context, activityBean.pic, activityHolder.imageView);
        activityHolder.titleTv.setText(activityBean.title);
        activityHolder.timeTv.setText(activityBean.getTime());
        activityHolder.addrTv.setText(activityBean.getAddress());
    }

    private class ActivityHolder extends ViewHolder {
        ImageView imageView;
        TextView titleTv, timeTv, addrTv;

        ActivityHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.activity_item_img);
            // The height is set on the layout params once per inflated row, so every row's image
            // box has the same height whatever picture is loaded.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
            titleTv = (TextView) itemView.findViewById(R.id.activity_item_title);
            timeTv = (TextView) itemView.findViewById(R.id.activity_item_start_time);
            addrTv = (TextView) itemView.findViewById(R.id.activity_item_addr);
        }
    }
}
