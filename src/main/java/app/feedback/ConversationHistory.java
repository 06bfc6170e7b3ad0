/*
 * Polls the feedback history endpoint every 15 seconds on the handler's looper and parses the
 * returned "list" into Conversation objects. After each successful parse it replaces the stored
 * list and passes the new count to every registered listener. startPolling begins the cycle.
 * stopPolling ends it and also drops all listeners, so callers must add their listeners again
 * after a restart.
 */
package app.feedback;

import android.os.Handler;
import android.text.TextUtils;

import com.dorvirix.feedbacklib.data.Conversation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import http.GetRequest;

public class ConversationHistory extends GetRequest {

    private ArrayList<Conversation> conversations;

    private ArrayList listeners;
    /**
     * A Handler made with no arguments is bound to the looper of the constructing thread, so the
     * poll runnable and its requests start on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run fetches once and then reschedules itself, so the loop keeps going until its
     * callbacks are removed.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            fetchHistory();
            handler.postDelayed(this, 15000);
        }
    };

    public ConversationHistory() {
        conversations = new ArrayList<>();
        listeners = new ArrayList();
    }

    private void fetchHistory() {
        String url = "/v1.0/feedback/history/";
        get(url, null);
    }

    private void notifyListeners() {
        for(int i = 0; i < listeners.size(); i++) {
            ResultCallback listener = (ResultCallback)listeners.get(i);
            if(listener != null) {
                // Listeners receive only the new size as an Integer, not the list, and they read
                // entries back through getConversation.
                listener.onResult(conversations.size());
            }
        }
    }

    /**
     * Returns true whenever the JSON parses, even if the content is unchanged. Any missing
     * required field or bad entry aborts the whole parse, and the previous list is kept.
     */
    private boolean parseHistory(String json) {
        if(TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("list");
            ArrayList<Conversation> results = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                JSONObject conversationJson = array.getJSONObject(i);
                String content = conversationJson.optString("last_reply");
                Conversation conversation = new Conversation(
                        conversationJson.getString("id"),
                        content,
                        conversationJson.getLong("update_time") * 1000,
                        conversationJson.getInt("category")
                );

                results.add(conversation);
            }
            // The list is replaced only after every entry has parsed, so readers never see a
            // half-filled list.
            conversations.clear();
            conversations.addAll(results);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onFailure(int id, String exception) {

    }

    @Override
    public void onSuccess(int id, String json) {
        boolean changed = parseHistory(json);
        if(changed) {
            notifyListeners();
        }
    }

    public void addListener(ResultCallback listener) {
        listeners.add(listener);
    }

    public int getCount() {
        return conversations.size();
    }

    public Conversation getConversation(int position) {
        return conversations.get(position);
    }

    public void stopPolling() {
        listeners.clear();
        handler.removeCallbacks(pollRunnable);
    }

    public void removeListener(ResultCallback listener) {
        listeners.remove(listener);
    }

    public void startPolling() {
        // The runnable is removed before it is posted, so calling startPolling twice does not
        // start two loops.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }
}
