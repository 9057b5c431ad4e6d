/*
 * Declares typed references to the views of fragment_main_menu and two bindable variables, a
 * UserBean and a shared click listener. It also provides inflate and bind entry points for
 * R.layout.fragment_main_menu. The overloads without a component pass DataBindingUtil's default
 * component to the ones that take one, which cast the result of ViewDataBinding.inflateInternal or
 * bind to this type. Both setters are abstract so the subclass can record which variable changed
 * before it rebinds.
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
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.user.UserBean;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentMainMenuBinding extends ViewDataBinding {
    /**
     * Read by the subclass's binding pass to choose the text of minePhone.
     */
    @Bindable
    protected UserBean mUser;
    /**
     * One listener is shared by several menu entries rather than one per view.
     */
    @Bindable
    protected View.OnClickListener mClickListener;
    @NonNull
        public final TextView mineBaobei;
        @NonNull
        public final TextView mineBaoming;
        @NonNull
        public final TextView mineFavorite;
        @NonNull
        public final CircleImageView mineHeader;
        @NonNull
        public final TextView mineHuodong;
        @NonNull
        public final TextView mineJingqu;
        @NonNull
        public final TextView minePhone;
        @NonNull
        public final TextView mineSetting;
    /**
     * Stores the views a subclass pulls from its binding array, already cast.
     */
    protected FragmentMainMenuBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView mineBaobei
        , TextView mineBaoming
        , TextView mineFavorite
        , CircleImageView mineHeader
        , TextView mineHuodong
        , TextView mineJingqu
        , TextView minePhone
        , TextView mineSetting
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mineBaobei = mineBaobei;
        this.mineBaoming = mineBaoming;
        this.mineFavorite = mineFavorite;
        this.mineHeader = mineHeader;
        this.mineHuodong = mineHuodong;
        this.mineJingqu = mineJingqu;
        this.minePhone = minePhone;
        this.mineSetting = mineSetting;
    }
    /**
     * The implementation sets its own dirty bit and requests a rebind.
     */
    public abstract void setUser(@Nullable UserBean User);
    @Nullable
    public UserBean getUser() {
        return mUser;
    }
    /**
     * Same pattern as setUser, with a separate dirty bit so only the listeners are rebound.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener ClickListener);
    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }
    @NonNull
    public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the layout resolves to a FragmentMainMenuBinding subclass.
        return (FragmentMainMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_menu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the result is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false inflates a detached hierarchy.
        return (FragmentMainMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_main_menu, null, false, bindingComponent);
    }
    public static FragmentMainMenuBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of inflating.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentMainMenuBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // view must be the root of fragment_main_menu for this lookup.
        return (FragmentMainMenuBinding)bind(bindingComponent, view, R.layout.fragment_main_menu);
    }
}
