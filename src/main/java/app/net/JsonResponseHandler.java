/*
 * Unwraps a JSON envelope before handing results to subclasses: status 0 means success with a data
 * field, and any other status means failure carrying msg.
 */
package app.net;

import com.dorvirix.common.ConfigKeystore;

import org.json.JSONObject;

public abstract class JsonResponseHandler implements HttpClient.HttpCallback {
    protected int lastStatus = -1;

    @Override
    public final void onSuccess(int code, String body) {
        try {
            JSONObject json = new JSONObject(body);
            // Any exception here, whether from parsing, a missing field or handleSuccess itself,
            // ends in handleFailure with the exception's message.
            if (json.getInt("status") == 0) {
                String data = json.getString("data");
                if (shouldDecrypt()) {
                    ConfigKeystore keystore = new ConfigKeystore();
                    // The key is the 32-character MD5 hex of the stored AES key. If decryption
                    // fails, the raw data passes on, with trim stripping characters at or below
                    // space from both ends.
                    String secret = CryptoUtils.md5(keystore.getAESKey()).toLowerCase();
                    String iv = keystore.getAESIv();
                    data = CryptoUtils.decryptAes(secret, iv, data).trim();
                }
                handleSuccess(code, data);
            } else {
                String msg = json.getString("msg");
                onFailure2(code, msg);
            }
        } catch (Exception ex) {
            onFailure2(code, ex.getMessage());
        }
    }

    @Override
    public final void onFailure2(int code, String message) {
        handleFailure(code, message);
    }

    protected boolean shouldDecrypt() {
        return true;
    }

    public abstract void handleSuccess(int code, String data);

    public abstract void handleFailure(int code, String message);
}
