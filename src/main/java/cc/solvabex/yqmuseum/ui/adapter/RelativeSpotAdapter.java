/*
 * Renders each BaseScenicBean as a related-spot item. findView inflates item_spot into a
 * SpotHolder, and bindView fills that holder's image, name and description from the item at the
 * position. The image height is computed once in the constructor and applied to each holder as it
 * is created, so every item image has the same height whatever the layout says.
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
import cc.solvabex.yqmuseum.utils.ViewUtils;

import java.util.List;

/**
 * 相关景点adapter
 */
public class RelativeSpotAdapter extends AbstractAdapter<BaseScenicBean> {

    /**
     * Pixel height for every item image, taken from ViewUtils with the argument 14. SpotHolder
     * reads it, and it is set in the constructor before any holder can be created.
     */
    private int imageHeight;

    public RelativeSpotAdapter(Context context) {
        super(context);
        imageHeight = ViewUtils.getStandardHeight(context, 14);
    }

    @Override
    public ViewHolder findView(ViewGroup container, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.item_spot, container, false);
        return new SpotHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int type) {
        // The cast holds because findView only produces SpotHolder instances.
        SpotHolder vh = (SpotHolder) holder;

        BaseScenicBean scenicBean = getItem(position);
        ImageLoader.displayImage(context, scenicBean.pic, vh.img);
        vh.nameTv.setText(scenicBean.name);
        vh.descTv.setText(scenicBean.descript);

    }

    private class SpotHolder extends ViewHolder {

        private TextView scenicTv;
        private ImageView img;
        private TextView nameTv;
        private TextView descTv;

        private SpotHolder(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.spot_item_img);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.height = imageHeight;
            img.setLayoutParams(params);

            nameTv = (TextView) itemView.findViewById(R.id.spot_item_name);
            descTv = (TextView) itemView.findViewById(R.id.spot_item_desc);
        }

    }

    @Override
    public void setData(List<BaseScenicBean> data) {
        super.setData(data);
    }

}
