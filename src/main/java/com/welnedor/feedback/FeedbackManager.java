/*
 * Keeps the feedback module's shared settings in one lazily created singleton: base URL, app and
 * user identity, locale, build info, storage folder and form limits. setup stores them and the
 * activities read them back through the getters. A persisted flag records whether feedback has
 * been posted, and requestNewMessageInfo uses it to decide whether to look for unread replies.
 */
package com.welnedor.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.welnedor.feedback.activity.FeedbackActivity;
import com.welnedor.feedback.helper.HistoryHelper;
import com.welnedor.feedback.helper.OnDataChangeListener;
import com.welnedor.feedback.helper.UnreadMsgHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;

public class FeedbackManager {

    public static final String HTTP_PATH_POST = "/v1.0/feedback/create_feed/";

    public static final String HTTP_PATH_HISTORY = "/v1.0/feedback/history/";

    public static final String HTTP_PATH_DETAIL = "/v1.0/feedback/detail/";

    public static final String HTTP_PATH_APPEND = "/v1.0/feedback/append_feed/";

    /**
     * Holds the application context rather than the caller's, but a SoftReference can still be
     * cleared, so every reader must handle null.
     */
    public SoftReference<Context> contextRef;
    public String basicUrl;
    public String appCode;
    public String userId;
    public String channel;
    public int versionCode;
    public String versionName;

    public Locale locale;
    public File filesDir;
    public File errLogFile;
    public int maxPictureCount = 3;
    /**
     * Shortest accepted feedback text in characters; FeedbackActivity uses it alongside
     * maxPictureCount to validate the form.
     */
    public int minContentLength = 5;

    /**
     * True until postFeedback runs. It is persisted under un_post_feedback in the feedback
     * preferences and defaults to true when that key is absent.
     */
    public boolean unPostFeedback;

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    public static volatile FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    public void setup(Context context, String basicUrl, String appCode,
                      String userId, @NonNull Locale locale, String channel,
                      int versionCode, String versionName) {
        this.contextRef = new SoftReference<>(context.getApplicationContext());
        this.basicUrl = basicUrl;
        this.appCode = appCode;
        this.userId = userId;
        this.locale = locale;
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
        // Pictures and files go under a feedback subfolder of internal storage; the folder is only
        // created when getFilesDir is called.
        this.filesDir = new File(context.getFilesDir(), "feedback/");
        SharedPreferences sharedPreferences = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
        this.unPostFeedback = sharedPreferences.getBoolean("un_post_feedback", true);
    }

    public void openFeedbackPage(Activity activity) {
        // The returned helper is unused; only obtaining it matters before the page starts.
        UnreadMsgHelper.getInstance();
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    public void openFeedbackPage(Fragment fragment) {
        UnreadMsgHelper.getInstance();
        Intent intent = new Intent(fragment.getContext(), FeedbackActivity.class);
        fragment.startActivity(intent);
    }

    public void exitFeedbackPage() {
    }

    public void postFeedback() {
        // Writes only once: after the first call the flag is false and later calls do nothing.
        if (this.unPostFeedback) {
            this.unPostFeedback = false;
            Context context = this.contextRef.get();
            // If the context was cleared, the flag changes only in memory, and the next setup
            // reloads true from preferences.
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("un_post_feedback", false).apply();
            }
        }
    }

    public String getBasicUrl() {
        return basicUrl;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getUserId() {
        return userId;
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public String getLanguage() {
        // Falls back to en when no locale is set; otherwise returns the language code alone, e.g.
        // zh for a Chinese locale.
        return locale == null ? "en" : locale.getLanguage();
    }

    public Locale getLocale() {
        return locale;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public File getFilesDir() {
        // Creates the folder on first access; the mkdirs result is ignored, so the returned folder
        // may still be missing.
        if (filesDir != null && !filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getMaxPictureCount() {
        return maxPictureCount;
    }

    public void setMaxPictureCount(int maxPictureCount) {
        this.maxPictureCount = maxPictureCount;
    }

    public int getMinContentLength() {
        return minContentLength;
    }

    public void setMinContentLength(int minContentLength) {
        this.minContentLength = minContentLength;
    }

    public File getErrLogFile() {
        // Null until setErrLogFile is called; FeedbackActivity then passes null even when the log
        // box is checked.
        return errLogFile;
    }

    public void setErrLogFile(File errLogFile) {
        this.errLogFile = errLogFile;
    }

    public void requestNewMessageInfo(UnreadMessageCallback callback) {
        // Answers false at once while no feedback has been posted, without any history request.
        if (unPostFeedback) {
            if (callback != null) {
                callback.onGetUnreadMessage(false);
            }

            return;
        }

        // A positive answer from the unread helper skips the history request.
        if (UnreadMsgHelper.getInstance().hasNewMessage()) {
            if (callback != null) {
                callback.onGetUnreadMessage(true);
            }

            return;
        }

        // Otherwise fetches history once; the listener checks the loaded conversations for new
        // messages, answers, then releases this one-off helper.
        final HistoryHelper helper = new HistoryHelper();
        helper.addOnItemChangeListener(new OnDataChangeListener<Integer>() {
            @Override
            public void onDataChanged(Integer id) {
                boolean hasNewMessage = UnreadMsgHelper.getInstance().hasNewMessage(helper.getConversations());
                if (callback != null) {
                    callback.onGetUnreadMessage(hasNewMessage);
                }
                helper.release();
            }
        });
        helper.requestOnce();
    }

    public interface UnreadMessageCallback {
        void onGetUnreadMessage(boolean isUnread);
    }
}
