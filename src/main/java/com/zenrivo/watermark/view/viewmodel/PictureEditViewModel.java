/*
 * Holds the editing screen's current image path or list of paths for observers. setPath and
 * setPaths reject null and hand the value to their LiveData, and the getters expose those LiveData
 * objects. onCleared calls dispose on the a_2 instance when e() returns false, so its release
 * follows the view model's end.
 */
package com.zenrivo.watermark.view.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.zenrivo.watermark.commmon.CommmonViewModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import m5.a_2;

public final class PictureEditViewModel extends CommmonViewModel {
   private MutableLiveData<Uri> imageUriLiveData = new MutableLiveData<>();
   private MutableLiveData<ArrayList<Uri>> imageUrisLiveData = new MutableLiveData<>();

   private a_2 disposable = new a_2();

   private MutableLiveData<String> pathLiveData = new MutableLiveData();

    private MutableLiveData<ArrayList<String>> pathsLiveData = new MutableLiveData();

    private MutableLiveData<Integer> indexLiveData = new MutableLiveData();

    public PictureEditViewModel(Application application) {
        super(application);
        Intrinsics.f(application, "application");
    }

    public final MutableLiveData<String> getPathLiveData() {
        return this.pathLiveData;
    }

    public final MutableLiveData<ArrayList<String>> getPathsLiveData() {
        return this.pathsLiveData;
    }

    public final void setPath(String path) {
        Intrinsics.f(path, "path");
        this.pathLiveData.n(path);
    }

    public final void setPaths(ArrayList<String> paths) {
        Intrinsics.f(paths, "paths");
        this.pathsLiveData.n(paths);
    }

    /**
     * ViewModel calls onCleared when its owner is gone for good, not on configuration changes. The
     * a_2 instance therefore survives rotations and is released only here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (!this.disposable.e()) {
            this.disposable.dispose();
        }
    }

}
