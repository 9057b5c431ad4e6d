/*
 * Concrete binding for fragment_main that routes clicks on six views to the presenter's onClick:
 * mine, search, guide layout, location, camera and scan. The constructor builds one callback per
 * view, each carrying a numeric source id. On a click that callback calls
 * _internalCallbackOnClick, which reads mPresenter at that moment. Because the presenter is looked
 * up at click time, executeBindings attaches the callbacks only on a full invalidation (flag 0x2),
 * and changing the presenter needs no listener rebinding.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.solvabex.yqmuseum.BR;
import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.view.WebVieWidget;

public class FragmentMainBindingImpl extends FragmentMainBinding implements cc.solvabex.yqmuseum.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views carry no binding expression, so they are found by resource id and placed in
        // slots 7 to 14, after the tagged views in slots 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.webview, 7);
        sViewsWithIds.put(R.id.img_main_default, 8);
        sViewsWithIds.put(R.id.radio_group, 9);
        sViewsWithIds.put(R.id.rb_floor3, 10);
        sViewsWithIds.put(R.id.rb_floor2, 11);
        sViewsWithIds.put(R.id.rb_floor1, 12);
        sViewsWithIds.put(R.id.rb_floor0, 13);
        sViewsWithIds.put(R.id.cbx_floor, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public FragmentMainBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        // A count of 15 gives slots 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentMainBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: btnMine 1, btnSearch 2, layoutGuide 6, location 3, mainCameraBtn 5,
        // mainScanBtn 4. The floor buttons run in reverse, rbFloor0 at 13 down to rbFloor3 at 10.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (ImageButton) bindings[2]
            , (CheckBox) bindings[14]
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (RadioGroup) bindings[9]
            , (RadioButton) bindings[13]
            , (RadioButton) bindings[12]
            , (RadioButton) bindings[11]
            , (RadioButton) bindings[10]
            , (WebVieWidget) bindings[7]
            );
        // Only views captured by tag (slots 0 to 6) have their tags cleared; the id-mapped views
        // are left as they are.
        this.btnMine.setTag(null);
        this.btnSearch.setTag(null);
        this.layoutGuide.setTag(null);
        this.location.setTag(null);
        this.mainCameraBtn.setTag(null);
        this.mainScanBtn.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new cc.solvabex.yqmuseum.generated.callback.OnClickListener(this, 5);
        mCallback8 = new cc.solvabex.yqmuseum.generated.callback.OnClickListener(this, 6);
        mCallback5 = new cc.solvabex.yqmuseum.generated.callback.OnClickListener(this, 3);
        mCallback6 = new cc.solvabex.yqmuseum.generated.callback.OnClickListener(this, 4);
        mCallback3 = new cc.solvabex.yqmuseum.generated.callback.OnClickListener(this, 1);
        mCallback4 = new cc.solvabex.yqmuseum.generated.callback.OnClickListener(this, 2);
        // Runs after the callbacks are assigned, so the first binding pass attaches non-null
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit that executeBindings tests.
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
        // presenter is the only variable accepted; any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((cc.solvabex.yqmuseum.ui.fragment.MainFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable cc.solvabex.yqmuseum.ui.fragment.MainFragment Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // executeBindings ignores bit 0x1, so a new presenter changes no listeners. Clicks
            // pick it up through mPresenter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps a concurrent setter's bits for the next pass.
            mDirtyFlags = 0;
        }
        cc.solvabex.yqmuseum.ui.fragment.MainFragment presenter = mPresenter;

        // Example: after only setPresenter the flags are 0x1, and 0x1 & 0x2 is 0, so nothing is
        // reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnMine.setOnClickListener(mCallback3);
            this.btnSearch.setOnClickListener(mCallback4);
            this.layoutGuide.setOnClickListener(mCallback8);
            this.location.setOnClickListener(mCallback5);
            this.mainCameraBtn.setOnClickListener(mCallback7);
            this.mainScanBtn.setOnClickListener(mCallback6);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this never requests a rebind.
        return false;
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        cc.solvabex.yqmuseum.ui.fragment.MainFragment presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // An unknown sourceId matches no case and does nothing. Every case checks the local
        // snapshot, so a setPresenter(null) after the read cannot cause a null dereference here.
        switch(sourceId) {
            // Source id 6 comes from layoutGuide.
            case 6: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    // The clicked view is passed on, which lets the single onClick tell the six
                    // sources apart.
                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            // Source id 3 comes from location.
            case 3: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            // Source id 4 comes from mainScanBtn.
            case 4: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            // Source id 1 comes from btnMine.
            case 1: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            // Source id 2 comes from btnSearch.
            case 2: {
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            // Source id 5 comes from mainCameraBtn.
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
