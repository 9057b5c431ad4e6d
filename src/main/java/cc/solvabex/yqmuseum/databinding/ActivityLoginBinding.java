/*
 * Gives typed, final access to the seven id-bearing views of the activity_login layout: four
 * TextViews, one Button and two EditTexts. It also holds a LoginActivity as the layout's presenter
 * variable. The field is declared here, but the concrete binding for the layout implements
 * setPresenter. Each inflate and bind overload ends in a ViewDataBinding call with
 * R.layout.activity_login and casts the result to this type. The shorter overloads add the
 * library's default binding component.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.ui.LoginActivity;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnQq;
    @NonNull
    public final TextView btnWeibo;
    @NonNull
    public final TextView btnWx;
    @NonNull
    public final Button loginBtn;
    @NonNull
    public final EditText loginCode;
    @NonNull
    public final TextView loginGetCode;
    @NonNull
    public final EditText loginPhone;
    @Bindable
    protected LoginActivity mPresenter;

    /**
     * Subclasses pass the seven views already found in the inflated tree, in the order of the
     * fields; they stay fixed for the life of the binding.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnQq,
                                   TextView btnWeibo, TextView btnWx, Button loginBtn, EditText loginCode,
                                   TextView loginGetCode, EditText loginPhone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnQq = btnQq;
        this.btnWeibo = btnWeibo;
        this.btnWx = btnWx;
        this.loginBtn = loginBtn;
        this.loginCode = loginCode;
        this.loginGetCode = loginGetCode;
        this.loginPhone = loginPhone;
    }

    @Nullable
    public LoginActivity getPresenter() {
        return mPresenter;
    }

    /**
     * Abstract because only the concrete binding for activity_login knows how to store the
     * presenter and refresh the views that use it; null is permitted.
     */
    public abstract void setPresenter(@Nullable LoginActivity presenter);

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                               boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                               boolean attachToRoot, @Nullable Object component) {
        // The cast works only if R.layout.activity_login resolves to a binding of this class.
        return (ActivityLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The tree is inflated with no parent and is not attached; the caller decides where
        // getRoot() goes.
        return (ActivityLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null,
                false, component);
    }

    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree that already exists instead of inflating one; the view must come from
        // activity_login.
        return (ActivityLoginBinding) bind(component, view, R.layout.activity_login);
    }
}
