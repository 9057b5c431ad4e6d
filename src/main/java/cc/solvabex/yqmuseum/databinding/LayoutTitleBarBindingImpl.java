/*
 * Wires the title-bar views to the presenter. Setting the presenter or invalidating marks bits in
 * mDirtyFlags and requests a rebind; executeBindings later takes and clears those bits under the
 * lock and applies only the parts they cover. Clicks on the two image buttons come back through
 * _internalCallbackOnClick with source ids 1 and 2, and checkbox changes come through a cached
 * OnCheckedChangeListenerImpl. Both paths forward to whatever presenter is current, so a null
 * presenter turns them into no-ops.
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
import cc.solvabex.yqmuseum.view.CustomTitleBar;

public class LayoutTitleBarBindingImpl extends LayoutTitleBarBinding implements cc.solvabex.yqmuseum.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only txt_title is looked up by id, and it lands in slot 4 of the five-slot bindings
        // array. The constructor casts slots 0 to 3 as the root RelativeLayout, btnBack, cbxRight
        // and btnRight.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_title, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // listeners
    private OnCheckedChangeListenerImpl mPresenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;

    public LayoutTitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutTitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: index 2 is the checkbox and index 3 is the right image, so these
        // casts must match the layout's numbering.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.btnBack.setTag(null);
        this.btnRight.setTag(null);
        this.cbxRight.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Flag 0x2 alone passes both the 0x2 and the 0x3
                // checks in executeBindings, so every view is rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the presenter variable is set here; any other id returns false and changes nothing.
        if (BR.presenter == variableId) {
            setPresenter((CustomTitleBar) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable CustomTitleBar Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // ORs in 0x1 so that a pending 0x2 from invalidateAll is kept. After only this call, a
            // mask of 0x1 passes the 0x3 check but not the 0x2 one, so only the checkbox listener
            // is rebuilt.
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
            // Copies and clears the flags in one synchronized block, so a setPresenter that
            // arrives during the pass marks a new bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomTitleBar presenter = mPresenter;
        OnCheckedChangeListenerImpl presenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (presenter != null) {
                    // read presenter::onCheckedChanged
                    presenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = (mPresenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mPresenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mPresenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
                    // The same listener instance is reused across passes; setValue only repoints
                    // it at the current presenter.
                    presenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = presenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener.setValue(presenter);
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnBack.setOnClickListener(mCallback1);
            this.btnRight.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With no presenter the listener stays null, so the checkbox is left without a
            // checked-change listener. The inverse-binding listener is always passed as null.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbxRight, (android.widget.CompoundButton.OnCheckedChangeListener)presenterOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (android.databinding.InverseBindingListener)null);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        CustomTitleBar presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // Both cases forward the clicked view to presenter.onClick, so the presenter tells back
        // from right by the view it receives. A click with no presenter is ignored.
        switch(sourceId) {
            case 1: {
                // presenter
                presenter = mPresenter;
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // presenter
                presenter = mPresenter;
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // Listeners
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        private CustomTitleBar value;
        /**
         * Returns null when value is null, so executeBindings hands the adapter no listener at all
         * rather than one with nothing to call.
         */
        public OnCheckedChangeListenerImpl setValue(CustomTitleBar value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            // Forwards the button and its new checked state to the presenter captured by the last
            // setValue.
            this.value.onCheckedChanged(arg0, arg1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    */
}
