/*
 * Abstract binding for activity_qr_scan whose static inflate and bind factories all end in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_qr_scan and cast the result.
 * Overloads with no component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * variants that take one.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.view.QRScannerView;

/**
 * Exposes the scanner view that is the root of activity_qr_scan.
 */
public abstract class ActivityQrScanBinding extends ViewDataBinding {
    @NonNull
    public final QRScannerView scannerView;

    protected ActivityQrScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    QRScannerView scannerView) {
        super(_bindingComponent, _root, _localFieldCount);
        // scannerView is the layout's root, set once here; the subclass passes it in from bindings
        // slot 0.
        this.scannerView = scannerView;
    }

    @NonNull
    public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot) {
        // attachToRoot true adds the layout to root; false uses root only for layout parameters,
        // as in LayoutInflater.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot, @Nullable Object component) {
        return (ActivityQrScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_qr_scan, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent inflates the layout detached, so the root's layout parameters from XML are
        // not resolved against any container.
        return (ActivityQrScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_qr_scan, null,
                false, component);
    }

    public static ActivityQrScanBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityQrScanBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from activity_qr_scan; the layout id selects the binding
        // class to build.
        return (ActivityQrScanBinding) bind(component, view, R.layout.activity_qr_scan);
    }
}
