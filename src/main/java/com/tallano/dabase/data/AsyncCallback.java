/*
 * Same three callbacks as AsyncObserver, under a data-package type name.
 */
package com.tallano.dabase.data;

import com.tallano.dabase.AsyncObserver;

public interface AsyncCallback<D> extends AsyncObserver<D> {
}
