/*
 * Binds the feedback history list, with each row showing a category title, the last reply and a
 * date taken from a Conversation held by HistoryHelper. The adapter reads HistoryHelper directly
 * for its count and items, so changes in the helper reach the screen only when this adapter is
 * notified. Taps go out through the inherited listener, and UnreadMsgHelper decides whether a
 * row's unread marker shows.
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

import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.R;
import com.welnedor.feedback.data.Conversation;
import com.welnedor.feedback.helper.CategoryHelper;
import com.welnedor.feedback.helper.HistoryHelper;
import com.welnedor.feedback.helper.UnreadMsgHelper;
import com.welnedor.feedback.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConversationAdapter extends BaseAdapter<ConversationAdapter.ConversationViewHolder> {

    public HistoryHelper history;
    public CategoryHelper categoryHelper;
    public UnreadMsgHelper unreadHelper;

    public ConversationAdapter(Context context, HistoryHelper history) {
        this.history = history;
        // Category titles are built once from resources here, and ids that match no category fall
        // back to the app name in getTitleById.
        categoryHelper = new CategoryHelper(context);
        unreadHelper = UnreadMsgHelper.getInstance();
    }

    @Override
    public int getItemCount() {
        return history.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, final int position) {
        final Conversation data = history.getItem(position);
        if (data == null) {
            return;
        }

        holder.titleView.setText(categoryHelper.getTitleById(data.getCategory()));
        String lastReply = data.getLast_reply();
        // A last reply of exactly "[img]" marks a picture message and is shown as the localized
        // picture string wrapped in brackets.
        if ("[img]".equals(lastReply)) {
            lastReply = "[" + holder.itemView.getContext().getString(R.string.picture) + "]";
        }
        holder.msgView.setText(lastReply);
        // update_time is already in milliseconds because HistoryHelper multiplies the server's
        // seconds by 1000. Only the date is shown, in MEDIUM style for the manager's locale.
        Date time = new Date(data.getUpdate_time());
        holder.timeView.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, FeedbackManager.getInstance().getLocale()).format(time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time, with action type 0.
                    listener.onPositiveAction(position, 0);
                }
            }
        });
        if (unreadHelper.hasNewMessage(data)) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between read and unread rows.
            holder.unreadIcon.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_item, parent, false));
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView msgView;
        public TextView timeView;
        public View unreadIcon;

        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            msgView = itemView.findViewById(R.id.tv_msg);
            timeView = itemView.findViewById(R.id.tv_time);
            unreadIcon = itemView.findViewById(R.id.ic_unread);
            // ICON
            ImageView icon = itemView.findViewById(R.id.icon);
            // A result of 0 means no round icon was found, and the layout's own image stays.
            int roundIcon = Util.getAppRoundIcon(itemView.getContext());
            if (roundIcon != 0) {
                icon.setImageResource(roundIcon);
            }
        }
    }

}
