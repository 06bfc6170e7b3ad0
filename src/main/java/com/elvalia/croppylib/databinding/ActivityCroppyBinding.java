/*
 * Gives typed access to the activity_croppy layout and exposes its FrameLayout container as a
 * public field. Every bind and inflate factory ends in ViewDataBinding.bind or inflateInternal
 * with the activity_croppy layout resource, and casts the result to this type. The overloads
 * without a component argument pass null as the component to the deprecated overloads.
 */
package com.elvalia.croppylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalia.croppylib.CroppyResources;

public abstract class ActivityCroppyBinding extends ViewDataBinding {

    /**
     * Set once by the constructor from the view the subclass located, so it is never reassigned
     * after construction.
     */
    @NonNull
    public final FrameLayout containerCroppy;

    /**
     * Passes the component, root view and count of observed local fields to ViewDataBinding, then
     * stores the container view the subclass found.
     */
    protected ActivityCroppyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout containerCroppy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerCroppy = containerCroppy;
    }

    /**
     * Wraps a view that was already inflated from activity_croppy instead of inflating a new one.
     */
    public static ActivityCroppyBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static ActivityCroppyBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (ActivityCroppyBinding) ViewDataBinding.bind(component, view, CroppyResources.layout.activity_croppy);
    }

    /**
     * When attachToRoot is true the new view is added to root; when false, root only supplies
     * layout parameters, following LayoutInflater's contract.
     */
    @NonNull
    public static ActivityCroppyBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    @Deprecated
    public static ActivityCroppyBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityCroppyBinding) ViewDataBinding.inflateInternal(inflater, CroppyResources.layout.activity_croppy,
            root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the view comes back detached and without parent layout
     * parameters.
     */
    @NonNull
    public static ActivityCroppyBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    @Deprecated
    public static ActivityCroppyBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityCroppyBinding) ViewDataBinding.inflateInternal(inflater, CroppyResources.layout.activity_croppy,
            null, false, component);
    }
}
