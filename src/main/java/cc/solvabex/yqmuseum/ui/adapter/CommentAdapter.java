/*
 * Shows CommentBean items in a list with one layout, one row per comment giving the nickname,
 * creation time and content. Each holder caches its three TextViews when its row is inflated.
 * bindView only copies bean fields into them.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.CommentBean;

public class CommentAdapter extends AbstractAdapter<CommentBean> {


    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder findView(ViewGroup parent, LayoutInflater inflater, int viewType) {
        View view = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, int position, int viewType) {
        CommentHolder commentHolder = (CommentHolder) holder;
        CommentBean bean = getItem(position);
        // The view id mentions a phone, but the text shown is the bean's nickname.
        commentHolder.phoneTv.setText(bean.nickname);
        // createTime is shown as the raw string, with no formatting.
        commentHolder.dateTv.setText(bean.createTime);
        commentHolder.contentTv.setText(bean.content);
    }

    private class CommentHolder extends ViewHolder {
        private TextView phoneTv;
        private TextView dateTv;
        private TextView contentTv;

        private CommentHolder(View itemView) {
            super(itemView);
            phoneTv = (TextView) itemView.findViewById(R.id.comment_item_phone);
            dateTv = (TextView) itemView.findViewById(R.id.comment_item_date);
            contentTv = (TextView) itemView.findViewById(R.id.comment_item_content);
        }
    }

}
