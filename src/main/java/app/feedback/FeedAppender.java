/*
 * Sends follow-up text or image messages to one existing feedback thread. Each append returns a
 * FeedMessage at once with status 1 (sending) and records it under the request id of its post.
 * When the upload answers, the entry is removed, marked 3 on success or 2 on failure, and passed
 * to the listener. Message type 16 is used for text and 32 for images, the same values
 * FeedDetailPoller uses.
 */
package app.feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

import http.UploadRequest;
import model.FeedMessage;

public class FeedAppender extends UploadRequest {
    private String feedId;
    /**
     * Keyed by requestId, which is read right after post, so post is expected to have set it for
     * that request.
     */
    private HashMap<Integer, FeedMessage> pendingItems;
    private ResultCallback listener;

    public FeedAppender(String feedId) {
        this.feedId = feedId;
        pendingItems = new HashMap<>();
    }

    @Override
    public void onFailure(int id, String exception) {
        // Removing the entry means each item is reported at most once. Unknown ids, including
        // those of a second callback for the same request, are ignored.
        FeedMessage item = pendingItems.remove(id);
        if(item == null) {
            return;
        }
        item.setStatus(2); //发送失败
        if(listener != null) {
            listener.onResult(item);
        }
    }

    @Override
    public void onSuccess(int id, String json) {
        FeedMessage item = pendingItems.remove(id);
        if(item == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A response without a numeric "time" throws, and the item goes through onFailure and
            // is marked failed. The seconds value is converted to milliseconds, so 12 becomes
            // 12000.
            long time = jsonObject.getLong("time");
            item.setStatus(3);
            item.setTime(time * 1000);
            if(listener != null) {
                listener.onResult(item);
            }
        } catch (Exception e) {
            // The entry was already removed above, so this call finds nothing and returns. The
            // item is then neither marked failed nor reported.
            onFailure(id,e.getMessage());
        }

    }

    public FeedMessage appendImage(File image) {
        // A null or missing file sends nothing and returns null, and FeedbackSession's addItem
        // ignores that null.
        if (image != null && image.exists()) {
            String url = "/v1.0/feedback/append_feed/";
            TreeMap<String, String> params = new TreeMap<>();
            params.put("feed_id", this.feedId);
            FeedMessage item = new FeedMessage(image.getAbsolutePath(), System.currentTimeMillis(), 1, 32);
            item.setStatus(1); //正在发送中
            TreeMap<String, ArrayList> files = new TreeMap<>();
            ArrayList<File> imageList = new ArrayList<>(1);
            imageList.add(image);
            files.put("image", imageList);
            post(url, params, files);
            pendingItems.put(requestId, item);
            return item;
        }
        return null;
    }

    /**
     * Text is always posted, even when it is empty or null. The local message uses the phone's
     * clock until the server time replaces it.
     */
    public FeedMessage appendText(String content) {
        FeedMessage item = new FeedMessage(content, System.currentTimeMillis(), 1, 16);
        item.setStatus(1); //正在发送中
        String url = "/v1.0/feedback/append_feed/";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("feed_id", this.feedId);
        params.put("content", content);
        post(url, params, null);
        pendingItems.put(requestId, item);
        return  item;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
