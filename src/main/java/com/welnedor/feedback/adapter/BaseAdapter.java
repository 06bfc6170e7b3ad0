/*
 * Shared base for the feedback RecyclerView adapters, holding one click listener that subclasses
 * call with an item position.
 */
package com.welnedor.feedback.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.feedback.adapter.listener.OnItemActionListener;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

}
