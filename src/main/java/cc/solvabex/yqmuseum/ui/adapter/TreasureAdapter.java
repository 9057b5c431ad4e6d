/*
 * Shows TreasureBean items as item_treasure rows with an image and a title. The screen width is
 * read once at construction, and bindView uses it on every bind to size the image before loading
 * the picture into it.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.TreasureBean;
import cc.solvabex.yqmuseum.utils.DisplayUtils;
import cc.solvabex.yqmuseum.utils.ImageLoader;

public class TreasureAdapter extends AbstractAdapter<TreasureBean> {

    private final int screenWidth;

    public TreasureAdapter(Context context) {
        super(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    public ViewHolder findView(ViewGroup container, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.item_treasure, container, false);
        return new TreasureHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int viewType) {
        TreasureBean data = getItem(position);

        TreasureHolder vh = (TreasureHolder) holder;

        // The cast requires the image's parent in item_treasure to be a LinearLayout; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.imageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is half of the screen width minus 40dp, then scaled by 9/16, using integer
        // division in that order. For a 1080px screen where 40dp is 120px: (1080 - 120) / 2 = 480,
        // 480 * 9 = 4320, 4320 / 16 = 270px.
        params.height = (screenWidth - DisplayUtils.dp2px(context, 40)) / 2 * 9 / 16;
        vh.imageView.setLayoutParams(params);

        ImageLoader.displayImage(context, data.pic, vh.imageView);
        vh.titleTv.setText(data.name);
    }

    private class TreasureHolder extends ViewHolder {

        ImageView imageView;
        TextView titleTv;

        TreasureHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
            titleTv = (TextView) itemView.findViewById(R.id.item_title);
        }
    }
}
