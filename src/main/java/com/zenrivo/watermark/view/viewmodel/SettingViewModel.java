/*
 * Settings-screen view model with no state of its own. It only passes the non-null application to
 * the base class.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;

import com.zenrivo.watermark.commmon.CommmonViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class SettingViewModel extends CommmonViewModel {
    public SettingViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
