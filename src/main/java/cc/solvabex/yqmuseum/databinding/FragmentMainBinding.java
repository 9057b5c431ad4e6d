/*
 * Declares typed references to the views of the fragment_main layout, a MainFragment presenter
 * variable, and static entry points that inflate or bind that layout. The overloads without a
 * component pass DataBindingUtil's default component to the ones that take one. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_main and cast the result to this
 * type. The constructor only stores views handed to it by a subclass, which supplies the
 * setPresenter implementation that marks the binding dirty.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.fragment.MainFragment;
import cc.solvabex.yqmuseum.view.WebVieWidget;

public abstract class FragmentMainBinding extends ViewDataBinding {
    /**
     * Holds the presenter read by getPresenter; only the subclass's setPresenter writes it.
     */
    @Bindable
    protected MainFragment mPresenter;
    @NonNull
        public final ImageButton btnMine;
        @NonNull
        public final ImageButton btnSearch;
        @NonNull
        public final CheckBox cbxFloor;
        @NonNull
        public final ImageView imgMainDefault;
        @NonNull
        public final RelativeLayout layoutGuide;
        @NonNull
        public final TextView location;
        @NonNull
        public final TextView mainCameraBtn;
        @NonNull
        public final TextView mainScanBtn;
        @NonNull
        public final RadioGroup radioGroup;
        @NonNull
        public final RadioButton rbFloor0;
        @NonNull
        public final RadioButton rbFloor1;
        @NonNull
        public final RadioButton rbFloor2;
        @NonNull
        public final RadioButton rbFloor3;
        @NonNull
        public final WebVieWidget webview;
    /**
     * _localFieldCount goes straight to ViewDataBinding. Each view arrives already cast, in the
     * order of the parameters.
     */
    protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton btnMine
        , ImageButton btnSearch
        , CheckBox cbxFloor
        , ImageView imgMainDefault
        , RelativeLayout layoutGuide
        , TextView location
        , TextView mainCameraBtn
        , TextView mainScanBtn
        , RadioGroup radioGroup
        , RadioButton rbFloor0
        , RadioButton rbFloor1
        , RadioButton rbFloor2
        , RadioButton rbFloor3
        , WebVieWidget webview
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMine = btnMine;
        this.btnSearch = btnSearch;
        this.cbxFloor = cbxFloor;
        this.imgMainDefault = imgMainDefault;
        this.layoutGuide = layoutGuide;
        this.location = location;
        this.mainCameraBtn = mainCameraBtn;
        this.mainScanBtn = mainScanBtn;
        this.radioGroup = radioGroup;
        this.rbFloor0 = rbFloor0;
        this.rbFloor1 = rbFloor1;
        this.rbFloor2 = rbFloor2;
        this.rbFloor3 = rbFloor3;
        this.webview = webview;
    }
    /**
     * Abstract because the subclass owns the dirty flags that must change along with the field.
     */
    public abstract void setPresenter(@Nullable MainFragment Presenter);
    @Nullable
    public MainFragment getPresenter() {
        // Returns whatever was last set, which is null until setPresenter runs.
        return mPresenter;
    }
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the inflated hierarchy is added to root; root may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if R.layout.fragment_main resolves to a FragmentMainBinding
        // subclass.
        return (FragmentMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false inflates a detached hierarchy.
        return (FragmentMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main, null, false, bindingComponent);
    }
    public static FragmentMainBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated instead of creating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id is passed so the lookup can check that view is the root of fragment_main.
        return (FragmentMainBinding)bind(bindingComponent, view, R.layout.fragment_main);
    }
}
