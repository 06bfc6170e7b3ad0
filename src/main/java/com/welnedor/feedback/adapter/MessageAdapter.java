/*
 * Renders one feedback thread from MessageHelper as text or image bubbles, choosing one of four
 * layouts for each row. The view type is the bitwise OR of the message's content type and its
 * type, so getItemViewType and onCreateViewHolder must agree on those four sums. A date header
 * appears above a message only when it is at least half a day away from the previous message.
 * Images load through Glide at most 160 dp wide, and a tap on an image reports its position
 * through the inherited listener.
 */
package com.welnedor.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.R;
import com.welnedor.feedback.data.Message;
import com.welnedor.feedback.helper.MessageHelper;
import com.welnedor.feedback.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAdapter extends BaseAdapter<MessageAdapter.MessageViewHolder> {

    public MessageHelper helper;
    public long lastTime;
    // view type = content type | message type
    public final int textStartType = 18;
    /**
     * With TYPE_TEXT 16 and TYPE_IMAGE 32, text-start 18 is 16|2, image-start 34 is 32|2, text-end
     * 17 is 16|1 and image-end 33 is 32|1, so each pair gives a distinct value.
     */
    public final int imageStartType = 34;
    public final int textEndType = 17;
    public final int imageEndType = 33;
    /**
     * Pixel width computed from 160 dp at the constructing context's density; it caps image width
     * in onBindViewHolder.
     */
    public final int maxImageWidth;

    public MessageAdapter(Context context, MessageHelper helper) {
        this.helper = helper;
        maxImageWidth = Util.dp2px(context, 160.0F);
    }

    /**
     * Uses the absolute difference, so argument order does not matter; for example, messages at
     * 09:00 and 20:30 are 11.5 hours apart and share one header.
     */
    public final boolean isWithinHalfDay(long time1, long time2) {
        long diff = Math.abs(time1 - time2);
        // 86,400,000 ms halved is 43,200,000 ms, twelve hours; a difference of exactly that counts
        // as not within.
        long halfDay = 24 * 60 * 60 * 1000 / 2;
        return diff < halfDay;
    }

    @Override
    public int getItemCount() {
        lastTime = 0;
        return helper.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = helper.getItem(position);
        // For example, an image message with type 1 gives 32|1 = 33, the image-end layout.
        return msg.getContentType() | msg.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        Message msg = helper.getItem(position);
        if (msg == null) {
            return;
        }
        long time = msg.getTime();
        Message prevMsg = position > 0 ? helper.getItem(position - 1) : null;
        // For the first row prevTime is 0, so the difference equals the message's own epoch time
        // and the header shows unless that time is within twelve hours of the epoch.
        long prevTime = prevMsg != null ? prevMsg.getTime() : 0;
        if (isWithinHalfDay(time, prevTime)) {
            // Visibility is set both ways because recycled holders may still carry a header from
            // an earlier row.
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, FeedbackManager.getInstance().getLocale()).format(new Date(time)));
            holder.timeView.setVisibility(View.VISIBLE);
        }
        lastTime = time;
        // Text holders only look up textView and image holders only imageView, so these null
        // checks skip the field a holder of the other kind leaves unset.
        if (msg.getContentType() == MessageHelper.TYPE_TEXT) {
            if (holder.textView != null) {
                holder.textView.setText(msg.getContent());
            }
        } else {
            if (holder.imageView != null) {
                // override fixes the target width at maxImageWidth and keeps the source height
                // through Target.SIZE_ORIGINAL.
                Glide.with(holder.imageView).load(msg.getContent()).override(maxImageWidth, Target.SIZE_ORIGINAL).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the position captured at bind time, with action type 0.
                            listener.onPositiveAction(position, 0);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        boolean hasMsg;
        boolean isText;
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case textStartType:
                v = inflater.inflate(R.layout.layout_msg_item_text_start, parent, false);
                // hasMsg is true only for the two start layouts, whose holders fill an icon view
                // with the app's round icon.
                hasMsg = true;
                isText = true;
                break;
            case textEndType:
                v = inflater.inflate(R.layout.layout_msg_item_text_end, parent, false);
                hasMsg = false;
                isText = true;
                break;
            case imageStartType:
            // Any view type other than the four known sums falls back to the image-start layout.
            default:
                v = inflater.inflate(R.layout.layout_msg_item_image_start, parent, false);
                hasMsg = true;
                isText = false;
                break;
            case imageEndType:
                v = inflater.inflate(R.layout.layout_msg_item_image_end, parent, false);
                hasMsg = false;
                isText = false;
                break;
        }
        return new MessageViewHolder(v, isText, hasMsg);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView;
        public TextView timeView;

        public MessageViewHolder(@NonNull View itemView, boolean isText, boolean hasMsg) {
            super(itemView);
            // Every layout must carry tv_time, since onBindViewHolder touches timeView on every
            // bind.
            timeView = itemView.findViewById(R.id.tv_time);
            if (isText) {
                textView = itemView.findViewById(R.id.tv_msg);
            } else {
                imageView = itemView.findViewById(R.id.imageView);
            }
            if (hasMsg) {
                // ICON
                ImageView icon = itemView.findViewById(R.id.icon);
                int roundIcon = Util.getAppRoundIcon(itemView.getContext());
                // A result of 0 means no round icon was found, and the layout's own image stays.
                if (roundIcon != 0) {
                    icon.setImageResource(roundIcon);
                }
            }
        }
    }
}
