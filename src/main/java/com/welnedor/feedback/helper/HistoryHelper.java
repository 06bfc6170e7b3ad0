/*
 * Loads the feedback conversation list with GET requests and keeps the latest successful result in
 * memory for ConversationAdapter. request() starts a Handler loop that fetches at once and then
 * every 15 seconds until release(). Each successful parse replaces the whole list and gives every
 * registered listener the new count, while failures keep the previous list and notify no one.
 */
package com.welnedor.feedback.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.welnedor.feedback.data.Conversation;
import com.welnedor.feedback.helper.http.GetHttpHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryHelper extends GetHttpHelper {

    /**
     * Bound to the Looper of the thread that creates the helper, so the poll task runs on that
     * thread.
     */
    public Handler handler = new Handler();
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            loadHistory();
            // Reschedules after each fetch, whether or not earlier requests have answered.
            handler.postDelayed(pollTask, 15 * 1000L);
        }
    };
    public ArrayList<Conversation> conversations = new ArrayList<>();
    public ArrayList<OnDataChangeListener<Integer>> listeners = new ArrayList<>();

    public void addOnItemChangeListener(OnDataChangeListener<Integer> listener) {
        listeners.add(listener);
    }

    public final void loadHistory() {
        sendGet("/v1.0/feedback/history/", null);
    }

    public final void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            OnDataChangeListener<Integer> listener = listeners.get(i);
            if (listener != null) {
                listener.onDataChanged(conversations.size());
            }
        }
    }

    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    public int getCount() {
        return conversations.size();
    }

    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    public final boolean parseHistory(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONArray array = object.getJSONArray("list");
            // Built in a separate list so that a parse error partway through leaves the current
            // conversations untouched.
            ArrayList<Conversation> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject body = array.getJSONObject(i);
                String lastReply = body.optString("last_reply");
                // update_time arrives in seconds and is stored in milliseconds; a missing
                // last_reply becomes an empty string through optString.
                Conversation conversation = new Conversation(body.getString("id"), lastReply, body.getLong("update_time") * 1000L, body.getInt("category"));
                list.add(conversation);
            }
            conversations.clear();
            conversations.addAll(list);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onHttpFail(int errorCode, String message) {
    }

    @Override
    public void onHttpSuccess(int responseCode, String content) {
        if (parseHistory(content)) {
            notifyListeners();
        }
    }

    public void release() {
        listeners.clear();
        // Clears listeners and cancels the next scheduled fetch.
        handler.removeCallbacks(pollTask);
    }

    public void removeOnItemChangeListener(OnDataChangeListener<Integer> listener) {
        listeners.remove(listener);
    }

    public void request() {
        // Removing first keeps repeated calls from starting a second polling chain.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    public void requestOnce() {
        loadHistory();
    }

}
