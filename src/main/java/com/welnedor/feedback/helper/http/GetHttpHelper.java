package com.welnedor.feedback.helper.http;

import com.welnedor.common.util.HttpClient;
import com.welnedor.feedback.FeedbackManager;
import com.welnedor.feedback.util.DataEncryption;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Base of the feedback server requests. The url is the manager's base url, the path and the app
 * code; the parameters carry the user id and are signed. The server answers
 * {"code":0,"msg":"","data":{...}}: code 0 hands data to onHttpSuccess, any other code or a
 * network error goes to onHttpFail.
 */
public abstract class GetHttpHelper implements HttpClient.HttpCallBack {

    public final String buildUrl(String path, TreeMap<String, String> params) {
        FeedbackManager manager = FeedbackManager.getInstance();
        params.put("user_id", manager.getUserId());
        DataEncryption.wrapRequestParams(params);
        return manager.getBasicUrl() + path + manager.getAppCode();
    }

    public void sendGet(String path, TreeMap<String, String> params) {
        if (params == null) {
            params = new TreeMap<>();
        }
        HttpClient.getInstance().get(buildUrl(path, params), params, this);
    }

    @Override
    public void onSuccess(int requestId, String result) {
        try {
            JSONObject body = new JSONObject(result);
            int code = body.getInt("code");
            if (code == 0) {
                onHttpSuccess(code, body.optString("data"));
            } else {
                onHttpFail(code, body.optString("msg"));
            }
        } catch (Exception e) {
            onHttpFail(-1, e.getMessage());
        }
    }

    @Override
    public void onFail(int requestId, String msg) {
        onHttpFail(-1, msg);
    }

    public abstract void onHttpSuccess(int responseCode, String content);

    public abstract void onHttpFail(int errorCode, String message);
}
