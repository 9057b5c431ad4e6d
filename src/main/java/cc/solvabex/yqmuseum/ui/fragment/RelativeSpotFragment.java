/*
 * Scrollable list of related spots taken from a ScenicDetailBean, with an empty-state label,
 * exposed to a ScrollableHelper container through getScrollableView. Data may arrive before or
 * after the view exists. refreshData stores the bean and applies it at once only when the views
 * are built, and onViewCreated applies any bean stored earlier. Subclasses override onItemClick to
 * open a different detail screen.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;
import cc.solvabex.yqmuseum.ui.SpotDetailActivity;
import cc.solvabex.yqmuseum.ui.adapter.RelativeSpotAdapter;

import com.scrollablelayout.ScrollableHelper;

public class RelativeSpotFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, AdapterView.OnItemClickListener{

    private ListView listView;
    private TextView emptyView;
    protected RelativeSpotAdapter spotAdapter;
    /**
     * Last non-null bean passed to refreshData, kept so that onViewCreated can apply it if it
     * arrived before the view.
     */
    private ScenicDetailBean scenicAreaBean;

    public static RelativeSpotFragment newInstance() {
        return new RelativeSpotFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_relative_spot, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.relative_spot_list);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.relative_spot_empty);
        spotAdapter = new RelativeSpotAdapter(getActivity());
        listView.setAdapter(spotAdapter);
        if (scenicAreaBean != null) {
            // Null and empty lists both show the empty label; the adapter still receives the list
            // as it is.
            if (scenicAreaBean.sOrEList == null || scenicAreaBean.sOrEList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            spotAdapter.setData(this.scenicAreaBean.sOrEList);
        }
    }

    @Override
    public View getScrollableView() {
        // Null until onViewCreated runs.
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseScenicBean baseScenicBean=spotAdapter.getItem(position);
        // The default tap opens SpotDetailActivity with type 2; the subclasses replace this
        // choice.
        baseScenicBean.type=2;
        SpotDetailActivity.startSelf(this.getActivity(),baseScenicBean);
    }

    public void refreshData(ScenicDetailBean scenicAreaBean) {

        // Null input is ignored and leaves the previous data in place.
        if (scenicAreaBean != null) {
            this.scenicAreaBean = scenicAreaBean;
        } else {
            return;
        }

        // Both are null before onViewCreated; in that case the stored bean is applied there
        // instead.
        if (spotAdapter != null && emptyView != null) {
            if (scenicAreaBean.sOrEList == null || scenicAreaBean.sOrEList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            spotAdapter.setData(scenicAreaBean.sOrEList);
        }
    }
}
