/*
 * Keeps one conversation's messages for MessageAdapter by merging the list polled from the server
 * with messages sent from this device. Server refreshes come through MessageListHelper and rebuild
 * the list, and still-pending sent messages are re-appended so they stay visible. The single
 * listener receives -1 after a full rebuild or the last index after an append, and the newest
 * message time goes to UnreadMsgHelper after each refresh or completed send.
 */
package com.welnedor.feedback.helper;

import com.welnedor.feedback.data.Message;

import java.io.File;
import java.util.ArrayList;

public class MessageHelper implements OnDataChangeListener<ArrayList<Message>> {

    /**
     * These bits differ from the message type values MessageAdapter expects (1 and 2), so ORing
     * the two gives a unique view type.
     */
    public static final int TYPE_TEXT = 16;
    public static final int TYPE_IMAGE = 32;

    public static final int STATE_SENDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_SUCCESS = 3;

    public final ArrayList<Message> messages = new ArrayList<>();
    /**
     * Messages sent here that SendMessageHelper has not yet reported back through its callback.
     */
    public ArrayList<Message> pendingMessages = new ArrayList<>();
    public MessageListHelper listHelper;
    public OnDataChangeListener<Integer> listener;
    public String feedId;
    public SendMessageHelper sendHelper;

    public MessageHelper(String feedId) {
        this.feedId = feedId;
        listHelper = new MessageListHelper(feedId);
        listHelper.setOnDataChangeListener(this);
    }

    public final void appendMessage(Message message) {
        if (message == null) {
            return;
        }
        messages.add(message);
        pendingMessages.add(message);
        // For an append the listener gets count minus 1, e.g. 4 for the fifth message.
        notifyLastChanged();
    }

    public final void notifyReset() {
        if (listener != null) {
            listener.onDataChanged(-1);
        }
    }

    public final void notifyLastChanged() {
        if (listener != null) {
            listener.onDataChanged(getCount() - 1);
        }
    }

    public int getCount() {
        return messages.size();
    }

    public Message getItem(int position) {
        return messages.get(position);
    }

    public final void ensureSendHelper() {
        if (sendHelper == null) {
            sendHelper = new SendMessageHelper(feedId);
            sendHelper.setOnDataChangeListener(new OnDataChangeListener<Message>() {
                @Override
                public void onDataChanged(Message msg) {
                    // Removal matches by identity, since Message does not override equals, so only
                    // the exact instance that was sent is dropped.
                    pendingMessages.remove(msg);
                    // The message stays in messages until the next server refresh rebuilds the
                    // list.
                    notifyReset();
                    if (messages.size() > 0) {
                        UnreadMsgHelper.getInstance().readMessage(feedId, messages.get(messages.size() - 1).getTime());
                    }
                }
            });
        }
    }

    @Override
    public void onDataChanged(ArrayList<Message> data) {
        if (data != null) {
            synchronized (messages) {
                messages.clear();
                messages.addAll(data);
                // Pending messages go after the server data, so a sent message keeps showing at
                // the end until its callback removes it from pending.
                messages.addAll(pendingMessages);
            }
            if (messages.size() > 0) {
                UnreadMsgHelper.getInstance().readMessage(feedId, messages.get(messages.size() - 1).getTime());
            }
            notifyReset();
        }
    }

    public void release() {
        this.listener = null;
        listHelper.release();
    }

    public void request() {
        listHelper.request();
    }

    public void sendPicture(File image) {
        ensureSendHelper();
        appendMessage(sendHelper.sendPicture(image));
    }

    public void sendText(String content) {
        ensureSendHelper();
        appendMessage(sendHelper.sendText(content));
    }

    public void setOnDataChangeListener(OnDataChangeListener<Integer> listener) {
        this.listener = listener;
    }

}
