/*
 * Keeps, for each conversation id, the latest update time the user has seen, and reports a
 * conversation as unread when its update time is newer. The map is stored in a file named
 * "timeMap" in the feedback data dir as "id:time" pairs joined by commas. Loading is queued
 * through CallbackDispatcher when the singleton is created. Saving is queued each time a stored
 * time moves forward. Updates made before loading finishes are dropped, and isUnread reports
 * everything unread while the map is null.
 */
package app.feedback;

import android.text.TextUtils;

import com.dorvirix.feedbacklib.data.Conversation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.net.CallbackDispatcher;
import config.FeedbackConfig;
import storage.FileUtils;

/**
 *用于跟踪会话是否已读
 */
public class ConversationReadTracker implements CallbackDispatcher.MessageListener  {

    private final int MSG_LOAD = 1;
    private final int MSG_SAVE = 2;
    /**
     * Volatile together with the double check in getInstance means the tracker is constructed only
     * once, even when threads race.
     */
    private static volatile ConversationReadTracker instance;
    /**
     * The map stays null when no file exists or the file is empty, and updateTimestamp creates it
     * on the first update after loading.
     */
    private HashMap<String, Long> timestamps;
    private boolean hasUnread;
    /**
     * Set at the end of MSG_LOAD whether or not a file was found, and it gates updateTimestamp.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public static ConversationReadTracker getInstance() {
        if(instance == null) {
            synchronized (ConversationReadTracker.class) {
                if(instance == null) {
                    instance = new ConversationReadTracker();
                }
            }
        }

        return instance;
    }

    private ConversationReadTracker() {
        CallbackDispatcher.postWorkerEmpty(this, MSG_LOAD);
    }

    /**
     * An id that has never been seen counts as newer. Otherwise the update time must be strictly
     * greater, so equal times read as seen.
     */
    private boolean isNewer(Conversation conversation) {
        Long timestamp = timestamps.get(conversation.getId());
        if(timestamp == null) {
            return true;
        }
        return conversation.getUpdateTime() > timestamp;
    }

    /**
     * Only the message code in the first argument is used, and the other arguments are ignored.
     */
    @Override
    public void onMessage(int i, int var, int heigh, Object obj) {
        switch (i) {
            case MSG_SAVE:{
                // Serializing under the same class lock that updateTimestamp takes keeps the map
                // from changing during the iteration.
                synchronized (ConversationReadTracker.class) {
                    HashMap<String, Long> tmp = timestamps;
                    Set<Map.Entry<String, Long>> values = tmp.entrySet();
                    // An empty map writes nothing. MSG_SAVE is only queued after an insert, so the
                    // map is non-null here.
                    if(values.iterator().hasNext()) {
                        StringBuilder sb = new StringBuilder();
                        Iterator<Map.Entry<String, Long>> iter = values.iterator();
                        while (true) {
                            Map.Entry<String, Long> entry = iter.next();
                            String key = entry.getKey();
                            Long value = entry.getValue();
                            // The loop produces text such as "42:5000,43:7000", with no comma
                            // after the last pair. The format requires ids that contain neither
                            // ',' nor ':'.
                            sb.append(key).append(":").append(value);
                            if (iter.hasNext()) {
                                sb.append(",");
                            } else {
                                break;
                            }
                        }
                        File cache = new File(FeedbackConfig.getInstance().getDataDir(), "timeMap");
                        FileUtils.writeString(sb.toString(), cache, false);
                    }
                }
                break;
            }
            case MSG_LOAD:{
                File cache = new File(FeedbackConfig.getInstance().getDataDir(), "timeMap");
                if(!cache.exists()) {
                    timestamps = null;
                } else {
                    String content = FileUtils.readString(cache);
                    if(!TextUtils.isEmpty(content)) {
                        // Parsing "a:1,b,c:x" keeps a→1, skips "b" because it does not split into
                        // two parts, and logs the number error for "c:x".
                        String[] texts = content.split(",");
                        if (texts.length != 0) {
                            timestamps = new HashMap<>();
                            for (String text : texts) {
                                String[] pairs = text.split(":");
                                if (pairs.length != 2) {
                                    continue;
                                }
                                String key = pairs[0];
                                try {
                                    Long timestamp = Long.parseLong(pairs[1]);
                                    timestamps.put(key, timestamp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }

                // This is set even when the file is missing or unreadable, so updates are accepted
                // from then on.
                loaded.set(true);
                break;
            }
        }
    }
    public boolean isUnread(Conversation feedItem) {
        if(timestamps == null) {
            return true;
        }
        // This reads the map without taking the lock that writers hold.
        hasUnread = isNewer(feedItem);
        return hasUnread;
    }

    /**
     * Stores the time only if it is newer than the stored one, so timestamps never move backward.
     * Calls made before loading finishes are ignored, and an empty id is ignored.
     */
    public void updateTimestamp(String id, long time) {
        if(TextUtils.isEmpty(id)) {
            return;
        }
        // This is cleared before the loaded check, so it is reset even when the update itself is
        // dropped.
        hasUnread = false;
        if(loaded.get()) {
          synchronized (ConversationReadTracker.class) {
           if(timestamps == null) {
               timestamps = new HashMap<>();
           }
           Long oldTime = timestamps.get(id);
           if(oldTime == null || time > oldTime) {
               timestamps.put(id, time);
               // Each forward move queues its own save, and every save rewrites the whole map.
               CallbackDispatcher.postWorkerEmpty(this, MSG_SAVE);
           }
          }
        }
    }
}
