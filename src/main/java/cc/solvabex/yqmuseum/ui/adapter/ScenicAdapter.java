/*
 * Renders each BaseScenicBean as a scenic-list row. findView inflates item_scenic into a
 * ScenicHolder, and bindView fills the image, name, description and address from the item at the
 * position. Every row image gets one fixed height, computed in the constructor.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.utils.ImageLoader;
import cc.solvabex.yqmuseum.utils.ViewUtils;

/**
 * 景点列表
 */
public class ScenicAdapter extends AbstractAdapter<BaseScenicBean> {

    private int imageHeight;

    public ScenicAdapter(Context context) {
        super(context);
        imageHeight = ViewUtils.getStandardHeight(context, 14);
    }

    @Override
    public ViewHolder findView(ViewGroup container, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.item_scenic, container, false);
        return new ScenicHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int type) {
        ScenicHolder vh = (ScenicHolder) holder;

        BaseScenicBean scenicBean = getItem(position);
        ImageLoader.displayImage(context, scenicBean.pic, vh.img);
        vh.nameTv.setText(scenicBean.name);
        vh.descTv.setText(scenicBean.descript);
        // Both branches set visibility because holders are reused: a row that hid the address for
        // one item must show it again for the next. Emptiness is tested on the address field,
        // while the shown text comes from getAddress().
        if (TextUtils.isEmpty(scenicBean.address)) {
            vh.addrTv.setVisibility(View.GONE);
        } else {
            vh.addrTv.setText(scenicBean.getAddress());
            vh.addrTv.setVisibility(View.VISIBLE);
        }

    }

    private class ScenicHolder extends ViewHolder {

        private ImageView img;
        private TextView nameTv;
        private TextView descTv;
        private TextView addrTv;

        private ScenicHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.scenic_item_img);
            // Replaces the height from item_scenic with imageHeight once per holder, since
            // bindView never touches the size.
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.height = imageHeight;
            img.setLayoutParams(params);
            nameTv = (TextView) itemView.findViewById(R.id.scenic_item_name);
            descTv = (TextView) itemView.findViewById(R.id.scenic_item_desc);
            addrTv = (TextView) itemView.findViewById(R.id.scenic_item_addr);
        }

    }

}
