/*
 * Submits a new feedback entry as an HTTP POST with form fields and optional image and log files,
 * then turns the server's reply into a Conversation for one listener. feedback stores the content
 * and category on the instance, and onHttpSuccess combines them with the reply's id and time.
 * Device details are packed into a single extra_info string by encodeExtraInfo. Both HTTP failures
 * and unparseable replies reach the listener as null.
 */
package com.welnedor.feedback.helper;

import android.os.Build;

import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.data.Conversation;
import com.welnedor.feedback.helper.http.PostHttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class FeedbackHelper extends PostHttpHelper {

    public OnDataChangeListener<Conversation> listener;
    public String content;
    public int category;

    /**
     * Writes the map as one flat JSON-style object of quoted strings in the TreeMap's sorted key
     * order, e.g. {"brand":"B","channel":"C","model":"M","sdk_int":"30"}.
     */
    public final String encodeExtraInfo(TreeMap<String, String> extra) {
        if (extra.isEmpty()) {
            // The loop below calls next() before any check, so the empty case has to return here
            // or it would throw NoSuchElementException.
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        Set<Map.Entry<String, String>> entries = extra.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (true) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            builder.append("\"");
            builder.append(key);
            builder.append("\"");
            builder.append(":");
            builder.append("\"");
            builder.append(value);
            builder.append("\"");
            // Checking after each pair puts commas only between entries, never after the last one.
            if (!iterator.hasNext()) {
                break;
            }
            builder.append(",");
        }
        builder.append('}');
        return builder.toString();
    }

    public void feedback(int category, String content, String contact, ArrayList<File> images, File log) {
        FeedbackManager manager = FeedbackManager.getInstance();
        TreeMap<String, String> extraInfo = new TreeMap<>();
        extraInfo.put("channel", manager.getChannel());
        extraInfo.put("sdk_int", Build.VERSION.SDK_INT + "");
        extraInfo.put("brand", Build.BRAND);
        extraInfo.put("model", Build.MODEL);
        // onHttpSuccess reads these fields to build the Conversation, so a second call before the
        // reply arrives replaces them.
        this.content = content;
        this.category = category;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("version_code", manager.getVersionCode() + "");
        params.put("version_name", manager.getVersionName());
        params.put("language", manager.getLanguage());
        params.put("category", category + "");
        params.put("content", content);
        params.put("contact", contact);
        params.put("extra_info", encodeExtraInfo(extraInfo));
        TreeMap<String, ArrayList<File>> files = new TreeMap<>();
        if (images != null) {
            files.put("image", images);
        }
        if (log != null && log.exists()) {
            // The flag says whether a log part is attached; a null or nonexistent log sends "0"
            // and no log part.
            params.put("has_log", "1");
            ArrayList<File> files1 = new ArrayList<>();
            files1.add(log);
            files.put("log", files1);
        } else {
            params.put("has_log", "0");
        }
        // Files go under the "image" and "log" part names, and each one is present only when its
        // input was given.
        sendPost("/v1.0/feedback/create_feed/", params, files);
    }

    @Override
    public void onHttpFail(int errorCode, String message) {
        if (listener != null) {
            // A null value signals failure to the listener.
            listener.onDataChanged(null);
        }
    }

    @Override
    public void onHttpSuccess(int responseCode, String content) {
        try {
            JSONObject body = new JSONObject(content);
            String feedId = body.getString("id");
            // update_time is in seconds; when it is absent, the current time in seconds is used,
            // and both cases are scaled to milliseconds for the Conversation.
            long updateTime = body.optLong("update_time", System.currentTimeMillis() / 1000L);
            Conversation conversation = new Conversation(feedId, this.content, updateTime * 1000L, category);
            if (listener != null) {
                listener.onDataChanged(conversation);
            }
            FeedbackManager manager = FeedbackManager.getInstance();
            manager.postFeedback();
        } catch (Exception e) {
            // A missing id or malformed JSON lands here, and so does an exception thrown by the
            // listener itself, which then receives null after already getting the conversation.
            onHttpFail(responseCode, e.getMessage());
        }
    }

    public void setOnDataChangeListener(OnDataChangeListener<Conversation> listener) {
        this.listener = listener;
    }

}
