/*
 * Gives AsyncObserver empty methods, so subclasses override only the callbacks they need, and any
 * result without an override is dropped.
 */
package com.tallano.dabase.data;

import com.tallano.dabase.AsyncObserver;
import com.tallano.dabase.exception.AppException;

public class DataCallback<D> implements AsyncObserver<D> {
    @Override public void onSuccess(D data) {}
    @Override public void onFailure(Throwable e) {}
    @Override public void onAppError(AppException appException) {}
}
