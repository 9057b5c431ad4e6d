/*
 * Keeps two dirty bits, 0x1 for the listener and 0x2 for a full invalidate, and executeBindings
 * reattaches the listener to all five views when either is set. The listener reaches the views
 * through one lazily created OnClickListenerImpl whose value is swapped on each pass. setVariable
 * routes BR.clickListener to setClickListener.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cc.solvabex.yqmuseum.BR;

/**
 * Binding for the settings screen: the four rows and the logout button share one click listener,
 * which is rebound whenever the listener or the whole binding is marked dirty.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mClickListenerOnClickAndroidViewViewOnClickListener;

    public ActivitySettingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent,
                                      @NonNull View root) {
        // The 6 is the size of the bindings array: root at index 0, the five bound views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order: slot 5 btnLogout, 3 settingAbout, 2
        // settingFeedback, 1 settingLanguage, 4 settingRecommend.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags on all six located views before setRootTag ties this binding to
        // the root.
        this.btnLogout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settingAbout.setTag(null);
        this.settingFeedback.setTag(null);
        this.settingLanguage.setTag(null);
        this.settingRecommend.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces any pending bits; executeBindings tests the mask 0x3, so
                // this bit alone still reattaches the listener.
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
        // Only BR.clickListener is handled. Other ids return false, and a value that is not a
        // View.OnClickListener fails the cast.
        if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Setting bit 0 and calling notifyPropertyChanged lets observers of BR.clickListener
            // hear of the change, and the rebind attaches the new value. Example: setting listener
            // L gives flags 0x1, and the pass wraps L and sets the wrapper on all five views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        cc.solvabex.yqmuseum.databinding.ActivitySettingBindingImpl.OnClickListenerImpl clickListenerOnClickAndroidViewViewOnClickListener = null;

        // A null listener leaves the local null, so the views lose their click handler.
        if ((dirtyFlags & 0x3L) != 0) {
                if (clickListener != null) {
                    // The wrapper is built once and reused, so each pass hands the views the same
                    // object with a new value inside.
                    if (mClickListenerOnClickAndroidViewViewOnClickListener == null) {
                        mClickListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    clickListenerOnClickAndroidViewViewOnClickListener = mClickListenerOnClickAndroidViewViewOnClickListener.setValue(clickListener);
                }
        }
        // Uses the same 0x3 mask as above, so the views are updated exactly when the wrapper was
        // refreshed or the listener became null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnLogout.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.settingAbout.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.settingFeedback.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.settingLanguage.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.settingRecommend.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementrations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null value, so callers hand the views no listener instead of a
         * wrapper with nothing to call.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the listener stored by the last setValue; the views hold this wrapper
            // only after setValue got a non-null value.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
