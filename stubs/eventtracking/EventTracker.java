package eventtracking;

import android.os.Bundle;
import android.util.Log;

import eventdata.EventDataBuilder;

/**
 * Stand-in for the outside event-tracking SDK (not to be had here): it writes each event to the
 * log instead of sending it.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker instance() {
        return INSTANCE;
    }

    public void dispatch(String key, Bundle bundle) {
        Log.d(TAG, key + " " + bundle);
    }

    public void submit(EventDataBuilder.EventData data) {
        Log.d(TAG, data.key + " " + data.result + " " + data.bundle);
    }

    public void sendResult(String key, boolean result) {
        Log.d(TAG, key + " " + result);
    }
}
