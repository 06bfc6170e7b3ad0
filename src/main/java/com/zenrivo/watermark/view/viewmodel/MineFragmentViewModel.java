/*
 * Feeds the "mine" screen two LiveData lists read from PictureRepository, one of pictures and one
 * of watermarks. Each load method fetches the repository's current list, passes lists of two or
 * more items with a newest-first comparator to CollectionsKt.q, then gives the list to its
 * LiveData.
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

public final class MineFragmentViewModel extends CommmonViewModel {
    private MutableLiveData<List<MPicture>> picturesLiveData = new MutableLiveData<>();
    private MutableLiveData<List<MPicture>> watermarksLiveData = new MutableLiveData<>();

    public MineFragmentViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
    }

    public final MutableLiveData<List<MPicture>> getPicturesLiveData() {
        return picturesLiveData;
    }

    /**
     * The size check skips the comparator call for empty and single-item lists, where order cannot
     * change. result must not be null, because size() is called on it directly.
     */
    public final void loadPictures() {
        List<MPicture> result = PictureRepository.Companion.getInstance().getPictures();
        if (result.size() > 1) {
            CollectionsKt.q(result, new PictureTimeComparator<>());
        }
        picturesLiveData.n(result);
    }

    public final MutableLiveData<List<MPicture>> getWatermarksLiveData() {
        return watermarksLiveData;
    }

    /**
     * Same steps as loadPictures but with WatermarkTimeComparator, whose compare is identical to
     * PictureTimeComparator's.
     */
    public final void loadWatermarks() {
        List<MPicture> result= PictureRepository.Companion.getInstance().getWatermarks();
        if(result.size()>1){
            CollectionsKt.q(result,new WatermarkTimeComparator<>());
        }
        watermarksLiveData.n(result);
    }
}
