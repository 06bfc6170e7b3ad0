/*
 * Item tap callback; every shown adapter passes action type 0.
 */
package com.welnedor.feedback.adapter.listener;

public interface OnItemActionListener {
    void onPositiveAction(int position, int type);
}
