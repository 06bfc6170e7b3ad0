/*
 * Abstract base for the app's view models. It binds each one to the Application, rejects a null
 * application, and lets subclasses be added as lifecycle observers.
 */
package com.zenrivo.watermark.commmon;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;

import kotlin.jvm.internal.Intrinsics;

public abstract class CommmonViewModel extends AndroidViewModel implements DefaultLifecycleObserver{

    public CommmonViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }


}
