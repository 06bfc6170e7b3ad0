package com.welnedor.feedback.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.data.Conversation;

import java.util.ArrayList;

/**
 * Remembers, per conversation, the time of the last message the user has seen, in the
 * "feedback_read" preferences, and tells whether a conversation was updated after it.
 */
public class UnreadMsgHelper {

    public static volatile UnreadMsgHelper instance;
    public boolean hasNew;

    public static UnreadMsgHelper getInstance() {
        if (instance == null) {
            synchronized (UnreadMsgHelper.class) {
                if (instance == null) {
                    instance = new UnreadMsgHelper();
                }
            }
        }
        return instance;
    }

    public final SharedPreferences getPreferences() {
        Context context = FeedbackManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("feedback_read", Context.MODE_PRIVATE);
    }

    public boolean hasNewMessage() {
        return hasNew;
    }

    public boolean hasNewMessage(ArrayList<Conversation> conversations) {
        hasNew = false;
        for (Conversation conversation : conversations) {
            if (hasNewMessage(conversation)) {
                hasNew = true;
            }
        }
        return hasNew;
    }

    public boolean hasNewMessage(Conversation conversation) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return false;
        }
        return conversation.getUpdate_time() > preferences.getLong(conversation.getId(), 0L);
    }

    public void readMessage(String feedId, long time) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null && time > preferences.getLong(feedId, 0L)) {
            preferences.edit().putLong(feedId, time).apply();
        }
    }
}
