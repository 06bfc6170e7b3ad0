/*
 * Watermark-only counterpart of MineFragmentViewModel. loadWatermarks reads the repository's
 * watermark list and passes it with WatermarkTimeComparator to CollectionsKt.q when it holds two
 * or more items. It then gives the list to watermarksLiveData, which getWatermarksLiveData
 * exposes.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.zenrivo.watermark.commmon.CommmonViewModel;
import com.zenrivo.watermark.model.MPicture;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import repository.PictureRepository;

public final class MineWaterMarkViewModel extends CommmonViewModel {

    private MutableLiveData<List<MPicture>> watermarksLiveData = new MutableLiveData<>();

    public MineWaterMarkViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
    }

    public final MutableLiveData<List<MPicture>> getWatermarksLiveData() {
        return watermarksLiveData;
    }

    /**
     * Each call re-reads the repository, so observers see deletions or additions only after this
     * runs again.
     */
    public final void loadWatermarks() {
        List<MPicture> result= PictureRepository.Companion.getInstance().getWatermarks();
        if(result.size()>1){
            CollectionsKt.q(result,new WatermarkTimeComparator<>());
        }
        watermarksLiveData.n(result);
    }



}
