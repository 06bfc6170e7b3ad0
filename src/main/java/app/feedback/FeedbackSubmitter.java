/*
 * Creates a new feedback thread by uploading the category, text, contact, device details, optional
 * images and an optional log file in one multipart post. On success it builds a Conversation from
 * the returned id plus the locally kept text and category, passes it to the listener, and asks
 * FeedbackConfig to refresh the history. Failures, including bad JSON, reach the listener as null.
 */
package app.feedback;

import android.os.Build;

import com.dorvirix.feedbacklib.data.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import config.FeedbackConfig;
import http.UploadRequest;

public class FeedbackSubmitter extends UploadRequest {

    private int category;
    private String content;
    private ResultCallback listener;
    /**
     * Builds a flat JSON object of string values in the TreeMap's sorted key order, inserting each
     * key and value as-is between quotes. For example {brand=X, model=Y} becomes
     * {"brand":"X","model":"Y"}, and a null value is written as "null". The empty-map check is
     * needed because the loop calls next() before checking hasNext().
     */
    private String toJson(TreeMap maps) {
        if(maps.size() == 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        Iterator iterator = maps.entrySet().iterator();
        while (true) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String)entry.getValue();
            sb.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"");
            if (iterator.hasNext()) {
                sb.append(",");
            } else {
                sb.append('}');
                return sb.toString();
            }
        }
    }

    @Override
    public void onFailure(int id, String exception) {
        if(listener != null) {
            listener.onResult(null);
        }
    }

    @Override
    public void onSuccess(int id, String json ) {
        Conversation feedItem = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // The update time falls back to the phone's clock in seconds when the response has
            // none.
            feedItem = new Conversation(
                    jsonObject.getString("id"),
                    content,
                    jsonObject.optLong("update_time", System.currentTimeMillis() / 1000), category);
            if(listener != null) {
                listener.onResult(feedItem);
            }
            FeedbackConfig.getInstance().refreshHistory();
        } catch (Exception e) {
            // Exceptions thrown by the listener are also caught here, so a listener that throws is
            // called a second time with null.
            onFailure(id,e.getMessage());
        }
    }

    /**
     * Category and content are stored in fields for onSuccess, so a second submit made before the
     * first answers overwrites them.
     */
    public void submitFeedback(int category, String content, String contact, ArrayList images, File log) {
        FeedbackConfig conf = FeedbackConfig.getInstance();
        TreeMap<String, String> extraInfo = new TreeMap<String, String>();
        extraInfo.put("channel", conf.getChannel());
        extraInfo.put("sdk_int", "" + android.os.Build.VERSION.SDK_INT);
        extraInfo.put("brand", android.os.Build.BRAND);
        extraInfo.put("model", android.os.Build.MODEL);
        this.content = content;
        this.category = category;
        TreeMap<String, ArrayList> files = null;
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("version_code", "" + conf.getVersionCode());
        params.put("version_name", conf.getVersionName());
        params.put("language", conf.getLanguage());
        params.put("category", "" + category);
        params.put("content", content);
        params.put("contact", contact);
        // Device details travel as one JSON string in a single form field, not as separate fields.
        params.put("extra_info", toJson(extraInfo));

        files = new TreeMap<String, ArrayList>();
        // The images list is passed through unchanged, and its elements are handed to the upload
        // as they are.
        if (images != null) {
            files.put("image", images);
        }
        // has_log tells the server whether a log part is attached. It is "0" when the file is null
        // or does not exist.
        if (log != null && log.exists()) {
            params.put("has_log", "1");
            ArrayList<File> logList = new ArrayList<>();
            logList.add(log);
            files.put("log", logList);
        } else {
            params.put("has_log", "0");
        }

        String url = "/v1.0/feedback/create_feed/";
        post(url, params, files);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
