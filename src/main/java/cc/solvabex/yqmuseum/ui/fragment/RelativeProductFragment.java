/*
 * Related-item list that reuses RelativeSpotFragment and, on a tap, opens either an exhibit or a
 * spot detail screen, depending on a flag the host sets.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.ui.ExhibitDetailActivity;
import cc.solvabex.yqmuseum.ui.SpotDetailActivity;

public class RelativeProductFragment extends RelativeSpotFragment {
    /**
     * Defaults to false, so unless isMainExhibit(true) is called, taps open SpotDetailActivity
     * with type 7.
     */
    private boolean isMainExhibit=false;

    public static RelativeSpotFragment newInstance() {
        return new RelativeProductFragment();
    }

    public void isMainExhibit(boolean isMainExhibit){
        this.isMainExhibit=isMainExhibit;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseScenicBean baseScenicBean=spotAdapter.getItem(position);
        // True gives type 6, opening ExhibitDetailActivity with the museum string resource as the
        // name; false gives type 7 and SpotDetailActivity.
        if(isMainExhibit){//当前界面为展品列表
            baseScenicBean.type=6;
            ExhibitDetailActivity.startSelf(getActivity(),baseScenicBean ,getResources().getString(R.string.yq_museum) );
        }else {//当前界面为景区列表
            baseScenicBean.type=7;
            SpotDetailActivity.startSelf(getActivity(), baseScenicBean);
        }
    }
}
