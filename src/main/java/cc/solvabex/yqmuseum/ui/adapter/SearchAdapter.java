/*
 * Renders search results: each BaseScenicBean becomes an item_search row with an image, name and
 * description. findView creates a NormalVH holder and bindView fills it. The image keeps whatever
 * size the layout gives it.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.utils.ImageLoader;

/**
 * 搜索
 */
public class SearchAdapter extends AbstractAdapter<BaseScenicBean> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder findView(ViewGroup container, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.item_search, container, false);
        return new NormalVH(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int type) {
        BaseScenicBean data = getItem(position);
        // The cast holds because findView only returns NormalVH. A holder from anywhere else would
        // throw ClassCastException.
        NormalVH vh = (NormalVH) holder;
        ImageLoader.displayImage(context, data.pic, vh.imageView);
        vh.nameTv.setText(data.name);
        vh.descTv.setText(data.descript);
    }

    private class NormalVH extends ViewHolder {

        private ImageView imageView;
        private TextView nameTv;
        private TextView descTv;

        private NormalVH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
            nameTv = (TextView) itemView.findViewById(R.id.item_name);
            descTv = (TextView) itemView.findViewById(R.id.item_desc);
        }
    }
}
