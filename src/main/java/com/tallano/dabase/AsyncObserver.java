/*
 * Receives an async result: data, a thrown failure, or an AppException.
 */
package com.tallano.dabase;

import com.tallano.dabase.exception.AppException;

public interface AsyncObserver<D> {
    void onSuccess(D data);

    void onFailure(Throwable e);

    void onAppError(AppException appException);
}
