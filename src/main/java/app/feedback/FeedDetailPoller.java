/*
 * Polls the detail endpoint for one feedback thread every 15 seconds and turns each response into
 * a flat list of FeedMessage objects marked as sent. The listener receives that list on success.
 * It receives null when the request fails or the body cannot be parsed. stopPolling clears the
 * listener, so responses that arrive later are dropped.
 */
package app.feedback;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import http.GetRequest;
import model.FeedMessage;

public class FeedDetailPoller extends GetRequest {
    private String feedId;
    private ResultCallback listener;

    private Handler handler = new Handler();
    /**
     * Fetches once and then reschedules itself on the handler, so the loop runs until stopPolling
     * removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            fetchDetail();
            handler.postDelayed(this, 15000);
        }
    };

    public FeedDetailPoller(String feedId) {
        this.feedId = feedId;
    }

    private void addFeedItem(String content, long time, int sender, int type, ArrayList<FeedMessage> items) {
        // Server times are in seconds and are stored in milliseconds. Status 3 matches the value
        // FeedAppender sets on a successful send.
        FeedMessage item = new FeedMessage(content, time * 1000, sender, type);
        item.setStatus(3);
        items.add(item);
    }

    private void fetchDetail() {
        String url = "/v1.0/feedback/detail/";
        TreeMap<String,String> params = new TreeMap<>();
        params.put("feed_id", feedId);
        get(url, params);
    }

    /**
     * Each server entry expands into messages. An entry with two images and the text "hi" gives
     * image, image, text, all with the same time and sender. An entry with no images always gives
     * one text message, even when its content is empty.
     */
    private ArrayList<FeedMessage> parseDetail(String json) {
        if(TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("list");
            ArrayList<FeedMessage> items = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {

                JSONObject feedJson = array.getJSONObject(i);
                JSONArray image = feedJson.optJSONArray("image");
                String content = feedJson.optString("content");
                long time = feedJson.getLong("time");
                // The server's "type" field is used as the sender. The message type is chosen from
                // whether images are present.
                int sender = feedJson.getInt("type");
                if(image == null || image.length() == 0) {
                    addFeedItem(content, time, sender,  16, items);
                } else  {
                    for (int j = 0; j < image.length(); j++) {
                        addFeedItem(image.getString(j), time, sender,32, items);
                    }
                    if(!TextUtils.isEmpty(content)) {
                        addFeedItem(content, time, sender, 16, items);
                    }
                }
            }
            return items;
        } catch (Exception e) {
            // A single bad entry discards the whole response, and the listener gets null rather
            // than a partial list.
            return null;
        }
    }

    @Override
    public void onFailure(int id, String exception) {
        if(listener != null) {
            listener.onResult(null);
        }
    }

    @Override
    public void onSuccess(int id, String json) {
        ArrayList<FeedMessage> items = parseDetail(json);
        if(listener != null) {
            if(items == null) {
                // With no listener, a failed parse is not reported at all. With one, both failure
                // paths deliver null.
                onFailure(id, "");
            } else {
                listener.onResult(items);
            }
        }
    }

    public void stopPolling() {
        // Clearing the listener before removing the callback means a request already in flight
        // reports nowhere.
        this.listener = null;
        handler.removeCallbacks(pollRunnable);
    }

    public void startPolling() {
        // Removing before posting keeps repeated calls from starting parallel poll loops.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
