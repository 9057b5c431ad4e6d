/*
 * Shows a paged grid of treasures and opens the tapped one's page in WebViewActivity.
 * GridViewController owns the grid, paging and adapter filling. It gets this activity as its
 * DataRequestImpl and calls onRequest with a page number. It parses each reply as a PagerBean of
 * TreasureBean, using the Gson type built in onCreate. The controller is released in onDestroy,
 * after the activity's own teardown.
 */
package cc.solvabex.yqmuseum.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.bean.TreasureBean;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.http.ScenicAreaApi;
import cc.solvabex.yqmuseum.ui.adapter.TreasureAdapter;
import cc.solvabex.yqmuseum.ui.controller.GridViewController;
import cc.solvabex.yqmuseum.view.DataRequestImpl;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;

public class TreasureActivity extends AbsTitleActivity implements AdapterView.OnItemClickListener, DataRequestImpl {
    private TreasureAdapter mAdapter;
    private GridViewController<TreasureBean> gridViewController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure);
        useNormalTitleBarStyle(getResources().getString(R.string.lm_baobei));
        View view = findViewById(R.id.activity_list_layout);
        mAdapter = new TreasureAdapter(this);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // build PagerBean<TreasureBean> and not untyped maps.
        Type type = new TypeToken<PagerBean<TreasureBean>>() {
        }.getType();
        gridViewController = new GridViewController<>(this, view, mAdapter, this, type);
        gridViewController.setOnItemClickListener(this);
        // The first load starts only after the adapter, the request source and the item listener
        // are all wired up.
        gridViewController.loadingData();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's url and name become the web page and the title of the next screen.
        TreasureBean bean = mAdapter.getItem(position);
        WebViewActivity.startSelf(this, bean.url, bean.name);
    }

    @Override
    public RequestHandle onRequest(int page, ResponseHandler callback) {
        // The controller chooses the page number and receives the result through callback; the
        // RequestHandle is handed back to it.
        return ScenicAreaApi.treasureList(page, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gridViewController.onDestroy();
    }
}
