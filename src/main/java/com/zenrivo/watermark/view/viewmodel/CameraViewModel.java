/*
 * Keeps the camera save path for observers. savePath stores it under MMkvKey's path key in the
 * default MMKV store, passes it to PictureRepository and gives it to pathLiveData. loadPath fills
 * pathLiveData from the default store under the same key, with "" as the second argument.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.zenrivo.watermark.commmon.CommmonViewModel;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import prefs.MMkvKey;

import repository.PictureRepository;

public final class CameraViewModel extends CommmonViewModel {
    private MutableLiveData<String> pathLiveData = new MutableLiveData<>();
    private MMKV cameraStore = MMKV.mmkvWithID(MMkvKey.Companion.getMmkvId() + "_CAMERA");
    private MMKV defaultStore = MMKV.defaultMMKV();

    public CameraViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
    }

    public final MutableLiveData<String> getPathLiveData() {
        return pathLiveData;
    }

    public final void savePath(String path) {
        defaultStore.o(MMkvKey.Companion.getPathKey(), path);
        PictureRepository.Companion.getInstance().setCameraPath(path);
        pathLiveData.n(path);
    }

    /**
     * pathLiveData starts with no value, so observers see nothing until savePath or loadPath runs.
     */
    public final void loadPath() {
        pathLiveData.n(defaultStore.f(MMkvKey.Companion.getPathKey(), ""));
    }
}
