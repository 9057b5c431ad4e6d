/*
 * Base class for screens that show one list. onViewCreated gets the adapter and parse type from
 * the subclass and passes them to a ListViewController bound to the view_list layout. This
 * fragment serves as the controller's data source and click listener, and loading starts at once.
 * Subclasses supply onRequest for each page, the parse type, the adapter and the text shown for an
 * empty list.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.adapter.AbstractAdapter;
import cc.solvabex.yqmuseum.ui.controller.ListViewController;
import cc.solvabex.yqmuseum.view.DataRequestImpl;

import java.lang.reflect.Type;

public abstract class ListFragment<T> extends BaseFragment implements DataRequestImpl, AdapterView.OnItemClickListener {
    private ListViewController<T> listViewController;
    /**
     * Kept here so that subclasses can read clicked items in onItemClick.
     */
    protected AbstractAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mAdapter = getAdapter();
        listViewController = new ListViewController<T>(getActivity(), view, mAdapter, this, getDataType());
        listViewController.setOnItemClickListener(this);
        listViewController.loadingData();
        listViewController.setNoDataHint(setNoDataStr());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller is released along with the view; a new one is built if the view is
        // created again.
        listViewController.onDestroy();
    }

    /**
     * Despite its name, returns the text shown when the list is empty.
     */
    abstract String setNoDataStr();

    /**
     * Package-private and abstract, so subclasses must be in this package.
     */
    abstract Type getDataType();

    protected abstract AbstractAdapter getAdapter();
}
