/*
 * Routes clicks from five bound buttons through numbered OnClickListener callbacks to the
 * presenter. The constructor takes views from the array that mapBindings fills, clears their
 * binding tags and calls invalidateAll. The full-invalidate bit then makes the first
 * executeBindings attach the five callbacks. setPresenter only stores the LoginActivity and marks
 * bit 0; clicks still reach the new presenter because _internalCallbackOnClick reads mPresenter at
 * click time.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cc.solvabex.yqmuseum.BR;
import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.generated.callback.OnClickListener;
import cc.solvabex.yqmuseum.ui.LoginActivity;

/**
 * Sends the clicks of the send-code, login and three sign-in buttons to presenter.onClick.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding implements cc.solvabex.yqmuseum.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two input fields have no expressions and take indices 6 and 7 after the five bound
        // buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.login_phone, 6);
        sViewsWithIds.put(R.id.login_code, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills 8 slots: 0 is the root LinearLayout, 1 to
        // 5 are the bound buttons found by their binding tags, and 6 and 7 are the two inputs
        // found by id through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices follow the base constructor's parameter order, not slot order; each cast
        // must match the view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[6]
            );
        // Clear the binding tags on the bound views and the root now that they are located; the
        // two inputs were found by id, so they are not touched here.
        this.btnQq.setTag(null);
        this.btnWeibo.setTag(null);
        this.btnWx.setTag(null);
        this.loginBtn.setTag(null);
        this.loginGetCode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view, so a later DataBindingUtil lookup on
        // that view returns this instance.
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        mCallback10 = new OnClickListener(this, 2);
        mCallback11 = new OnClickListener(this, 3);
        mCallback12 = new OnClickListener(this, 4);
        mCallback13 = new OnClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than ORed: the full-invalidate bit supersedes the
                // presenter bit, and it replaces the all-ones starting value with just 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining flag means a rebind is still pending; this layout has no child
            // bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.presenter is accepted. Any other id returns false and leaves the binding
        // unchanged, and a value that is not a LoginActivity fails the cast.
        if (BR.presenter == variableId) {
            setPresenter((LoginActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable LoginActivity Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0 marks the presenter, but executeBindings tests only bit 1, so the rebind
            // requested here just clears the flag.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass
            // re-marks the flags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginActivity presenter = mPresenter;
        // The callbacks read mPresenter when clicked, so they are set once, on the full
        // invalidate.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnQq.setOnClickListener(mCallback11);
            this.btnWeibo.setOnClickListener(mCallback13);
            this.btnWx.setOnClickListener(mCallback12);
            this.loginBtn.setOnClickListener(mCallback10);
            this.loginGetCode.setOnClickListener(mCallback9);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        LoginActivity presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        // Every source id goes to presenter.onClick, which tells the buttons apart by id; a click
        // before a presenter is set is ignored.
        switch(sourceId) {
            case 1: {
                // The check uses the local copy, so a setPresenter(null) between the check and the
                // call cannot turn into a NullPointerException.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
