/*
 * Binds one aspect-ratio list item to an AspectRatioItemViewState. setViewState, called directly
 * or through setVariable with BR.viewState, stores the state, sets a dirty bit and requests a
 * rebind. executeBindings then reads the icon drawable, background, text, text color and icon tint
 * from the state, using the root view's Context, and applies them to four views. The root
 * LinearLayout and the icon view are private here, while the background and text views come from
 * the parent. Dirty bit 0x1 means a new state and 0x2 means full invalidation.
 */
package com.elvalia.croppylib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioItemViewState;
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.binding.ViewGroupBindingAdapterKt;
import com.elvalia.croppylib.BR;

import m0.a_2;
import m0.b_2;
import m0.c_2;

public class ItemAspectRatioBindingImpl extends ItemAspectRatioBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Taken from slot 0; the binding only clears its tag and never sets values on it.
     */
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Taken from slot 2; receives the icon drawable and, on builds reporting SDK 8 or higher, the
     * tint color.
     */
    @NonNull
    private final AppCompatImageView imageViewSocialMedia;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than BR.viewState returns false; a value of another type makes the cast
        // throw ClassCastException.
        if (BR.viewState == variableId) {
            setViewState((AspectRatioItemViewState) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewState(@Nullable AspectRatioItemViewState viewState) {
        // Sets bit 0x1 so the next pass sees a change, then notifies listeners and schedules
        // executeBindings.
        this.mViewState = viewState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    public ItemAspectRatioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id map, all four slots are located by mapBindings: 0 is the root, 1 the
        // background, 2 the icon and 3 the text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemAspectRatioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (AppCompatTextView) bindings[3]
            );
        // All four mapped views have their tags cleared, and the root view then receives this
        // binding's root tag.
        this.layoutBackground.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageViewSocialMedia = (AppCompatImageView) bindings[2];
        this.imageViewSocialMedia.setTag(null);
        this.textViewAspectRatio.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites pending bits with 0x2; the 0x3 mask in executeBindings treats it the
                // same as 0x1.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting under the lock lets a setViewState made during the pass set
            // new bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable viewStateSocialMediaImageDrawableRootGetContext = null;
        android.graphics.drawable.Drawable viewStateItemBackgroundRootGetContext = null;
        AspectRatioItemViewState viewState = mViewState;
        java.lang.String viewStateItemTextRootGetContext = null;
        int viewStateSocialMediaImageColorTint = 0;
        int viewStateItemTextColor = 0;

        // Both bit 0x1 and bit 0x2 fall inside the 0x3 mask, so either one reads all five values.
        long dirtyFlagsAndDiff1 = dirtyFlags & 0x3L;
        if (dirtyFlagsAndDiff1 != 0) {
                // With a null state the drawables and text stay null and the two ints stay 0;
                // setTextColor(0) then applies the ARGB value 0x00000000, a fully transparent
                // color.
                if (viewState != null) {
                    // read viewState.socialMediaImageDrawable
                    viewStateSocialMediaImageDrawableRootGetContext = viewState.getSocialMediaImageDrawable(getRoot().getContext());
                    // read viewState.itemBackground
                    viewStateItemBackgroundRootGetContext = viewState.getItemBackground(getRoot().getContext());
                    // read viewState.itemText
                    viewStateItemTextRootGetContext = viewState.getItemText(getRoot().getContext());
                    // read viewState.socialMediaImageColorTint
                    viewStateSocialMediaImageColorTint = viewState.getSocialMediaImageColorTint();
                    // read viewState.itemTextColor
                    viewStateItemTextColor = viewState.getItemTextColor();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setAspectSize receives the whole state object, including null, rather than a single
            // value read from it.
            c_2.a(this.layoutBackground, viewStateItemBackgroundRootGetContext);
            ViewGroupBindingAdapterKt.setAspectSize(this.layoutBackground, viewState);
            a_2.a(this.imageViewSocialMedia, viewStateSocialMediaImageDrawableRootGetContext);
            b_2.b(this.textViewAspectRatio, viewStateItemTextRootGetContext);
            // The int is applied as a color value, not as a resource id.
            this.textViewAspectRatio.setTextColor(viewStateItemTextColor);
            // The tint is applied only when getBuildSdkInt reports 8 or more; otherwise the icon
            // keeps the color filter it already had.
            if(getBuildSdkInt() >= 8) {
                this.imageViewSocialMedia.setColorFilter(viewStateSocialMediaImageColorTint);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
