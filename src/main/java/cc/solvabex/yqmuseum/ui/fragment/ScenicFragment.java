/*
 * Paged list of scenic entries built on ListFragment and filtered by a type string passed in the
 * arguments. ListFragment drives paging through onRequest, parses each page with the Gson type
 * from getDataType and shows it with ScenicAdapter. A tap opens HumanityScenicDetailActivity with
 * the same type.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.HumanityScenicDetailActivity;
import cc.solvabex.yqmuseum.ui.adapter.AbstractAdapter;
import cc.solvabex.yqmuseum.ui.adapter.ScenicAdapter;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

public class ScenicFragment extends ListFragment<BaseScenicBean> {
    /**
     * These values are meant for newFragment and are sent to ScenicAreaApi.getList as the type.
     */
    public static final String TYPE_YIZHI = "1";
    public static final String TYPE_JINGQU = "2";
    protected String mType;

    /**
     * Fragments should be created here, because onCreateView reads the type from the arguments set
     * below.
     */
    public static ScenicFragment newFragment(String type) {
        ScenicFragment fragment = new ScenicFragment();
        Bundle b = new Bundle();
        b.putString("type",type);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Read before delegating to the base view setup, so mType is already set for onRequest and
        // onItemClick.
        mType = getArguments().getString("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can parse the
        // response into PagerBean<BaseScenicBean>.
        return new TypeToken<PagerBean<BaseScenicBean>>(){}.getType();
    }

    @Override
    protected AbstractAdapter getAdapter() {
        return new ScenicAdapter(getActivity());
    }

    @Override
    String setNoDataStr() {
        return getResources().getString(R.string.no_result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseScenicBean baseScenicBean = (BaseScenicBean) mAdapter.getItem(position);
        HumanityScenicDetailActivity.startSelf(getActivity(),baseScenicBean,mType);
    }

    @Override
    public RequestHandle onRequest(int page, ResponseHandler handler) {

        // The page number is sent as its decimal string, so page 3 becomes "3".
        return ScenicAreaApi.getList(mType,page+"",handler);
    }

}
