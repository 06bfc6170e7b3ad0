/*
 * One-value callback; the shown helpers pass null to signal a failed request.
 */
package com.welnedor.feedback.helper;

public interface OnDataChangeListener<T> {
    void onDataChanged(T data);
}
