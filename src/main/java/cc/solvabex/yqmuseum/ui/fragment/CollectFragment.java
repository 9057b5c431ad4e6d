/*
 * Lists the user's collected items of one type, set through newFragment, using ListFragment's load
 * cycle. That list type selects the parse type, the adapter and the collection request. On a
 * click, the item's own type selects which detail screen opens, after target_id is copied into id.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.bean.SpotBean;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.ActivityDetailAct;
import cc.solvabex.yqmuseum.ui.ExhibitDetailActivity;
import cc.solvabex.yqmuseum.ui.ScenicDetailActivity;
import cc.solvabex.yqmuseum.ui.SpotDetailActivity;
import cc.solvabex.yqmuseum.ui.adapter.AbstractAdapter;
import cc.solvabex.yqmuseum.ui.adapter.ActivityAdapter;
import cc.solvabex.yqmuseum.ui.adapter.ScenicAdapter;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

public class CollectFragment extends ListFragment<BaseScenicBean> {
    private int mTypeInt;

    /**
     * The type is stored in the arguments so it survives recreation of the fragment; onCreateView
     * reads it back.
     */
    public static CollectFragment newFragment(int type) {
        CollectFragment fragment = new CollectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must be read before super.onCreateView, because ListFragment's onViewCreated then calls
        // getAdapter and getDataType, which both depend on it.
        mTypeInt = getArguments().getInt("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    Type getDataType() {
        // Type 3 gives activities, and 2 and 6 give spots (type 6 items fill spotId from e_id).
        // Anything else is parsed as plain BaseScenicBean.
        switch (mTypeInt) {
            case 3:
                return new TypeToken<PagerBean<ActivityBean>>() {
                }.getType();
            case 6:
            case 2:
                return new TypeToken<PagerBean<SpotBean>>() {
                }.getType();
            default:
                return new TypeToken<PagerBean<BaseScenicBean>>() {
                }.getType();
        }
    }

    @Override
    protected AbstractAdapter getAdapter() {
        // Type 3 gets ActivityAdapter; every other type gets ScenicAdapter.
        if (mTypeInt == 3) {
            return new ActivityAdapter(getActivity());
        } else {
            return new ScenicAdapter(getActivity());
        }
    }

    @Override
    String setNoDataStr() {
        return getResources().getString(R.string.no_collection_record);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseScenicBean item = (BaseScenicBean) mAdapter.getItem(position);
        // Detail screens read id, so it is set to target_id; the spot and exhibit-area branches
        // then replace it with spotId.
        item.id = item.target_id;
        switch (item.type) {
            case 1:
                ScenicDetailActivity.startSelf(getActivity(), item, "1");
                break;
            case 2:
                // The cast relies on getDataType having parsed this list as SpotBean.
                SpotBean spotBean = (SpotBean) item;
                spotBean.id = spotBean.spotId;
                SpotDetailActivity.startSelf(getActivity(), item);    //景点
                break;
            case 3:
                ActivityDetailAct
                        .startSelf(getActivity(), item.id, item.name);  //活动
                break;
            case 5:
                ScenicDetailActivity
                        .startSelf(getActivity(), item, "2");    //景区
                break;
            case 6:
                // Same cast for type 6, listed in a type 2 or type 6 list, both parsed as
                // SpotBean.
                SpotBean zhanquBean = (SpotBean) item;
                zhanquBean.id = zhanquBean.spotId;
                ExhibitDetailActivity
                        .startSelf(getActivity(), item, "");  //展区
                break;
            case 7:
                SpotDetailActivity.startSelf(getActivity(), item);    //展品
                break;
            default:
                // Unknown item types open the scenic detail screen with the list type as text, for
                // example "4" for a type 4 list.
                ScenicDetailActivity.startSelf(getActivity(), item, mTypeInt+"");
                break;
        }
    }

    @Override
    public RequestHandle onRequest(int pager, ResponseHandler handler) {
        // pager is the page number that ListViewController asks for.
        return CommonApi.collectList(mTypeInt, pager, handler);
    }
}
