/*
 * Fetches one feedback thread's details by GET with its feed_id and converts the reply into
 * Message objects for a single listener. request() starts a Handler loop that fetches at once and
 * then every 15 seconds until release(). A reply that cannot be parsed is reported the same way as
 * an HTTP failure, as null.
 */
package com.welnedor.feedback.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.welnedor.feedback.data.Message;
import com.welnedor.feedback.helper.http.GetHttpHelper;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListHelper extends GetHttpHelper {

    public String feedId;
    public OnDataChangeListener<ArrayList<Message>> listener;
    public Handler handler = new Handler();
    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            fetchDetail();
            // Reschedules after each fetch, whether or not earlier requests have answered.
            handler.postDelayed(pollTask, 15 * 1000);
        }
    };

    public MessageListHelper(String feedId) {
        this.feedId = feedId;
    }

    public final void addMessage(String content, long time, int type, int contentType, ArrayList<Message> messages) {
        // Server times are in seconds, so multiplying by 1000 stores milliseconds; every parsed
        // message is marked STATE_SUCCESS.
        Message message = new Message(content, time * 1000, type, contentType);
        message.setState(MessageHelper.STATE_SUCCESS);
        messages.add(message);
    }

    public final void fetchDetail() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feed_id", feedId);
        sendGet("/v1.0/feedback/detail/", params);
    }

    /**
     * Each server entry expands into messages sharing its time and type: with no images it becomes
     * one text message, otherwise one image message per URL followed by a text message if content
     * is non-empty. For example, two images plus "hi" yields image, image, text. Any JSON error
     * returns null for the whole list.
     */
    public final ArrayList<Message> parseMessages(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONArray array = object.getJSONArray("list");
            ArrayList<Message> messages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject body = array.getJSONObject(i);
                JSONArray imagesArray = body.optJSONArray("image");
                String content = body.optString("content");
                long time = body.getLong("time");
                int type = body.getInt("type");
                if (imagesArray == null || imagesArray.length() == 0) {
                    addMessage(content, time, type, MessageHelper.TYPE_TEXT, messages);
                    continue;
                }
                for (int j = 0; j < imagesArray.length(); j++) {
                    String imageUrl = imagesArray.getString(j);
                    addMessage(imageUrl, time, type, MessageHelper.TYPE_IMAGE, messages);
                }
                if (!TextUtils.isEmpty(content)) {
                    addMessage(content, time, type, MessageHelper.TYPE_TEXT, messages);
                }
            }
            return messages;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String message) {
        if (listener != null) {
            listener.onDataChanged(null);
        }
    }

    @Override
    public void onHttpSuccess(int responseCode, String content) {
        ArrayList<Message> result = parseMessages(content);
        if (listener != null) {
            // Only checked when a listener is set; null is forwarded through onHttpFail, and
            // MessageHelper ignores null, so it keeps its current list.
            if (result == null) {
                onHttpFail(responseCode, "");
            } else {
                listener.onDataChanged(result);
            }
        }
    }

    public void release() {
        // Clearing the listener drops replies that still arrive, and removeCallbacks cancels the
        // next scheduled fetch.
        listener = null;
        handler.removeCallbacks(pollTask);
    }

    public void request() {
        // Removing first keeps repeated calls from starting a second polling chain.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    public void setOnDataChangeListener(OnDataChangeListener<ArrayList<Message>> listener) {
        this.listener = listener;
    }

}
