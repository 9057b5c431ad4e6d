/*
 * Stand-in for android.viewbinding.ViewBinding, which the data-binding runtime 9.x implements and
 * no registry serves: the one method its ViewDataBinding provides.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
