/*
 * Holds the main screen's tab setup: two icon resources in tab order, the function tab first and
 * the mine tab second, read through getTabIcons. tabFragments is created empty with capacity 2.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.commmon.CommmonViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MainViewModel extends CommmonViewModel {
    private List<Integer> tabIcons;
    private List<Fragment> tabFragments;

    public MainViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
        this.tabIcons = new ArrayList<>(2);
        this.tabFragments = new ArrayList<>(2);
        this.tabIcons.add(R.drawable.main_tab_fuction);
        this.tabIcons.add(R.drawable.main_tab_mine);
    }

    /**
     * Returns the list itself rather than a copy, so a caller that modifies it changes the view
     * model's tabs.
     */
    public final List<Integer> getTabIcons() {
        return this.tabIcons;
    }
}
