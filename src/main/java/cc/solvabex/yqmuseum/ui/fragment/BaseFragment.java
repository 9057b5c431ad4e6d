/*
 * Gives fragments a long toast helper on the host activity that takes either text or a string
 * resource id.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {
    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
    }
}
