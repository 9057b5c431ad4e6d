/*
 * Related-exhibit list that reuses RelativeSpotFragment's list and data handling but opens
 * ExhibitDetailActivity on a tap, passing the museum name set through setMuseumName.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.solvabex.yqmuseum.ui.ExhibitDetailActivity;

public class RelativeExhibitFragment extends RelativeSpotFragment {

    /**
     * Null until setMuseumName is called; passed unchanged as the third argument to
     * ExhibitDetailActivity.startSelf.
     */
    String mName;

    public static RelativeExhibitFragment newInstance() {
        return new RelativeExhibitFragment();
    }

    public void setMuseumName(String museumName) {
         mName = museumName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExhibitDetailActivity.startSelf(getActivity(), spotAdapter.getItem(position),mName);
    }
}
