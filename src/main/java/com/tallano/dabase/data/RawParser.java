/*
 * Turns raw R plus a parameter map into D, or throws BaseException.
 */
package com.tallano.dabase.data;

import com.tallano.dabase.exception.BaseException;

import java.util.Map;

public interface RawParser<D, R> {
    D parse(R rawData, Map<String, Object> params) throws BaseException;
}
