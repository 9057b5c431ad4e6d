/*
 * Concrete binding for activity_qr_scan that tracks one dirty bit: invalidateAll sets 0x1 and
 * requests a rebind, and executeBindings clears it. setVariable reports every id as set while
 * storing nothing.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cc.solvabex.yqmuseum.view.QRScannerView;

/**
 * The layout has no variables; binding only clears the dirty flag.
 */
public class ActivityQrScanBindingImpl extends ActivityQrScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    @Nullable
    private static final SparseIntArray sViewsWithIds =
            null;

    public ActivityQrScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one slot: index 0 holds the QRScannerView root, and with no includes or id
        // lookups nothing else is mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityQrScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (QRScannerView) bindings[0]
        );
        // Clears the binding tag on the root once it has been located; setRootTag then links this
        // binding to that view.
        this.scannerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier value, including the all-ones initial one, so
            // hasPendingBindings stays true until the next pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, so callers are never told the variable is missing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
