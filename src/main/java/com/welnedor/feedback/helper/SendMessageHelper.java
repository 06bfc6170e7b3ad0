package com.welnedor.feedback.helper;

import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.data.Message;
import com.welnedor.feedback.helper.http.PostHttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Appends the user's text or picture to a conversation. The returned message is marked sending;
 * when the server answers it becomes sent (with the server's time) or failed, and the listener
 * hears of it.
 */
public class SendMessageHelper {

    public String feedId;
    public OnDataChangeListener<Message> listener;

    public SendMessageHelper(String feedId) {
        this.feedId = feedId;
    }

    public void setOnDataChangeListener(OnDataChangeListener<Message> listener) {
        this.listener = listener;
    }

    public Message sendText(String content) {
        Message message = new Message(content, System.currentTimeMillis(), 1, MessageHelper.TYPE_TEXT);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feed_id", feedId);
        params.put("content", content);
        send(message, params, null);
        return message;
    }

    public Message sendPicture(File image) {
        if (image == null || !image.exists()) {
            return null;
        }
        Message message = new Message(image.getAbsolutePath(), System.currentTimeMillis(), 1, MessageHelper.TYPE_IMAGE);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feed_id", feedId);
        TreeMap<String, ArrayList<File>> files = new TreeMap<>();
        ArrayList<File> images = new ArrayList<>(1);
        images.add(image);
        files.put("image", images);
        send(message, params, files);
        return message;
    }

    public final void send(final Message message, TreeMap<String, String> params, TreeMap<String, ArrayList<File>> files) {
        message.setState(MessageHelper.STATE_SENDING);
        new PostHttpHelper() {
            @Override
            public void onHttpSuccess(int responseCode, String content) {
                try {
                    message.setTime(new JSONObject(content).getLong("time") * 1000L);
                    message.setState(MessageHelper.STATE_SUCCESS);
                } catch (Exception e) {
                    message.setState(MessageHelper.STATE_FAILED);
                }
                notifyListener(message);
            }

            @Override
            public void onHttpFail(int errorCode, String msg) {
                message.setState(MessageHelper.STATE_FAILED);
                notifyListener(message);
            }
        }.sendPost(FeedbackManager.HTTP_PATH_APPEND, params, files);
    }

    public final void notifyListener(Message message) {
        if (listener != null) {
            listener.onDataChanged(message);
        }
    }
}
