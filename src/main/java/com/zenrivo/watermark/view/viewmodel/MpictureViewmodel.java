/*
 * Backs a picture grid that shows either saved pictures or watermarks through one
 * picturesLiveData. loadPictures chooses the repository's watermark list for type 1 and its
 * picture list otherwise. deletePictures and deleteWatermarks remove each item from the repository
 * by path, drop the items from the current list, and hand that same list back to picturesLiveData.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.zenrivo.watermark.commmon.CommmonViewModel;
import com.zenrivo.watermark.model.MPicture;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import repository.PictureRepository;

public final class MpictureViewmodel extends CommmonViewModel {

    private MutableLiveData<List<MPicture>> picturesLiveData = new MutableLiveData<>();


    public MpictureViewmodel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
    }

    /**
     * The repository deletes by path, but removing items from the shown list uses removeAll, which
     * relies on MPicture equality. If the LiveData has no value yet, the list step is skipped and
     * null is passed on again.
     */
    public final void deletePictures(List<MPicture> pics) {
        Intrinsics.f(pics, "pics");
        Iterator iterator = pics.iterator();

        while (iterator.hasNext()) {
            MPicture element = (MPicture) iterator.next();
            PictureRepository.Companion.getInstance().deletePicture(element.getPath());
        }
        List<MPicture> picture = this.picturesLiveData.getValue();
        if (picture != null) {
            picture.removeAll(pics);
        }
        // The same list object is given back because it was changed in place; no new list is
        // built.
        picturesLiveData.l(picturesLiveData.getValue());
    }

    /**
     * Deleted watermarks are removed from picturesLiveData as well, because for type 1 that
     * LiveData holds the watermark list.
     */
    public final void deleteWatermarks(List<MPicture> waterMarks) {
        Intrinsics.f(waterMarks, "waterMarks");
        Iterator iterator = waterMarks.iterator();

        while (iterator.hasNext()) {
            MPicture element = (MPicture) iterator.next();
            PictureRepository.Companion.getInstance().deleteWatermark(element.getPath());
        }
        List<MPicture> picture = this.picturesLiveData.getValue();
        if (picture != null) {
            picture.removeAll(waterMarks);
        }
        picturesLiveData.l(picturesLiveData.getValue());
    }

    public final MutableLiveData<List<MPicture>> getPicturesLiveData() {
        return picturesLiveData;
    }


    /**
     * Any type other than 1, including 0 or a negative value, loads pictures. Watermarks loaded
     * here go with PictureTimeComparator, whose compare matches WatermarkTimeComparator's.
     */
    public final void loadPictures(int type) {
        PictureRepository repository;
        List<MPicture> result;
        if (1== type) {
            repository = PictureRepository.Companion.getInstance();
            result = repository.getWatermarks();
        } else {
            repository = PictureRepository.Companion.getInstance();
            result= repository.getPictures();
        }
        if (result.size() > 1) {
            CollectionsKt.q(result,new PictureTimeComparator<>());
        }
        picturesLiveData.n(result);
    }
}
