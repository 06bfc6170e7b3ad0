/*
 * Gives typed access to the fragment_image_crop layout: the app bar, two size buttons, the
 * coordinator root, the crop view, the apply and cancel icons and the aspect-ratio list, all as
 * final fields, plus one CropFragmentViewState variable. The bind and inflate factories resolve
 * the layout through ViewDataBinding and cast the result to this type. The implementing subclass's
 * setViewState writes mViewState and schedules a rebind. getViewState only reads that field, so it
 * returns null until a state has been set.
 */
package com.elvalia.croppylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView;
import com.elvalia.croppylib.CroppyResources;
import com.elvalia.croppylib.cropview.CropView;
import com.elvalia.croppylib.state.CropFragmentViewState;

public abstract class FragmentImageCropBinding extends ViewDataBinding {

    /**
     * Protected so the subclass can write it; holds the last state passed to setViewState, which
     * may be null.
     */
    @Nullable
    protected CropFragmentViewState mViewState;
    @NonNull
    public final AppBarLayout appBarLayout;
    /**
     * Its text is rebound from the view state's height text whenever a binding pass runs.
     */
    @NonNull
    public final AppCompatTextView buttonSizeHeight;
    /**
     * Its text is rebound from the view state's width text whenever a binding pass runs.
     */
    @NonNull
    public final AppCompatTextView buttonSizeWidth;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    /**
     * Not driven by the view state in this binding; callers reach it directly through this field.
     */
    @NonNull
    public final CropView cropView;
    @NonNull
    public final AppCompatImageView imageViewApply;
    @NonNull
    public final AppCompatImageView imageViewCancel;
    @NonNull
    public final AspectRatioRecyclerView recyclerViewAspectRatios;

    /**
     * Takes the views in the same order as the fields; the subclass pulls each one from its
     * bindings array by index before calling here.
     */
    protected FragmentImageCropBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppBarLayout appBarLayout, AppCompatTextView buttonSizeHeight, AppCompatTextView buttonSizeWidth,
        CoordinatorLayout coordinatorLayout, CropView cropView, AppCompatImageView imageViewApply,
        AppCompatImageView imageViewCancel, AspectRatioRecyclerView recyclerViewAspectRatios) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.buttonSizeHeight = buttonSizeHeight;
        this.buttonSizeWidth = buttonSizeWidth;
        this.coordinatorLayout = coordinatorLayout;
        this.cropView = cropView;
        this.imageViewApply = imageViewApply;
        this.imageViewCancel = imageViewCancel;
        this.recyclerViewAspectRatios = recyclerViewAspectRatios;
    }

    /**
     * Wraps a view already inflated from fragment_image_crop, using a null component.
     */
    public static FragmentImageCropBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static FragmentImageCropBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentImageCropBinding) ViewDataBinding.bind(component, view, CroppyResources.layout.fragment_image_crop);
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters for the inflated view.
     */
    @NonNull
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    @Deprecated
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentImageCropBinding) ViewDataBinding.inflateInternal(inflater, CroppyResources.layout.fragment_image_crop,
            root, attachToRoot, component);
    }

    @NonNull
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    @Deprecated
    public static FragmentImageCropBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (FragmentImageCropBinding) ViewDataBinding.inflateInternal(inflater, CroppyResources.layout.fragment_image_crop,
            null, false, component);
    }

    /**
     * Implementations must store the state and mark the binding dirty, so the size button labels
     * refresh on the next pass.
     */
    public abstract void setViewState(@Nullable CropFragmentViewState viewState);

    @Nullable
    public CropFragmentViewState getViewState() {
        return mViewState;
    }
}
