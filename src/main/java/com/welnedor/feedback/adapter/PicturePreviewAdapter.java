/*
 * Shows a list of picture strings as image cells loaded with Glide, and forwards a tap on a cell
 * as its position.
 */
package com.welnedor.feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnedor.feedback.R;

import java.util.ArrayList;

public class PicturePreviewAdapter extends BaseAdapter<PicturePreviewAdapter.PicturePreviewViewHolder> {

    /**
     * The list reference is stored as given, so the owner's later changes show once the adapter is
     * notified; a null list yields zero items.
     */
    public ArrayList<String> pictures;

    public PicturePreviewAdapter(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PicturePreviewViewHolder holder, int position) {
        // The inflated item root itself is cast to ImageView, so layout_preview_picture_item needs
        // an ImageView as its root or this cast throws.
        Glide.with(holder.itemView).load(pictures.get(position)).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the bound position, with action type 0.
                    listener.onPositiveAction(position, 0);
                }
            }
        });
    }

    @NonNull
    @Override
    public PicturePreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicturePreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preview_picture_item, parent, false));
    }

    public static class PicturePreviewViewHolder extends RecyclerView.ViewHolder {

        public PicturePreviewViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
