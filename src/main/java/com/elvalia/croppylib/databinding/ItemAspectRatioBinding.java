/*
 * Gives typed access to the item_aspect_ratio layout: the background RelativeLayout and the
 * aspect-ratio text view as public fields, plus one AspectRatioItemViewState variable held in
 * mViewState. The bind and inflate factories pass the item_aspect_ratio resource to
 * ViewDataBinding and cast the result to this type. The subclass's setViewState writes mViewState
 * and schedules a rebind. getViewState returns the last state set, which is null before any.
 */
package com.elvalia.croppylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioItemViewState;
import com.elvalia.croppylib.CroppyResources;

public abstract class ItemAspectRatioBinding extends ViewDataBinding {

    /**
     * Receives the item background drawable and, through setAspectSize, sizing taken from the view
     * state.
     */
    @NonNull
    public final RelativeLayout layoutBackground;
    /**
     * Receives the item text and text color from the view state on each binding pass.
     */
    @NonNull
    public final AppCompatTextView textViewAspectRatio;
    /**
     * Protected so the subclass can write it; it may be null, and binding then applies empty
     * values.
     */
    @Nullable
    protected AspectRatioItemViewState mViewState;

    /**
     * Stores the two views the subclass pulled from its bindings array after the base class has
     * been set up.
     */
    protected ItemAspectRatioBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout layoutBackground, AppCompatTextView textViewAspectRatio) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBackground = layoutBackground;
        this.textViewAspectRatio = textViewAspectRatio;
    }

    public static ItemAspectRatioBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @Deprecated
    public static ItemAspectRatioBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (ItemAspectRatioBinding) ViewDataBinding.bind(component, view, CroppyResources.layout.item_aspect_ratio);
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters for the inflated item view.
     */
    @NonNull
    public static ItemAspectRatioBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    @Deprecated
    public static ItemAspectRatioBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemAspectRatioBinding) ViewDataBinding.inflateInternal(inflater, CroppyResources.layout.item_aspect_ratio,
            root, attachToRoot, component);
    }

    @NonNull
    public static ItemAspectRatioBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    @Deprecated
    public static ItemAspectRatioBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ItemAspectRatioBinding) ViewDataBinding.inflateInternal(inflater, CroppyResources.layout.item_aspect_ratio,
            null, false, component);
    }

    /**
     * Implementations must store the state and mark the binding dirty so the item's views refresh
     * on the next pass.
     */
    public abstract void setViewState(@Nullable AspectRatioItemViewState viewState);

    @Nullable
    public AspectRatioItemViewState getViewState() {
        return mViewState;
    }
}
