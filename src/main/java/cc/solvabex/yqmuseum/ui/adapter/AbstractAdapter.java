/*
 * Base adapter for AdapterView lists that hold an optional list of items. getView recycles rows.
 * For a new row it asks the subclass's findView for a ViewHolder and tags the row with it; for a
 * recycled row it reads the holder back from the tag. It then always calls bindView. The add,
 * clear and set methods change dataList and call notifyDataSetChanged so the attached view
 * redraws.
 */
package cc.solvabex.yqmuseum.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<E> extends BaseAdapter {
    /**
     * Package-private so subclasses in this package can pass it to image loading and resource
     * lookups.
     */
    Context context;
    /**
     * Stays null until data arrives; every reader treats null as empty.
     */
    private List<E> dataList;
    private LayoutInflater inflater;

    AbstractAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public E getItem(int position) {
        // Returns null when no list is set, but a position outside a set list makes List.get
        // throw.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int itemViewType = getItemViewType(position);
        View retView;
        if (convertView == null) {
            holder = findView(parent, inflater, itemViewType);
            retView = holder.itemView;
            retView.setTag(holder);
        } else {
            // A recycled row always carries the holder tagged when it was created. When the view
            // type count is correct, the framework hands back a row of the same type, so the
            // holder fits itemViewType.
            holder = (ViewHolder) convertView.getTag();
            retView = convertView;
        }

        bindView(holder, position, itemViewType);
        return retView;
    }

    public void addData(List<E> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (dataList == null) {
            // Capacity matches the first batch, and later batches grow the list.
            dataList = new ArrayList<>(list.size());
        }
        // Appends into whatever list dataList is at that moment, including a list passed in
        // earlier through setData.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addTopData(E data) {
        if (data == null) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Index 0, so the new item shows first.
        dataList.add(0, data);
        notifyDataSetChanged();
    }

    public void clearData() {
        // An already empty or unset list returns without notifying.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<E> list) {
        // Keeps the caller's list object, so later changes to it show after the next notify; null
        // empties the adapter.
        dataList = list;
        notifyDataSetChanged();
    }

    public List<E> getDataList() {
        return dataList;
    }

    public abstract ViewHolder findView(ViewGroup parent, LayoutInflater inflater, int itemViewType);

    public abstract void bindView(ViewHolder itemViewHolder, int position, int itemViewType);

    /**
     * Subclasses extend this with their own cached views. itemView is the row that getView returns
     * and tags.
     */
    static class ViewHolder {
        View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
