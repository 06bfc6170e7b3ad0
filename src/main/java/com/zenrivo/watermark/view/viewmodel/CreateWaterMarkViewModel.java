/*
 * View model holding a LiveData of ImageDoAction lists. The constructor hands it a fresh empty
 * ArrayList, and the field is private with no getter.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.zenrivo.watermark.commmon.CommmonViewModel;
import com.zenrivo.watermark.model.ImageDoAction;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CreateWaterMarkViewModel extends CommmonViewModel {
    private MutableLiveData<List<ImageDoAction>> imageActionsLiveData = new MutableLiveData<>();

    public CreateWaterMarkViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
        imageActionsLiveData.n(new ArrayList());
    }
}
