/*
 * Binds the fragment_image_crop layout to a CropFragmentViewState. setViewState, called directly
 * or through setVariable, stores the state, sets a dirty bit and requests a rebind;
 * executeBindings later copies the state's height and width texts onto the two size buttons. The
 * eight views are located once by mapBindings: five through the id map and three in slots 0 to 2,
 * whose tags the constructor clears. Dirty bit 0x1 means the state changed and 0x2 means
 * everything was invalidated; both lead to the same update.
 */
package com.elvalia.croppylib.databinding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView;
import com.elvalia.croppylib.BR;
import com.elvalia.croppylib.CroppyResources;
import com.elvalia.croppylib.cropview.CropView;
import com.elvalia.croppylib.state.CropFragmentViewState;

import m0.b_2;

public class FragmentImageCropBindingImpl extends FragmentImageCropBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Assigns each id-only view a slot after slots 0 to 2; for example cropView lands in
        // bindings[6], which the constructor casts to CropView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(CroppyResources.id.appBarLayout, 3);
        sViewsWithIds.put(CroppyResources.id.imageViewCancel, 4);
        sViewsWithIds.put(CroppyResources.id.imageViewApply, 5);
        sViewsWithIds.put(CroppyResources.id.cropView, 6);
        sViewsWithIds.put(CroppyResources.id.recyclerViewAspectRatios, 7);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.viewState is accepted; any other id returns false and leaves the state
        // untouched, and a value of the wrong type makes the cast throw ClassCastException.
        if (BR.viewState == variableId) {
            setViewState((CropFragmentViewState) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewState(@Nullable CropFragmentViewState viewState) {
        // notifyPropertyChanged tells listeners on this binding that viewState changed, and
        // requestRebind schedules executeBindings to pick up the new value.
        this.mViewState = viewState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    public FragmentImageCropBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indices 0 through 7, the highest index used by the id map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentImageCropBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the coordinator root, slot 1 the width button and slot 2 the height button;
        // the remaining slots come from the id map.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[3]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (CoordinatorLayout) bindings[0]
            , (CropView) bindings[6]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[4]
            , (AspectRatioRecyclerView) bindings[7]
            );
        // Only the three views outside the id map have their tags cleared here.
        this.buttonSizeHeight.setTag(null);
        this.buttonSizeWidth.setTag(null);
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x2 instead of adding 0x1; the 0x3 mask in
                // executeBindings accepts either bit.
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
            // Reading and resetting under the lock means a setViewState that runs during the pass
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CropFragmentViewState viewState = mViewState;
        Spannable heightButtonText = null;
        Spannable widthButtonText = null;

        long dirtyFlagsAndDiff1 = dirtyFlags & 0x3L;
        if (dirtyFlagsAndDiff1 != 0) {
                // With a null state both texts stay null and null is still passed to the buttons.
                // For example, setViewState(null) sets 0x1, 0x1 & 0x3 is nonzero, so both buttons
                // receive null.
                if (viewState != null) {
                    // read viewState.heightButtonText
                    heightButtonText = viewState.getHeightButtonText(getRoot().getContext());
                    // read viewState.widthButtonText
                    widthButtonText = viewState.getWidthButtonText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Both Spannable texts go through b_2.b, the same call that sets the item text in the
            // aspect-ratio item binding.
            b_2.b(this.buttonSizeHeight, heightButtonText);
            b_2.b(this.buttonSizeWidth, widthButtonText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
