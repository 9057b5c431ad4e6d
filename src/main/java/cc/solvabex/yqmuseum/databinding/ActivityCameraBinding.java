/*
 * Gives typed, final access to the three id-bearing views of the activity_camera layout: a
 * FrameLayout, a TextView and a CameraView. Each inflate and bind overload ends in a
 * ViewDataBinding call with R.layout.activity_camera, and the result is cast to this type. The
 * shorter overloads only add the library's default binding component.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.solvabex.yqmuseum.R;

import com.google.android.cameraview.CameraView;

public abstract class ActivityCameraBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout cameraRoot;
    @NonNull
    public final TextView cameraTakePic;
    @NonNull
    public final CameraView cameraView;

    /**
     * Subclasses pass in the views already found in the inflated tree; because the fields are
     * final, these references last for the life of the binding.
     */
    protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    FrameLayout cameraRoot, TextView cameraTakePic, CameraView cameraView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraRoot = cameraRoot;
        this.cameraTakePic = cameraTakePic;
        this.cameraView = cameraView;
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot, @Nullable Object component) {
        // The cast only works if R.layout.activity_camera resolves to a binding of this class.
        return (ActivityCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_camera, root,
                attachToRoot, component);
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and attachToRoot false, the tree is inflated unattached, and the caller
        // adds getRoot() wherever it is needed.
        return (ActivityCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_camera, null,
                false, component);
    }

    public static ActivityCameraBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCameraBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree that already exists instead of inflating a new one; the view has to
        // come from activity_camera for the cast to work.
        return (ActivityCameraBinding) bind(component, view, R.layout.activity_camera);
    }
}
